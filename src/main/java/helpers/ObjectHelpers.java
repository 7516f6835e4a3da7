/*
 * Pieces of generated hashCode and toString bodies, under the name PipRect and WavHeader import;
 * app.tasks.DebugLog holds the same steps.
 */
package helpers;

import app.tasks.DebugLog;

public final class ObjectHelpers {
    private ObjectHelpers() {
    }

    public static int hashStep(int value, int acc, int factor) {
        return DebugLog.hashStep(value, acc, factor);
    }

    public static StringBuilder builderOf(String label1, int value1, String label2, int value2, String label3) {
        return DebugLog.startToString(label1, value1, label2, value2, label3);
    }

    public static String appendAndBuild(int value, String suffix, StringBuilder sb) {
        return DebugLog.finishToString(value, suffix, sb);
    }
}

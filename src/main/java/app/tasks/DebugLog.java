/*
 * Small helpers for log lines and for generated hashCode and toString bodies: an error-code log
 * line, one step of the 31-based hash fold, string concatenation and StringBuilder steps.
 */
package app.tasks;

import android.util.Log;

public final class DebugLog {
    private DebugLog() {
    }

    /**
     * Logs message followed by the code as an error under tag; for example code 3 with
     * "PixelCopy failed: " logs "PixelCopy failed: 3".
     */
    public static void logCode(int code, String message, String tag) {
        Log.e(tag, message + code);
    }

    /**
     * Adds the value's hash to the running hash and scales the sum: (acc + value) * factor.
     */
    public static int hashStep(int value, int acc, int factor) {
        return (acc + Integer.hashCode(value)) * factor;
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    public static StringBuilder startToString(String label1, int value1, String label2, int value2, String label3) {
        StringBuilder sb = new StringBuilder(label1);
        sb.append(value1);
        sb.append(label2);
        sb.append(value2);
        sb.append(label3);
        return sb;
    }

    public static String finishToString(int value, String suffix, StringBuilder sb) {
        sb.append(value);
        sb.append(suffix);
        return sb.toString();
    }

    public static String appendAndBuild(StringBuilder sb, int value, char suffix) {
        sb.append(value);
        sb.append(suffix);
        return sb.toString();
    }
}

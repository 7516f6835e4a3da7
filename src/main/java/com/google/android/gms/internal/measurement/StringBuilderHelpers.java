/*
 * StringBuilder steps shared by generated toString bodies, and an error log line built from a
 * started StringBuilder.
 */
package com.google.android.gms.internal.measurement;

import android.util.Log;

public final class StringBuilderHelpers {
    private StringBuilderHelpers() {
    }

    public static String appendAndBuild(StringBuilder sb, String text, char suffix) {
        sb.append(text);
        sb.append(suffix);
        return sb.toString();
    }

    public static void appendPairs(StringBuilder sb, int value1, String label1, int value2, String label2) {
        sb.append(value1);
        sb.append(label1);
        sb.append(value2);
        sb.append(label2);
    }

    /**
     * Appends message to the started line and logs it as an error under tag.
     */
    public static void appendAndLogError(StringBuilder sb, String message, String tag) {
        sb.append(message);
        Log.e(tag, sb.toString());
    }
}

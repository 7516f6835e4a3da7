/*
 * Stand-in for the Flutter embedding: io.flutter.Log, the engine's logging helper. Only the error
 * overload the project calls; it writes to android.util.Log.
 */
package io.flutter;

public final class Log {
    private Log() {
    }

    public static void e(String tag, String message, Throwable throwable) {
        android.util.Log.e(tag, message, throwable);
    }
}

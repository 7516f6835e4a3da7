/*
 * Context helpers that hold on every API level; they go through androidx.core's ContextCompat.
 */
package compat;

import android.content.Context;

import androidx.core.content.ContextCompat;

import java.util.concurrent.Executor;

public final class ContextHelper {
    private ContextHelper() {
    }

    /**
     * An executor that runs tasks on the context's main thread.
     */
    public static Executor getMainExecutor(Context context) {
        return ContextCompat.getMainExecutor(context);
    }
}

/*
 * Holds a volatile K0 slot, and when the class loads, registers a CallbackAdapter wrapping
 * StartupAction(2) with H0_2.c, using the dispatcher from E2_2.a().
 */
package app.providers;

import app.tasks.StartupAction;

import observers.CallbackAdapter;

import dispatch.Dispatcher;

import androidx.camera.core.impl.H0_2;
import androidx.camera.core.impl.K0;

import com.google.android.gms.internal.mlkit_vision_common.E2_2;

public abstract class CameraCompatInitializer {
    /**
     * Volatile, so a value written by one thread is seen by readers on any other thread.
     */
    public static volatile K0 current;

    // Registers a callback on the shared registry when the class is loaded.
    static {
        H0_2 registry = H0_2.c;
        Dispatcher dispatcher = E2_2.a();
        StartupAction action = new StartupAction(2);
        registry.a.b(dispatcher, new CallbackAdapter(action, 3));
    }
}

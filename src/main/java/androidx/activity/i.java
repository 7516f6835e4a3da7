/*
 * Lifecycle callback that makes the ComponentActivity ensure its ViewModel store, then passes
 * itself to the lifecycle's c method.
 */
package androidx.activity;

import androidx.lifecycle.Lifecycle;

public final class i implements androidx.lifecycle.s_2 {
    public final ComponentActivity a;

    public i(ComponentActivity componentActivity) {
        this.a = componentActivity;
    }

    @Override
    public final void d(androidx.lifecycle.u_2 owner, Lifecycle.Event event) {
        ComponentActivity activity = this.a;
        // The event argument is ignored, so every call runs the same two steps.
        ComponentActivity._access$ensureViewModelStore(activity);
        activity.getLifecycle().c(this);
    }
}

/*
 * Lifecycle callback that makes the ComponentActivity ensure its ViewModel store, then passes
 * itself to the lifecycle's c method.
 */
package androidx.activity;

import androidx.lifecycle.Lifecycle;

public final class i implements androidx.lifecycle.s_2 {
    public final ComponentActivity activity;

    public i(ComponentActivity componentActivity) {
        this.activity = componentActivity;
    }

    @Override
    public final void d(androidx.lifecycle.u_2 owner, Lifecycle.Event event) {
        // The event argument is ignored, so every call runs the same two steps.
        ComponentActivity._access$ensureViewModelStore(this.activity);
        this.activity.getLifecycle().c(this);
    }
}

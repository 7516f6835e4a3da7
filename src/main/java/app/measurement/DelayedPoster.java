/*
 * Posts a shared DispatchRunnable onto one main-looper handler used by all subclasses; schedule
 * replaces any pending post, and a nonzero scheduledTime marks one as outstanding.
 */
package app.measurement;

import android.os.Handler;

import com.google.android.gms.internal.measurement.B3_2;

import dispatch.DispatchRunnable;

public abstract class DelayedPoster {

    /**
     * Volatile so the unlocked check in getHandler sees a fully built handler.
     */
    public static volatile B3_2 mainHandler;
    public final ManagedComponent owner;
    public final DispatchRunnable runnable;
    public volatile long scheduledTime;

    public DelayedPoster(ManagedComponent manager) {
        util.Checks.notNull(manager);
        this.owner = manager;
        this.runnable = new DispatchRunnable(6, this, manager, false);
    }

    public final void schedule(long delay) {
        // Cancelling first keeps at most one pending post; a negative delay therefore just
        // cancels.
        cancel();
        if (delay >= 0L) {
            ManagedComponent manager = this.owner;
            manager.getClock().getClass();
            this.scheduledTime = System.currentTimeMillis();
            // If posting fails the error is logged but scheduledTime stays set, so isScheduled
            // still reports true.
            if (!getHandler().postDelayed(this.runnable, delay)) {
                manager.getLogger().error.logWithValue(delay, "Failed to schedule delayed post. time");
            }
        }
    }

    public abstract void run();

    public final boolean isScheduled() {
        return this.scheduledTime != 0;
    }

    public final void cancel() {
        this.scheduledTime = 0L;
        getHandler().removeCallbacks(this.runnable);
    }

    public final Handler getHandler() {
        B3_2 handler;
        if (mainHandler != null) {
            return mainHandler;
        }
        // Double-checked locking creates the handler once even when threads race.
        synchronized (DelayedPoster.class) {
            if (mainHandler == null) {
                mainHandler = new B3_2(this.owner.getContext().getMainLooper());
            }
            handler = mainHandler;
        }
        return handler;
    }
}

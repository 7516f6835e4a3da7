/*
 * Runs one of several deferred jobs, chosen by op and cast from target. Op 0 takes the next sGTM
 * client batch, records the run time and broadcasts BATCHES_AVAILABLE to that batch's package,
 * then reschedules; op 2 refreshes timing on a C4_2 and the upload scheduler; op 3 queues an
 * IndexedTask; every other op works on an M4_2. The constructor's op and target must agree, or run
 * fails with ClassCastException.
 */
package app.measurement;

import android.app.BroadcastOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import com.google.android.gms.internal.measurement.C4_2;
import com.google.android.gms.internal.measurement.L4_2;
import com.google.android.gms.internal.measurement.M4_2;
import com.google.android.gms.internal.measurement.s4_2;
import com.google.android.gms.internal.measurement.zzhc;
import com.google.android.gms.measurement.internal.zznm;

import java.util.List;

// This is a delayed task
public final class DelayedRunnable extends DelayedPoster
{
    public final Object target;

    /**
     * target is not checked here; a mismatch with op surfaces only when run casts it.
     */
    public DelayedRunnable(Object target, ManagedComponent component, int op)
    {
        super(component);
        this.op = op;
        this.target = target;
    }

    // Dispatches on op to the work for the given target
    public @Override final void run()
    {
        switch (op)
        {
            case 0:
            {
                UploadService service = (UploadService) target;
                service.getDatabase().beginTransaction();
                List batches;
                try {
                    s4_2 store = service.store;
                    UploadService.checkStore(store);
                    batches = store.C(null, zznm.l(zzhc.SGTM_CLIENT), 1);
                    service.getDatabase().setTransactionSuccessful();
                } finally {
                    // Ends the read's transaction, so the database lock is not held afterwards.
                    service.getDatabase().endTransaction();
                }
                // Only the first batch's package is used; with none found, the broadcast is
                // skipped but the schedule still updates.
                if (!batches.isEmpty()) {
                    String packageName = ((UploadBatch) batches.get(0)).packageName;
                    service.getLogger().verbose.logWithValue(packageName, "[sgtm] Processing next sGTM batch for app");
                    service.getClock().getClass();
                    // Elapsed realtime, so the stamp does not move when the wall clock is changed.
                    service.lastSgtmRunMs = SystemClock.elapsedRealtime();
                    Intent intent = new Intent();
                    intent.setAction("com.google.android.gms.measurement.BATCHES_AVAILABLE");
                    intent.setPackage(packageName);
                    Context context = service.analytics.context;
                    // From API 34 the broadcast carries options prepared by
                    // compat.BroadcastSender; older releases send it plainly.
                    if (Build.VERSION.SDK_INT < 34) {
                        context.sendBroadcast(intent);
                    } else {
                        compat.BroadcastSender.sendBroadcast(context, intent, compat.BroadcastSender.prepareOptions(BroadcastOptions.makeBasic()).toBundle());
                    }
                }
                service.updateSchedule();
                return;
            }
            case 1:
            {
                ((androidx.recyclerview.widget.b_2) target).n();
                return;
            }
            case 2:
            {
                C4_2 observer = (C4_2) target;
                observer.r();
                AnalyticsContext analytics = (AnalyticsContext) observer.a;
                analytics.clock.getClass();
                observer.s(SystemClock.elapsedRealtime(), false, false);
                UploadScheduler scheduler = analytics.uploadScheduler;
                AnalyticsContext.checkComponent(scheduler);
                analytics.clock.getClass();
                // The clock is read again, so the scheduler may get a slightly later time than the
                // value given to s.
                scheduler.updateTime(SystemClock.elapsedRealtime());
                break;
            }
            case 3:
            {
                ContextBoundComponent component = (L4_2) target;
                component.getLogger().verbose.log("[sgtm] Starting client upload from DelayedRunnable");
                AnalyticsContext analytics = (AnalyticsContext) component.host;
                TaskQueue queue = analytics.taskQueue;
                // The queue must be initialized before anything is enqueued on it.
                AnalyticsContext.checkInitialized(queue);
                queue.enqueue(new tasks.IndexedTask(this, 25));
                break;
            }
            default: {
                M4_2 m4 = (M4_2) target;
                m4.x();
                m4.j().verbose.log("Starting upload from DelayedRunnable");
                m4.b.r();
                break;
            }
        }
    }

    /**
     * Fixed at construction; any value outside 0 to 3 takes the default branch.
     */
    public final int op;
}

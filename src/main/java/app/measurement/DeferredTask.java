/*
 * Runnable that holds one of three deferred actions, chosen by kind. Kind 0 records the timing and
 * batch count of a batch fetch on a TaskQueue. Kind 1 passes a D4_2 and the delay to a G4_2, then
 * submits a ClientTask to the analytics service client. Kind 2 runs a RepeatingJob and schedules
 * itself again. Each constructor fixes kind, target, payload and delay, and run casts them back by
 * kind, so the two must stay paired.
 */
package app.measurement;

import com.google.android.gms.internal.measurement.D4_2;
import com.google.android.gms.internal.measurement.G4_2;
import com.google.android.gms.internal.measurement.S7_2;
import com.google.android.gms.measurement.internal.zzno;
import com.google.common.util.concurrent.Z_2;
import com.google.common.util.concurrent.c0_2;
import com.google.common.util.concurrent.e0_2;
import com.google.common.util.concurrent.f0_2;
import com.google.common.util.concurrent.i0_2;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import scheduling.RepeatingJob;
import tasks.ClientTask;
import tasks.IndexedTask;

public final class DeferredTask implements Runnable
{
    /**
     * Kind 0 pairs TaskQueue with zzno, kind 1 pairs D4_2 with G4_2, and kind 2 pairs RepeatingJob
     * with a Z_2 that run casts to e0_2; any other pairing fails in run with ClassCastException.
     */
    public final Object target; // TaskQueue | D4_2 | RepeatingJob
    public final Object payload; // zzno | G4_2 | Z_2
    /**
     * Kind 2 reads delay as minutes; kinds 0 and 1 pass it on unchanged.
     */
    public final long delay;
    public final int kind;

    public DeferredTask(TaskQueue taskQueue, long duration, zzno result)
    {
        kind=0; target=taskQueue; delay=duration; payload=result;
    }

    public DeferredTask(G4_2 queue, D4_2 counter, long expectedDuration)
    {
        kind=1; target=counter; delay=expectedDuration; Objects.requireNonNull(queue); payload=queue;
    }

    public DeferredTask(S7_2 scheduler, RepeatingJob job, Z_2 executor, long period)
    {
        kind=2; target=job; payload=executor; delay=period;
    }

    @Override
    public void run()
    {
        switch (kind)
        {
            case 1:
            {
                G4_2 q=(G4_2)payload;
                q.w((D4_2)target, false, delay);
                q.e=null;

                // q.a must be an AnalyticsContext; both checks run on its client before the
                // ClientTask is submitted.
                ServiceClient serviceClient=((AnalyticsContext)q.a).getServiceClient();
                serviceClient.checkThread();
                serviceClient.checkReady();
                serviceClient.submit(new ClientTask(serviceClient, null));
                break;
            }
            case 2:
            {
                // Runs the job, then schedules this task again after the delay in minutes.
                ((RepeatingJob)target).run();
                TimeUnit timeUnit=TimeUnit.MINUTES;
                e0_2 decorator=(e0_2) payload;
                // getClass() throws NullPointerException when payload is null, so nothing is
                // scheduled.
                decorator.getClass();
                // The callable wraps this same object, which is what makes the job repeat. Timing
                // counts from the end of each run: with delay 15 and a job taking 2 minutes, runs
                // start every 17 minutes.
                i0_2 task = new i0_2(Executors.callable(this, null));
                ScheduledFuture future = decorator.b.schedule(task, delay, timeUnit);
                // c0_2 pairs the task with its ScheduledFuture; an IndexedTask of kind 1 that
                // refers back to it is attached through c0_2.a together with f0_2.f().
                c0_2 scheduled = new c0_2(task, future);
                scheduled.a(new IndexedTask(1, scheduled), f0_2.f());
                break;
            }
            default:
            {
                TaskQueue taskQueue=(TaskQueue)target;
                // Duration is recorded first, so every run logs timing, even after a failed or
                // empty fetch.
                taskQueue.recordDuration(delay, "fetch_sgtm_batches");

                zzno result=(zzno)payload;
                // A null result counts as one failed fetch.
                if(result==null)
                {
                    taskQueue.recordCounts("bundles_count_scheduled_for_upload", Collections.singletonMap("sgtm_client_failed_fetch", 1));
                    return;
                }
                List batches=result.a;
                // An empty list records no count at all, neither success nor failure.
                if(batches.isEmpty())
                {
                    return;
                }
                // Example: three fetched batches record sgtm_client_fetched_batches mapped to 3
                // under bundles_count_scheduled_for_upload.
                taskQueue.recordCounts("bundles_count_scheduled_for_upload", Collections.singletonMap("sgtm_client_fetched_batches", Integer.valueOf(batches.size())));
            }
        }
    }
}

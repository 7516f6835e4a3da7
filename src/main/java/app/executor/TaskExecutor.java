/*
 * Thread pool whose constructor passes every setting straight to ThreadPoolExecutor and which
 * changes two behaviours. When a submission is rejected, execute counts the queued tasks by class
 * and throws a new rejection naming every class with more than 32 waiting tasks, with the original
 * exception kept as its cause. The close method shuts the pool down and blocks until it
 * terminates; it keeps waiting after an interrupt and restores the interrupt flag at the end. The
 * static sizes, queue and limiter are computed once when the class loads and are separate from the
 * values given to the constructor.
 */
package app.executor;

import app.tasks.ConcurrencyLimiter;
import app.tasks.DebugLog;

import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Thread pool whose {@link #execute(Runnable)} names the most frequent queued task classes on rejection.
 */
public final class TaskExecutor extends ThreadPoolExecutor implements AutoCloseable {

    /**
     * Shared limiter created once, when the class loads, with the argument 3.
     */
    public static final ConcurrencyLimiter concurrencyLimiter;

    public static final int                    corePoolSize;
    public static final int                    maxPoolSize;
    public static final ArrayBlockingQueue<Runnable> workQueue;

    static {
        int availableProcessors = Runtime.getRuntime().availableProcessors();
        // Clamps the core size to between 2 and 4: with 8 processors it is max(2, min(7,4)) = 4,
        // and with 1 processor it is max(2, min(0,4)) = 2.
        corePoolSize        = Math.max(2, Math.min(availableProcessors - 1, 4));
        // Grows with the processor count and is never below 3: with 8 processors it is 8*2+1 = 17.
        maxPoolSize         = availableProcessors * 2 + 1;
        concurrencyLimiter  = new ConcurrencyLimiter(3);
        // Holds at most 128 waiting tasks.
        workQueue           = new ArrayBlockingQueue<Runnable>(128);
    }

    public TaskExecutor(int corePoolSize, int maxPoolSize, long keepAliveTime, TimeUnit unit,
                      BlockingQueue<Runnable> queue, ThreadFactory factory) {
        super(corePoolSize, maxPoolSize, keepAliveTime, unit, queue,factory);
    }

    @Override
    public final void execute(Runnable runnable) {
        try {
            super.execute(runnable);
        } catch (RejectedExecutionException original) {
            // Counts are kept per class name, so tasks of the same class from different submitters
            // add up together.
            HashMap<String, Integer> classCounts = new HashMap<String, Integer>();
            // Works on an array copy of the queue, so counting does not run over a queue that
            // worker threads are taking tasks from at the same time.
            for (Runnable task : getQueue().toArray(new Runnable[0])) {
                Class<?> taskClass = task.getClass();
                if (taskClass == CancelableFutureTask.class) {
                    throw new ClassCastException();
                }
                // Tasks whose class is nested in AsyncTask are counted under AsyncTask itself, so
                // its many inner task types add up to one total.
                if (taskClass.getEnclosingClass() == AsyncTask.class) {
                    taskClass = AsyncTask.class;
                }
                String className = taskClass.getName();
                Integer count = classCounts.containsKey(className) ? classCounts.get(className) : 0;
                classCounts.put(className, count + 1);
            }

            StringBuilder prominent = new StringBuilder();
            for (Map.Entry<String, Integer> entry : classCounts.entrySet()) {
                // Only classes with more than 32 queued tasks are listed: with 40 tasks of one
                // class and 20 of another, only the first is named, in HashMap iteration order.
                if (entry.getValue() > 32) {
                    prominent.append(entry.getKey()).append(' ');
                }
            }
            String msg = DebugLog.concat("Prominent classes in AsyncTask: ",
                    prominent.length() == 0 ? "NO CLASSES FOUND" : prominent.toString());
            // The new exception carries the original rejection as its cause, so the pool's own
            // message stays available.
            throw new RejectedExecutionException(msg, original);
        }
    }

    @Override
    public final void close() {
        if ((ExecutorService) this != ForkJoinPool.commonPool()) {
            // A pool that has already terminated skips both shutdown and waiting, so close can be
            // called more than once.
            boolean terminated = isTerminated();
            if (!terminated) {
                shutdown();
                boolean interrupted = false;
                // Loops because awaitTermination can return false after its one-day timeout; close
                // returns only once the pool has really terminated.
                while (!terminated) {
                    try {
                        terminated = awaitTermination(1L, TimeUnit.DAYS);
                    } catch (InterruptedException e) {
                        // Only the first interrupt calls shutdownNow to stop running tasks; later
                        // interrupts just continue the wait.
                        if (!interrupted) {
                            shutdownNow();
                            interrupted = true;
                        }
                    }
                }
                // Sets the interrupt flag again once waiting ends, so callers can still see the
                // interrupt that close absorbed.
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }
}

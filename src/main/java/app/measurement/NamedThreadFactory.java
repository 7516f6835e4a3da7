/*
 * Creates named threads in one of three ways, chosen by which constructor ran. Kinds 0 and 1 take
 * threads from the default thread factory and give them a fixed name. Kind 2 wraps each runnable
 * in WrappedRunnable and numbers its threads from an AtomicLong passed in.
 */
package app.measurement;

import app.installation.WrappedRunnable;

import com.google.android.gms.internal.measurement.i4_2;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public final class NamedThreadFactory implements ThreadFactory {
    public final Object delegate;
    public final int kind;

    public NamedThreadFactory(AtomicLong atomicLong) {
        this.kind = 2;
        this.delegate = atomicLong;
    }

    @Override // java.util.concurrent.ThreadFactory
    public final Thread newThread(Runnable runnable) {
        switch (kind) {
            case 0:
                Thread newThread = ((ThreadFactory) delegate).newThread(runnable);
                newThread.setName("ScionClientUpload");
                return newThread;
            case 1:
                Thread newThread2 = ((ThreadFactory) delegate).newThread(runnable);
                newThread2.setName("ScionFrontendApi");
                return newThread2;
            default:
                Thread newThread3 = Executors.defaultThreadFactory().newThread(new WrappedRunnable(runnable));
                // getAndIncrement returns the old value, so with the counter at 0 the first
                // thread's name ends in executor0 and the next in executor1. Factories sharing one
                // AtomicLong share one sequence.
                newThread3.setName("awaitEvenIfOnMainThread task continuation executor" + ((AtomicLong) delegate).getAndIncrement());
                return newThread3;
        }
    }

    public NamedThreadFactory(TaskQueue taskQueue) {
        this.kind = 0;
        this.delegate = Executors.defaultThreadFactory();
    }

    public NamedThreadFactory(i4_2 owner) {
        this.kind = 1;
        this.delegate = Executors.defaultThreadFactory();
    }
}

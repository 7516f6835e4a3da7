/*
 * Packs several three-argument callbacks into one class. kind picks the branch in n, and target is
 * cast to the type that branch expects, so a target paired with the wrong kind fails with
 * ClassCastException only when n runs.
 */
package app.concurrency;

import K7.q_2;

import kotlin.Unit;

public final class ContinuationAction implements q_2 {
    public final int kind;
    public final Object target;

    public ContinuationAction(Object continuationImpl, int kind) {
        this.kind = kind;
        this.target = continuationImpl;
    }

    @Override
    public final Object n(Object obj, Object obj2, Object obj3) {
        // Kinds 0 to 2 return Unit; any other kind falls to default and returns a new channels
        // object built from obj3, the target and obj.
        switch (this.kind) {
            case 0:
                kotlinx.coroutines.sync.a_2 mutex = (kotlinx.coroutines.sync.a_2) this.target;
                kotlinx.coroutines.sync.a_2.h.set(mutex, null);
                mutex.d(null);
                return Unit.INSTANCE;
            case 1:
                kotlinx.coroutines.sync.b_2 semaphore = (kotlinx.coroutines.sync.b_2) this.target;
                semaphore.c();
                return Unit.INSTANCE;
            case 2:
                Q2.a_2 release = (Q2.a_2) this.target;
                Throwable th = (Throwable) obj;
                release.invoke(th);
                return Unit.INSTANCE;
            default:
                kotlinx.coroutines.channels.c_2 channel = (kotlinx.coroutines.channels.c_2) this.target;
                kotlinx.coroutines.selects.c_2 select = (kotlinx.coroutines.selects.c_2) obj;
                return new kotlinx.coroutines.channels.a_2(obj3, channel, select);
        }
    }

    /**
     * Fixes kind at 0, the branch that treats target as the mutex.
     */
    public ContinuationAction(kotlinx.coroutines.sync.a_2 mutex, SemaphoreContinuation owner) {
        this.kind = 0;
        this.target = mutex;
    }
}

/*
 * Wraps a k_2 continuation. Segment registration, context and plain resumption pass straight
 * through, while both resume-with-callback paths also clear the mutex's h field.
 */
package app.concurrency;

import K4.D_2;

import K7.q_2;

import Z7.r_2;

import kotlin.Unit;

import kotlinx.coroutines.C0;
import kotlinx.coroutines.j_2;
import kotlinx.coroutines.k_2;

/**
 * Delegates to a cancellable continuation and resets the mutex state held through
 * {@code a_2.h} when the continuation is resumed.
 */
public final class SemaphoreContinuation implements j_2, C0 {
    public final kotlinx.coroutines.sync.a_2 mutex;
    public final k_2 continuation;
    
    public SemaphoreContinuation(kotlinx.coroutines.sync.a_2 mutex, k_2 continuation) {
        this.mutex = mutex;
        this.continuation = continuation;
    }
    
    @Override
    public final void a(r_2 segment, int index) {
        this.continuation.a(segment, index);
    }

    /**
     * Clears h before resuming, so the field is already reset when the resumed code runs. If
     * resumption is cancelled instead, the kind-2 action hands the Throwable to a Q2.a_2 built
     * over this mutex and this wrapper.
     */
    @Override
    public final void c(Object obj, q_2 onCancellation) {
        Unit unit = (Unit) obj;
        kotlinx.coroutines.sync.a_2.h.set(this.mutex, null);
        Q2.a_2 release = new Q2.a_2(this.mutex, this);
        this.continuation.A(unit, this.continuation.c, new ContinuationAction(release, 2));
    }

    /**
     * Unlike c, this clears h only after D returns a non-null result; a null result leaves h as it
     * was, and that null is returned to the caller.
     */
    @Override
    public final D_2 e(Object obj, q_2 onCancellation) {
        Unit unit = (Unit) obj;
        ContinuationAction action = new ContinuationAction(this.mutex, this);
        D_2 resumed = this.continuation.D(unit, action);
        if (resumed != null)
            kotlinx.coroutines.sync.a_2.h.set(this.mutex, null);
        return resumed;
    }

    /**
     * Returns the wrapped continuation's e field, so both report one context.
     */
    @Override
    public final B7.g_2 getContext() {
        return this.continuation.e;
    }

    @Override
    public final void m(Object obj) {
        this.continuation.m(obj);
    }

    @Override
    public final void resumeWith(Object obj) {
        this.continuation.resumeWith(obj);
    }
}

/*
 * Declares an acquire that takes a continuation, and a resume that passes a value.
 */
package app.concurrency;

import kotlin.coroutines.Continuation;

public interface Waiter {
    Object acquire(Continuation continuation);

    void resume(Object value);
}

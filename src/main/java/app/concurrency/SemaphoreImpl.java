/*
 * Concrete semaphore that passes its argument straight to the b_2 constructor.
 */
package app.concurrency;

public final class SemaphoreImpl extends kotlinx.coroutines.sync.b_2 {
    public SemaphoreImpl(int i) {
        super(i);
    }
}

/*
 * Holds how many tasks may run at the same time.
 */
package app.tasks;

public final class ConcurrencyLimiter {

    public final int permits;

    public ConcurrencyLimiter(int permits) {
        this.permits = permits;
    }
}

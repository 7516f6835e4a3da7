/*
 * Abstract FutureTask base whose only constructor passes null as the callable.
 */
package app.executor;

import java.util.concurrent.FutureTask;

public abstract class CancelableFutureTask
        extends FutureTask
{
    protected CancelableFutureTask(){
        super(null);
    }
}

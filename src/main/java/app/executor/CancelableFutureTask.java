/*
 * Abstract FutureTask base whose only constructor hands the subclass's callable to FutureTask.
 */
package app.executor;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public abstract class CancelableFutureTask
        extends FutureTask
{
    protected CancelableFutureTask(Callable callable){
        super(callable);
    }
}

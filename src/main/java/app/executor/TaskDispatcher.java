/*
 * Executor subtype that adds no methods, so any object matching Executor's shape fits.
 */
package app.executor;

import java.util.concurrent.Executor;

public interface TaskDispatcher
        extends Executor
{
}

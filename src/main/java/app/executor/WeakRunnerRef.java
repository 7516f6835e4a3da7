/*
 * Holds a TaskRunnerImpl weakly, registered with TaskRunnerImpl.j, and copies its d value so the
 * value stays readable after the runner is collected.
 */
package app.executor;

import java.lang.ref.WeakReference;

import org.chromium.base.task.TaskRunnerImpl;

/**
 * Weak reference to a {@link org.chromium.base.task.TaskRunnerImpl} plus its id.
 */
public final class WeakRunnerRef extends WeakReference {
    public final long runnerId;

    public WeakRunnerRef(TaskRunnerImpl runner) {
        // Because j is passed as the second argument, the reference object is enqueued there once
        // the runner is cleared.
        super(runner, TaskRunnerImpl.j);
        this.runnerId = runner.d;
    }
}

/*
 * Subclass of TaskRunnerImpl whose constructor forwards the traits, type and name unchanged, and
 * which replaces f with a single post call.
 */
package app.executor;

import org.chromium.base.ThreadUtils;
import org.chromium.base.task.PostTask;
import org.chromium.base.task.TaskRunnerImpl;

/**
 * TaskRunner whose {@link #f()} posts the task {@code e} to the handler from {@link ThreadUtils#a()}.
 */
public final class UiTaskRunner extends TaskRunnerImpl {

    @Override
    public final void f() {
        Object postTaskValue = PostTask.a;
        ThreadUtils.a().post(e);
    }

    public UiTaskRunner(int traits, int type, String name) {
        super(traits, type, name);
    }
}

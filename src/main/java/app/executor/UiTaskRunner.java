/*
 * Subclass of TaskRunnerImpl whose constructor forwards the traits, type and name unchanged, and
 * which replaces f with a single post call.
 */
package app.executor;

import org.chromium.base.ThreadUtils;
import org.chromium.base.task.PostTask;
import org.chromium.base.task.TaskRunnerImpl;

/**
 * TaskRunner, dessen {@link #f()} die Aufgabe {@code e} an den Handler aus {@link ThreadUtils#a()} übergibt.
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

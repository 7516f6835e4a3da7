/*
 * Wraps a TaskHandle so its execute() runs later through the Runnable interface.
 */
package app.tasks2;

import app.tasks.TaskHandle;

public final class ActionRunnable implements Runnable {

    public final int kind;
    public final TaskHandle target;

    public ActionRunnable(TaskHandle target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // Kind 0 calls execute directly, with no null check; kind 1 and every other kind read the
        // target once and skip the call when it is null.
        switch (kind) {
            case 0:
                target.execute();
                break;
            case 1: {
                TaskHandle task = this.target;
                if (task != null) {
                    task.execute();
                } 
                break;
            } 
            default: {
                TaskHandle task = this.target;
                if (task != null) {
                    task.execute();
                }
            } 
        } 
    } 
}

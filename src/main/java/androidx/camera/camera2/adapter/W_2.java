/*
 * Runnable that calls execute on the held TaskHandle; both kind values take the same path, so the
 * tag changes nothing.
 */
package androidx.camera.camera2.adapter;

import app.tasks.TaskHandle;

public final class W_2 implements Runnable {

    public final int kind;
    public final TaskHandle task;

    public W_2(TaskHandle task, int kind) {
        this.kind = kind;
        this.task = task;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                this.task.execute();
                break;
            default:
                this.task.execute();
                break;
        }
    }
}

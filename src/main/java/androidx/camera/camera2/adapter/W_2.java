/*
 * Runnable that calls execute on the held TaskHandle; both kind values take the same path, so the
 * tag changes nothing.
 */
package androidx.camera.camera2.adapter;

import app.tasks.TaskHandle;

public final class W_2 implements Runnable {

    public final int a;
    public final TaskHandle b;

    public W_2(TaskHandle task, int kind) {
        this.a = kind;
        this.b = task;
    }

    @Override
    public final void run() {
        switch (this.a) {
            case 0:
                this.b.execute();
                break;
            default:
                this.b.execute();
                break;
        }
    }
}

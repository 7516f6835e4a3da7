/*
 * Runnable wrapper that asks a ScreenShareController for a new frame when it runs.
 */
package com.syvilix.quanorix.quanorix_main;

public final class FrameRequestRunnable implements Runnable {
    public final int mode;
    public final ScreenShareController controller;

    public FrameRequestRunnable(ScreenShareController controller, int flag) {
        this.mode = flag;
        this.controller = controller;
    }

    public final void run() {
        // Both branches call requestFrame, so mode 0, 1 or any other value behaves the same.
        switch (this.mode) {
            case 0:
                this.controller.requestFrame();
                return;

            default:
                this.controller.requestFrame();
                return;
        }
    }
}

/*
 * Deferred check against a camera controller that first compares its captured generation with the
 * controller's sessionGeneration, so a task that outlives a session change does nothing. Kind 0
 * needs a preview sink, then always clears both flags and updates the texture size. Kind 1 needs
 * the exposure listener to be enabled, turns it off, and updates the texture size only when a
 * rebind was left pending.
 */
package app.camera;

public final class StateCheckTask implements Runnable {
    public final int kind;
    public final int generation;
    public final CameraController target;

    public StateCheckTask(final int generation, final CameraController target) {
        kind = 0;
        this.generation = generation;
        this.target = target;
    }

    /**
     * Only the argument order distinguishes this constructor, which selects kind 1, from the one
     * above.
     */
    public StateCheckTask(final CameraController target, final int generation) {
        kind = 1;
        this.target = target;
        this.generation = generation;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                final CameraController cc = target;
                if (generation != cc.sessionGeneration || cc.previewSink == null) return;
                cc.exposureListenerEnabled = false;
                cc.pendingRebind = false;
                cc.updateTextureSize();
                return;
            }
            default: {
                final CameraController cc = target;
                if (generation != cc.sessionGeneration || !cc.exposureListenerEnabled) return;
                cc.exposureListenerEnabled = false;
                if (cc.pendingRebind) {
                    cc.pendingRebind = false;
                    cc.updateTextureSize();
                }
                return;
            }
        }
    }
}

/*
 * Player state for a ready player, carrying the duration in milliseconds and the video width,
 * height and rotation; equality, hash and text cover all four.
 */
package app.feed.player;

import app.tasks.DebugLog;

public final class Ready implements PlayerState {

    /**
     * Declared first and hashed first, although the constructor takes it as its last argument.
     */
    public final long durationMs;

    public final int width;
    public final int height;
    public final int rotation;

    public Ready(int width, int height, int rotation, long durationMs) {
        this.durationMs = durationMs;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof Ready)) {
            return false;
        }
        Ready ready = (Ready) object;
        // Every field must match, so the same size with a different duration makes two Ready
        // values unequal.
        return this.durationMs == ready.durationMs
                && this.width == ready.width
                && this.height == ready.height
                && this.rotation == ready.rotation;
    }

    @Override
    public final int hashCode() {
        // Folds duration, then width, then height, then rotation, so equal Ready values always
        // hash equal.
        return Integer.hashCode(this.rotation)
                + DebugLog.hashStep(this.height, DebugLog.hashStep(this.width, Long.hashCode(this.durationMs) * 31, 31), 31);
    }

    @Override
    public final String toString() {
        return "Ready(durationMs=" + this.durationMs + ", width=" + this.width
                + ", height=" + this.height + ", rotation=" + this.rotation + ")";
    }
}

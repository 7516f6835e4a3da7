/*
 * Immutable value holding a width, a height and a rotation, compared field by field, with its hash
 * and text form built through DebugLog helpers.
 */
package app.feed.player;

import app.tasks.DebugLog;

public final class FeedReadyMetadata {

    public final int width;
    public final int height;
    public final int rotation;

    public FeedReadyMetadata(int width, int height, int rotation) {
        this.width = width;
        this.height = height;
        this.rotation = rotation;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof FeedReadyMetadata)) {
            return false;
        }
        FeedReadyMetadata feedReadyMetadata = (FeedReadyMetadata) object;
        // All three fields must match, so two values that differ only in rotation are unequal.
        return this.width == feedReadyMetadata.width
                && this.height == feedReadyMetadata.height
                && this.rotation == feedReadyMetadata.rotation;
    }

    @Override
    public final int hashCode() {
        // The hash folds in width, then height, then rotation, so values that equals accepts
        // always hash alike.
        return Integer.hashCode(this.rotation)
                + DebugLog.hashStep(this.height, Integer.hashCode(this.width) * 31, 31);
    }

    @Override
    public final String toString() {
        // The printed prefix is Media3FeedReadyMetadata(width=, not this class's own simple name.
        StringBuilder stringBuilder = DebugLog.startToString("Media3FeedReadyMetadata(width=", this.width, ", height=", this.height, ", rotation=");
        return DebugLog.finishToString(this.rotation, ")", stringBuilder);
    }
}

/*
 * Mutable playback record for one MediaItem, with flags starting false, speed and volume at 1.0,
 * and two fields marked as not yet known.
 */
package app.feed.player;

import androidx.media3.common.MediaItem;

/** Wiedergabezustand zu einem {@link MediaItem}. */
public final class MediaItemState {

    public final MediaItem mediaItem;

    public boolean   isPreloaded;
    public double    playbackSpeed;
    public double    volume;
    public boolean   isRequested;
    public boolean   isStarted;
    public boolean   isFailed;
    public boolean   isPaused;
    /**
     * Boxed so that null can stand for no answer yet, apart from true and false.
     */
    public Boolean   hasFirstFrame;
    public long      startPositionMs;

    public MediaItemState(Media3FeedSlotEventHandler handler, MediaItem mediaItem) {
        this.mediaItem        = mediaItem;
        this.isPreloaded      = false;
        this.playbackSpeed    = 1.0;
        this.volume           = 1.0;
        this.isRequested      = false;
        this.isStarted        = false;
        this.isFailed         = false;
        this.isPaused         = false;
        this.hasFirstFrame    = null;
        // Starts at -1, before any start position has been assigned.
        this.startPositionMs  = -1L;
    }
}

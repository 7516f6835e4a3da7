/*
 * Stand-in for WebRTC's video track (org.webrtc.VideoTrack): the source it was made from, and
 * whether it was disposed.
 */
package org.webrtc;

public class VideoTrack {
    public final VideoSource source;
    public volatile boolean disposed;

    VideoTrack(VideoSource source) {
        this.source = source;
    }

    public void dispose() {
        disposed = true;
    }
}

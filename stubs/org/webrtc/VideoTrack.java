/*
 * Stand-in for WebRTC's video track (org.webrtc.VideoTrack): its id, the source it was made from,
 * and whether it was disposed.
 */
package org.webrtc;

public class VideoTrack {
    public final String id;
    public final VideoSource source;
    public volatile boolean disposed;

    VideoTrack(String id, VideoSource source) {
        this.id = id;
        this.source = source;
    }

    public void dispose() {
        disposed = true;
    }
}

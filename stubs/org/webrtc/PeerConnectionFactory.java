/*
 * Stand-in for WebRTC's peer-connection factory (org.webrtc.PeerConnectionFactory): makes the
 * recording video sources and tracks of these stand-ins.
 */
package org.webrtc;

public class PeerConnectionFactory {
    public VideoSource createVideoSource(boolean isScreencast, boolean alignTimestamps) {
        return new VideoSource();
    }

    public VideoTrack createVideoTrack(String id, VideoSource source) {
        return new VideoTrack(source);
    }
}

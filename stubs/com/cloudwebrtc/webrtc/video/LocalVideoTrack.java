/*
 * Stand-in for flutter_webrtc's local video track wrapper (com.cloudwebrtc.webrtc.video.LocalVideoTrack):
 * the WebRTC track it wraps.
 */
package com.cloudwebrtc.webrtc.video;

import org.webrtc.VideoTrack;

public class LocalVideoTrack {
    public final VideoTrack track;

    public LocalVideoTrack(VideoTrack track) {
        this.track = track;
    }
}

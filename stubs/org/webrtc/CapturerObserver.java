/*
 * Stand-in for WebRTC's capturer observer (org.webrtc.CapturerObserver): what a capturer tells the
 * video source it feeds.
 */
package org.webrtc;

public interface CapturerObserver {
    void onCapturerStarted(boolean success);

    void onCapturerStopped();

    void onFrameCaptured(VideoFrame frame);
}

/*
 * Stand-in for WebRTC's video source (org.webrtc.VideoSource): no encoder behind it. Its capturer
 * observer records what a capturer hands it (started, stopped, the frames with their size, the last
 * frame), and the source records whether it was disposed. The share thread writes these and a test
 * reads them, so the flags and the count are volatile.
 */
package org.webrtc;

public class VideoSource {
    public volatile boolean capturerStarted;
    public volatile boolean capturerStopped;
    public volatile int framesCaptured;
    public int frameWidth;
    public int frameHeight;
    public VideoFrame lastFrame;
    public volatile boolean disposed;

    private final CapturerObserver capturerObserver = new CapturerObserver() {
        @Override
        public void onCapturerStarted(boolean success) {
            capturerStarted = success;
        }

        @Override
        public void onCapturerStopped() {
            capturerStopped = true;
        }

        @Override
        public void onFrameCaptured(VideoFrame frame) {
            frameWidth = frame.getBuffer().getWidth();
            frameHeight = frame.getBuffer().getHeight();
            lastFrame = frame;
            framesCaptured++;
        }
    };

    public CapturerObserver getCapturerObserver() {
        return capturerObserver;
    }

    public void adaptOutputFormat(int width, int height, int fps) {
    }

    public void dispose() {
        disposed = true;
    }
}

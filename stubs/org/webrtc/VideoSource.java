/*
 * Stand-in for WebRTC's video source (org.webrtc.VideoSource): no encoder behind it. Its capturer
 * observer records what a capturer hands it (started, stopped, the frames with their size, the last
 * frame), and the source records the output format asked for and whether it was disposed. The
 * share thread writes these and a test reads them, so the flags and the count are volatile.
 */
package org.webrtc;

public class VideoSource {
    public final boolean isScreencast;
    public volatile boolean capturerStarted;
    public volatile boolean capturerStopped;
    public volatile int framesCaptured;
    public int frameWidth;
    public int frameHeight;
    public VideoFrame lastFrame;
    public int adaptedWidth;
    public int adaptedHeight;
    public int adaptedFps;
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

    VideoSource(boolean isScreencast) {
        this.isScreencast = isScreencast;
    }

    public CapturerObserver getCapturerObserver() {
        return capturerObserver;
    }

    public void adaptOutputFormat(int width, int height, int fps) {
        adaptedWidth = width;
        adaptedHeight = height;
        adaptedFps = fps;
    }

    public void dispose() {
        disposed = true;
    }
}

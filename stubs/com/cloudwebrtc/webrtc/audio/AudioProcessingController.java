/*
 * Stand-in for flutter_webrtc's audio processing controller
 * (com.cloudwebrtc.webrtc.audio.AudioProcessingController): holds the capture post-processing hook.
 */
package com.cloudwebrtc.webrtc.audio;

public class AudioProcessingController {
    public final AudioProcessingAdapter capturePostProcessing = new AudioProcessingAdapter();
}

/*
 * Stand-in for flutter_webrtc's audio processing hook (com.cloudwebrtc.webrtc.audio.AudioProcessingAdapter):
 * keeps the processors added to it and hands each audio frame block to them in turn, the way
 * WebRTC's audio thread drives the capture post-processing; it counts the frames handed on.
 */
package com.cloudwebrtc.webrtc.audio;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AudioProcessingAdapter {
    public interface ExternalAudioFrameProcessing {
        void initialize(int sampleRateHz, int numChannels);

        void reset(int newRate);

        void process(int numBands, int numFrames, ByteBuffer buffer);
    }

    public final List<ExternalAudioFrameProcessing> processors = new CopyOnWriteArrayList<>();
    public int framesProcessed;

    public void addProcessor(ExternalAudioFrameProcessing processor) {
        processors.add(processor);
    }

    public void removeProcessor(ExternalAudioFrameProcessing processor) {
        processors.remove(processor);
    }

    public void initialize(int sampleRateHz, int numChannels) {
        for (ExternalAudioFrameProcessing processor : processors) {
            processor.initialize(sampleRateHz, numChannels);
        }
    }

    public void process(int numBands, int numFrames, ByteBuffer buffer) {
        for (ExternalAudioFrameProcessing processor : processors) {
            processor.process(numBands, numFrames, buffer);
        }
        framesProcessed += numFrames;
    }
}

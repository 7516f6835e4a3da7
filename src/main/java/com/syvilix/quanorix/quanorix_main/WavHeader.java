/*
 * Immutable value holding a WAV stream's sample format, where its sample data starts and how many
 * bytes that data spans. Equality, hashing and the text form all cover the same five fields, so
 * two headers with equal values compare equal and can serve as a map key.
 */
package com.syvilix.quanorix.quanorix_main;

import com.google.android.gms.internal.measurement.StringBuilderHelpers;

import helpers.ObjectHelpers;

public final class WavHeader {
    public final int sampleRate;
    public final int channels;
    public final int bitsPerSample;
    public final int dataOffset;
    public final int dataBytes;

    /**
     * Values are stored as given with no range checks, so zero or negative counts pass through
     * unchanged to any reader.
     */
    public WavHeader(int sampleRate, int channels, int bitsPerSample, int dataOffset, int dataBytes) {
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.bitsPerSample = bitsPerSample;
        this.dataOffset = dataOffset;
        this.dataBytes = dataBytes;
    }

    /**
     * Folds the fields in declaration order, sampleRate first and dataBytes last, scaling each
     * step by 31, so the result stays consistent with equals.
     */
    public final int hashCode() {
        return Integer.hashCode(this.dataBytes)
            + ObjectHelpers.hashStep(this.dataOffset,
                ObjectHelpers.hashStep(this.bitsPerSample,
                    ObjectHelpers.hashStep(this.channels, Integer.hashCode(this.sampleRate) * 31, 31), 31), 31);
    }

    public final String toString() {
        StringBuilder sb = ObjectHelpers.builderOf(
            "WavHeader(sampleRate=",
            this.sampleRate,
            ", channels=",
            this.channels,
            ", bitsPerSample=");
        StringBuilderHelpers.appendPairs(sb, this.bitsPerSample, ", dataOffset=", this.dataOffset, ", dataBytes=");
        return ObjectHelpers.appendAndBuild(this.dataBytes, ")", sb);
    }

    /**
     * Compares field by field and returns at the first mismatch. Any object that is not a
     * WavHeader, including null, is unequal.
     */
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof WavHeader)) {
            return false;
        }
        WavHeader wavHeader = (WavHeader) other;
        if (this.sampleRate != wavHeader.sampleRate) {
            return false;
        }
        if (this.channels != wavHeader.channels) {
            return false;
        }
        if (this.bitsPerSample != wavHeader.bitsPerSample) {
            return false;
        }
        if (this.dataOffset != wavHeader.dataOffset) {
            return false;
        }
        return this.dataBytes == wavHeader.dataBytes;
    }
}

/*
 * Alters call audio through flutter_webrtc's external audio-frame hook. Effect settings live in
 * volatile fields and are pushed to SoundTouchNativeBridge on initialize, on reset and whenever
 * applySettings changes a value. process checks that the buffer holds numFrames × channels 32-bit
 * floats. It lets the native bridge work on a direct buffer when it can, and otherwise resamples
 * in Kotlin using pitchRatio alone.
 */
package com.syvilix.quanorix.quanorix_main

import android.util.Log
import com.cloudwebrtc.webrtc.audio.AudioProcessingAdapter
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.floor

class VoiceMorphProcessor : AudioProcessingAdapter.ExternalAudioFrameProcessing {
    private var sampleRate = 48000
    private var channels = 1
    @Volatile private var pitchRatio = 0.0
    @Volatile private var hpfHz = 0.0
    @Volatile private var shelfHz = 0.0
    @Volatile private var shelfDb = 0.0
    @Volatile private var formantShiftRatio = 0.0
    @Volatile private var lastLayoutKey = Long.MIN_VALUE

    // Logs only when the buffer layout changes.
    private fun logLayout(
        numBands: Int,
        numFrames: Int,
        remainingBytes: Int,
        numChannels: Int,
        mismatched: Boolean,
    ) {
        // Packs numBands, numFrames, numChannels and the low 16 bits of remainingBytes into
        // separate 16-bit slots, with the top bit marking a mismatch. For example, 1 band, 480
        // frames, 1 channel and 1920 bytes give (1 shl 48) or (480 shl 32) or (1 shl 16) or 1920.
        val key = (numBands.toLong() shl 48) or
                (numFrames.toLong() shl 32) or
                (numChannels.toLong() shl 16) or
                (remainingBytes.toLong() and 0xFFFFL) or
                (if (mismatched) 0x8000_0000_0000_0000UL.toLong() else 0L)
        if (lastLayoutKey == key) return
        lastLayoutKey = key
        val sr = sampleRate
        Log.d(
            LOG_TAG,
            "process layout: numBands=$numBands numFrames=$numFrames" +
                " remainingBytes=$remainingBytes numChannels=$numChannels" +
                " expectedBytesF32=${numFrames * numChannels * 4}" +
                " sampleRateHz=$sr mismatched=$mismatched"
        )
    }

    /**
     * A null argument leaves that setting unchanged, and a value equal to the current one does not
     * count as a change. The bridge is configured at most once per call, and only if something
     * changed.
     */
    fun applySettings(
        pitchRatio: Double? = null,
        hpfHz: Double? = null,
        shelfHz: Double? = null,
        shelfDb: Double? = null,
        formantShiftRatio: Double? = null,
    ) {
        var changed = false
        if (pitchRatio != null && pitchRatio != this.pitchRatio) {
            this.pitchRatio = pitchRatio
            changed = true
        }
        if (hpfHz != null && hpfHz != this.hpfHz) {
            this.hpfHz = hpfHz
            changed = true
        }
        if (shelfHz != null && shelfHz != this.shelfHz) {
            this.shelfHz = shelfHz
            changed = true
        }
        if (shelfDb != null && shelfDb != this.shelfDb) {
            this.shelfDb = shelfDb
            changed = true
        }
        if (formantShiftRatio != null && formantShiftRatio != this.formantShiftRatio) {
            this.formantShiftRatio = formantShiftRatio
            changed = true
        }
        if (changed) {
            pushSettings()
        }
    }

    private fun pushSettings() {
        SoundTouchNativeBridge.configure(
            sampleRate,
            channels,
            pitchRatio,
            hpfHz,
            shelfHz,
            shelfDb,
            formantShiftRatio,
        )
    }

    override fun initialize(sampleRate: Int, channels: Int) {
        // Rates below 8000 Hz become 8000 and channel counts below 1 become 1 before the bridge is
        // configured.
        this.sampleRate = sampleRate.coerceAtLeast(8000)
        this.channels = channels.coerceAtLeast(1)
        pushSettings()
    }

    override fun process(numBands: Int, numFrames: Int, buffer: ByteBuffer) {
        if (numFrames <= 0 || !buffer.hasRemaining()) return
        // The byte order must be set before asFloatBuffer, which keeps the order the buffer has at
        // that moment.
        buffer.order(ByteOrder.LITTLE_ENDIAN)
        val remaining = buffer.remaining()
        val nch = channels.coerceAtLeast(1)
        // For example, 480 mono frames need 480 × 1 × 4 = 1920 bytes; a shorter buffer is only
        // logged and left unchanged.
        val expectedBytes = numFrames * nch * 4
        if (remaining < expectedBytes) {
            logLayout(numBands, numFrames, remaining, nch, mismatched = true)
            return
        }
        logLayout(numBands, numFrames, remaining, nch, mismatched = false)
        val lib = SoundTouchNativeBridge.loaded
        val useDirect = lib && buffer.isDirect &&
                SoundTouchNativeBridge.processDirectF32Buffer(numFrames, nch, buffer)
        if (useDirect) return

        // fallbackLogged belongs to the companion, so this notice is logged once across all
        // instances.
        if (!fallbackLogged) {
            fallbackLogged = true
            Log.d(
                LOG_TAG,
                "SoundTouch F32 path skipped (lib=$lib direct=${buffer.isDirect}); using Kotlin float interpolation fallback"
            )
        }

        // Linear interpolation resampling by the pitch ratio, in place
        val floats = buffer.asFloatBuffer()
        val inFloat = FloatArray(expectedBytes / 4)
        val startPos = floats.position()
        floats.get(inFloat)
        val outFloat = FloatArray(expectedBytes / 4)
        for (o in 0 until numFrames) {
            // Output frame o reads source position o / pitchRatio. With pitchRatio 1.4, o = 3 gives
            // 2.142..., so i0 = 2, i1 = 3 and frac is about 0.143. Positions past the last frame
            // use that frame alone.
            val src = o / pitchRatio
            val i0 = floor(src).toInt().coerceIn(0, numFrames - 1)
            val i1 = (i0 + 1).coerceAtMost(numFrames - 1)
            val frac = (src - i0).toFloat().coerceIn(0f, 1f)
            for (ch in 0 until nch) {
                val s0 = inFloat[i0 * nch + ch]
                val s1 = inFloat[i1 * nch + ch]
                val mixed = s1 * frac + (1f - frac) * s0
                outFloat[o * nch + ch] = mixed.coerceIn(-32768f, 32767f)
            }
        }
        // Moving back to the start position makes the output overwrite the input in the caller's
        // buffer.
        floats.position(startPos)
        floats.put(outFloat)
    }

    override fun reset(sampleRate: Int) {
        this.sampleRate = sampleRate.coerceAtLeast(8000)
        pushSettings()
    }

    companion object {
        private const val LOG_TAG = "quanorix.voice_morph"

        @Volatile private var fallbackLogged = false

        /**
         * These values are written straight to the fields, so they reach the bridge only at the
         * next initialize, reset or applySettings call that changes something.
         */
        val DEFAULT = VoiceMorphProcessor().apply {
            pitchRatio = 1.4
            hpfHz = 120.0
            shelfHz = 4000.0
            shelfDb = 3.0
            formantShiftRatio = 1.17
        }
    }
}

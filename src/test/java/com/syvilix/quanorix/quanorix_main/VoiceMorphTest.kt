/*
 * Robolectric tests that drive the "quanorix_voice_morph" method channel through the Flutter
 * engine of a freshly built MainActivity and check its replies. They cover effect names, enabling
 * the processor inside the WebRTC plugin's capture post-processing chain and retuning it,
 * converting a 16-bit mono WAV file, and calling VoiceMorphProcessor directly. Every channel call
 * goes through call(), which pumps the main looper until the reply is done. Small helpers build
 * sine samples and little-endian float buffers.
 */
package com.syvilix.quanorix.quanorix_main

import android.os.Looper
import com.cloudwebrtc.webrtc.FlutterWebRTCPlugin
import io.flutter.embedding.engine.dart.DartSide
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.PI
import kotlin.math.sin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VoiceMorphTest {
    @get:Rule val tmp = TemporaryFolder()
    private lateinit var activity: MainActivity
    private lateinit var dart: DartSide

    @Before
    fun setUp() {
        Start.startProcess()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        dart = activity.flutterEngine!!.dartExecutor.dartSide
    }

    /**
     * Pumps the main looper every 10 ms so main-thread work behind the reply can run, for at most
     * 20 seconds; the reply is returned even if it is still not done.
     */
    private fun call(method: String, args: Any?): DartSide.Reply {
        val reply = dart.invokeMethod("quanorix_voice_morph", method, args)
        val deadline = System.currentTimeMillis() + 20000
        while (!reply.isDone && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return reply
    }

    /**
     * Amplitude 8000 stays well inside the 16-bit range; at 440 Hz and 48000 Hz one period is
     * about 109 samples.
     */
    private fun sine(hz: Double, rate: Int, frames: Int) = ShortArray(frames) { (8000 * sin(2 * PI * hz * it / rate)).toInt().toShort() }

    /**
     * clear() puts the position back to 0 and the limit to capacity after the writes, so the
     * processor reads the buffer from its start.
     */
    private fun floats(buffer: ByteBuffer, values: List<Float>) =
        buffer.order(ByteOrder.LITTLE_ENDIAN).apply { values.forEach { putFloat(it) }; clear() }

    private fun le(bytes: ByteArray) = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)

    @Test
    fun setEffectAcceptsTheFourEffectsAndNoEffect() {
        // "mask" and "" are accepted while "robot" is rejected.
        assertEquals(true, call("setEffect", "mask").value())
        assertEquals(true, call("setEffect", "").value())
        assertEquals(false, call("setEffect", "robot").value())
    }

    @Test
    fun setEnabledAddsTheProcessorToCapturePostProcessingAndTuneParamsRetunesIt() {
        val plugin = activity.flutterEngine!!.plugins.get(FlutterWebRTCPlugin::class.java) as FlutterWebRTCPlugin
        val post = plugin.audioProcessingController.capturePostProcessing
        call("setEnabled", mapOf("enabled" to true, "preset" to "bubble", "pitchRatio" to 1.5))
        call("setEnabled", mapOf("enabled" to true, "preset" to "bubble"))
        // Enabling twice still leaves exactly one entry, DEFAULT.
        assertEquals(listOf(VoiceMorphProcessor.DEFAULT), post.processors)
        // Call audio now goes through it: on a direct buffer the native pipeline answers its
        // first block with the silence of its latency.
        post.initialize(48000, 1)
        // 480 frames is 10 ms at 48000 Hz, one float of 4 bytes each.
        val direct = floats(ByteBuffer.allocateDirect(480 * 4), sine(440.0, 48000, 480).map { it.toFloat() })
        post.process(1, 480, direct)
        assertTrue((0 until 480).all { direct.getFloat(it * 4) == 0f })
        // A heap buffer takes the Kotlin path: output frame o reads input o / pitchRatio.
        call("tuneParams", mapOf("pitchRatio" to 2.0))
        val heap = floats(ByteBuffer.allocate(8 * 4), (0 until 8).map { it * 10f })
        post.process(1, 8, heap)
        // With ratio 2, output 3 reads input 1.5, halfway between 10 and 20, so 15 is expected,
        // which needs linear interpolation.
        assertEquals(listOf(0f, 5f, 10f, 15f, 20f, 25f, 30f, 35f), (0 until 8).map { heap.getFloat(it * 4) })

        // An unknown preset with enabled true takes the processor back out of the chain.
        call("setEnabled", mapOf("enabled" to true, "preset" to "robot"))
        assertTrue(post.processors.isEmpty())
    }

    @Test
    fun processAudioFileWritesAWavWithThePitchMovedByTheRatio() {
        val rate = 16000
        val samples = sine(400.0, rate, rate * 2)
        val input = tmp.newFile("in.wav")
        // Two seconds of mono 16-bit audio: 32000 samples times 2 bytes gives 64000 data bytes.
        val bytes = samples.size * 2
        val pcm = ByteBuffer.allocate(44 + bytes).order(ByteOrder.LITTLE_ENDIAN)
        // Standard 44-byte PCM header: RIFF size 36 plus data, fmt size 16, format 1, one channel,
        // byte rate rate*2, block align 2, 16 bits.
        pcm.put("RIFF".toByteArray()).putInt(36 + bytes).put("WAVEfmt ".toByteArray()).putInt(16).putShort(1).putShort(1)
            .putInt(rate).putInt(rate * 2).putShort(2).putShort(16).put("data".toByteArray()).putInt(bytes)
        samples.forEach { pcm.putShort(it) }
        input.writeBytes(pcm.array())
        // The out directory does not exist yet, so a true reply needs the handler to create it.
        val output = File(tmp.root, "out/morphed.wav")
        val reply = call("processAudioFile", mapOf("inputPath" to input.path, "outputPath" to output.path, "pitchRatio" to 1.5))
        assertEquals(true, reply.value())

        val wav = output.readBytes()
        val header = le(wav)
        assertEquals("RIFF", String(wav, 0, 4))
        assertEquals(wav.size - 8, header.getInt(4))
        assertEquals("WAVEfmt ", String(wav, 8, 8))
        // Offsets 20, 22, 24 and 34 hold format, channels, sample rate and bits per sample.
        assertEquals(listOf(1, 1, rate, 16), listOf(header.getShort(20).toInt(), header.getShort(22).toInt(), header.getInt(24), header.getShort(34).toInt()))
        assertEquals("data", String(wav, 36, 4))
        assertEquals(bytes, header.getInt(40))
        // The output keeps the input's data length.
        assertEquals(bytes, wav.size - 44)

        // Rising zero crossings over the second second (past the pipeline's latency): 400 Hz x 1.5.
        val out = le(wav).apply { position(44) }.asShortBuffer()
        // Samples 16000 to 31998 span one second; 400 Hz times 1.5 expects 600 rising crossings,
        // within 12.
        val crossings = (rate until 2 * rate - 1).count { out[it] < 0 && out[it + 1] >= 0 }
        assertEquals(600.0, crossings.toDouble(), 12.0)
    }

    @Test
    fun processAudioFileAnswersFalseWithoutInputAndAnErrorWithoutPaths() {
        val missing = mapOf("inputPath" to File(tmp.root, "none.wav").path, "outputPath" to File(tmp.root, "o.wav").path)
        // A missing input file gives false, while a missing inputPath gives an error code.
        assertEquals(false, call("processAudioFile", missing).value())
        val reply = call("processAudioFile", mapOf("outputPath" to "x.wav"))
        assertEquals("voice_morph_invalid_args", reply.errorCode())
    }

    @Test
    fun processorLeavesABufferShorterThanTheFramesUntouched() {
        val processor = VoiceMorphProcessor()
        processor.initialize(48000, 1)
        val values = (0 until 10).map { it.toFloat() }
        val short = floats(ByteBuffer.allocate(10 * 4), values)
        // 20 frames are asked for but the buffer holds only 10 floats.
        processor.process(1, 20, short)
        assertEquals(values, (0 until 10).map { short.getFloat(it * 4) })
    }
}

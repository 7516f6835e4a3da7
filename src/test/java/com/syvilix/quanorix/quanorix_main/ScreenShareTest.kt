/*
 * Runs screen sharing from MainActivity into the flutter_webrtc plug-in and reads back what the
 * video source received. A local stream is created through the WebRTC channel and sharing is
 * started with its id. The main looper is then advanced in frame-sized steps until the source has
 * frames; their size and one pixel's colour are checked. Finally sharing is stopped and the test
 * checks that no more frames arrive.
 */
package com.syvilix.quanorix.quanorix_main

import android.graphics.Color
import android.os.Looper
import android.view.View
import com.cloudwebrtc.webrtc.FlutterWebRTCPlugin
import com.cloudwebrtc.webrtc.MethodCallHandlerImpl
import io.flutter.embedding.engine.dart.DartSide
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.webrtc.JavaI420Buffer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
// Native graphics: Robolectric's PixelCopy then draws the window's real pixels.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScreenShareTest {
    private lateinit var activity: MainActivity
    private lateinit var dart: DartSide
    private lateinit var webrtc: MethodCallHandlerImpl

    @Before
    fun setUp() {
        Start.startProcess()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        dart = activity.flutterEngine!!.dartExecutor.dartSide
        val plugin = activity.flutterEngine!!.plugins.get(FlutterWebRTCPlugin::class.java)
        // The plug-in keeps its handler in a private field, so it is read by reflection to reach
        // the local streams and tracks.
        webrtc = FlutterWebRTCPlugin::class.java.getDeclaredField("methodCallHandler").apply { isAccessible = true }.get(plugin) as MethodCallHandlerImpl
    }

    private fun share(method: String, args: Any?) = dart.invokeMethod("quanorix_app_share", method, args)

    // The share thread's next request is 66 ms after a frame: the clock moves on in those steps.
    private fun tick() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(66))
        // The wall-clock sleep gives the share thread time to act on each step.
        Thread.sleep(20)
    }

    private fun waitFor(condition: () -> Boolean) {
        // Gives up after 10 seconds of wall time; the final assert then reports the failure.
        val deadline = System.currentTimeMillis() + 10000
        while (!condition() && System.currentTimeMillis() < deadline) tick()
        assertTrue(condition())
    }

    @Test
    fun startSendsWindowFramesInTheKnownColourUntilStop() {
        activity.findViewById<View>(android.R.id.content).setBackgroundColor(Color.rgb(255, 0, 0))
        val streamId = (dart.invokeMethod("FlutterWebRTC.Method", "createLocalMediaStream", null).value() as Map<*, *>)["streamId"]
        val trackId = share("start", mapOf("streamId" to streamId)).value() as String
        assertEquals(listOf(trackId), webrtc.localStreams[streamId])
        val track = webrtc.localTracks[trackId]!!.track
        val source = track.source
        // Waiting for two frames shows capture repeats rather than stopping after the first.
        waitFor { source.framesCaptured >= 2 }
        val decor = activity.window.decorView
        assertEquals(listOf(decor.width, decor.height), listOf(source.frameWidth, source.frameHeight))
        // BT.601 limited range of pure red, mid-window: Y 82, U 90, V 240.
        val frame = source.lastFrame.buffer as JavaI420Buffer
        // width / 4 * 2 is an even x near the middle, so x / 2 lands exactly on that pixel's
        // chroma sample; a 1080-wide window gives x = 540.
        val (x, y) = decor.width / 4 * 2 to decor.height / 4 * 2
        val yuv = listOf(frame.dataY.get(y * frame.strideY + x), frame.dataU.get(y / 2 * frame.strideU + x / 2), frame.dataV.get(y / 2 * frame.strideV + x / 2))
        assertEquals(listOf(82, 90, 240), yuv.map { it.toInt() and 0xff })

        assertEquals(DartSide.Status.SUCCESS, share("stop", null).status())
        waitFor { track.disposed && source.disposed && source.capturerStopped }
        val frames = source.framesCaptured
        // Five more steps, 330 ms, with no new frames shows the capturer has really stopped.
        repeat(5) { tick() }
        assertEquals(frames, source.framesCaptured)
    }

    @Test
    fun startWithoutStreamIdIsAnError() {
        val reply = share("start", mapOf("streamId" to ""))
        // An empty streamId is rejected with code share and message missing streamId.
        assertEquals(listOf("share", "missing streamId"), listOf(reply.errorCode(), reply.errorMessage()))
    }
}

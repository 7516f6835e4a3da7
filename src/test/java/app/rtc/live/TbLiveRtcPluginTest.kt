/*
 * Drives the live-RTC plugin from the Dart side of a Robolectric-hosted MainActivity and checks
 * what reaches the engine and the events stream. Each test joins through the "tb_live_rtc" method
 * channel. It then fires callbacks straight on the engine's notify and event listeners, idles the
 * main looper, and compares the maps recorded on "tb_live_rtc/events". JUnit builds a fresh
 * instance per test, so every test has its own activity, plugin and event recorder.
 */
package app.rtc.live

import android.os.Looper
import com.alivc.rtc.AliRtcEngine
import com.syvilix.quanorix.quanorix_main.MainActivity
import com.syvilix.quanorix.quanorix_main.Start
import io.flutter.embedding.engine.dart.DartSide
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.webrtc.sdk.SophonSurfaceTextureFakeView

@RunWith(RobolectricTestRunner::class)
class TbLiveRtcPluginTest {
    /**
     * Kotlin runs init blocks and property initializers in declaration order, so this runs before
     * the activity below is built.
     */
    init {
        Start.startProcess()
    }

    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val flutterEngine = activity.get().flutterEngine!!
    private val dart = flutterEngine.dartExecutor.dartSide
    private val plugin = flutterEngine.plugins.get(TbLiveRtcPlugin::class.java) as TbLiveRtcPlugin
    /**
     * Listening starts at construction, so events caused by the very first join are recorded too.
     */
    private val events = dart.listen("tb_live_rtc/events", null)

    private fun join(arguments: Map<String, Any?>) = dart.invokeMethod("tb_live_rtc", "join", arguments)

    @Test
    fun joinShowsTheRemoteVideoInATextureAndLeaveReleasesIt() {
        // With remoteAudioMuted true, the engine must join in the live role as a viewer that
        // publishes neither audio nor video.
        assertEquals(DartSide.Status.SUCCESS, join(mapOf("token" to "tok", "userName" to "ann", "remoteAudioMuted" to true)).status())
        val rtc = plugin.engine
        assertEquals(AliRtcEngine.AliRTCSdkClientRole.AliRTCSdkLive, rtc.clientRole)
        assertFalse(rtc.publishLocalVideo || rtc.publishLocalAudio)
        assertTrue(rtc.inCall && rtc.remoteAudioMuted)

        rtc.engineNotify.onRemoteTrackAvailableNotify("u1", AliRtcEngine.AliRtcAudioTrack.AliRtcAudioTrackNo, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera)
        rtc.engineNotify.onVideoResolutionChanged("u1", AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera, 640, 360)
        // The plugin's events are only delivered once the main looper runs, so the list is read
        // after idling.
        shadowOf(Looper.getMainLooper()).idle()
        val view = plugin.renderView as SophonSurfaceTextureFakeView
        // The texture id in remoteVideoStarted must be the id of the plugin's own surface entry.
        // The size event carries the 640 by 360 reported above.
        assertEquals(
            listOf(
                mapOf("type" to "remoteVideoStarted", "uid" to "u1", "textureId" to plugin.surfaceEntry.id()),
                mapOf("type" to "videoSizeChanged", "uid" to "u1", "width" to 640, "height" to 360),
            ),
            events.events(),
        )

        // Leaving must end the call and release the render view, and it must free its Flutter
        // texture so that zero live textures remain.
        dart.invokeMethod("tb_live_rtc", "leave", null)
        assertFalse(rtc.inCall)
        assertTrue(view.released)
        assertEquals(0, flutterEngine.renderer.liveTextureCount())
    }

    @Test
    fun refusedJoinsAndEngineEventsReachDart() {
        // A join without a token is refused before any engine exists.
        assertEquals("bad_args", join(mapOf("userName" to "ann")).errorCode())
        assertNull(plugin.engine)
        // A token alone is enough for a join, and this join creates the engine that the next call
        // reuses.
        join(mapOf("token" to "tok"))
        val rtc = plugin.engine
        // A negative join result makes the method call itself fail, with the returned code in the
        // message.
        rtc.joinResult = -1
        assertEquals("joinChannel returned -1", join(mapOf("token" to "tok")).errorMessage())

        // Each engine callback below becomes one error or notice event, in call order. The
        // connection failure reports its reason by number.
        rtc.eventListener.onJoinChannelResult(-1, "c", "u", 0)
        rtc.eventListener.onConnectionStatusChange(
            AliRtcEngine.AliRtcConnectionStatus.AliRtcConnectionStatusFailed,
            AliRtcEngine.AliRtcConnectionStatusChangeReason.AliRtcConnectionChangedReconnectFailed,
        )
        rtc.eventListener.onOccurError(16, "boom")
        rtc.engineNotify.onAuthInfoWillExpire()
        rtc.engineNotify.onRemoteUserOffLineNotify("u9", AliRtcEngine.AliRtcUserOfflineReason.AliRtcUserOfflineQuit)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(
            listOf(
                mapOf("type" to "error", "code" to -1, "message" to "joinChannel failed"),
                mapOf("type" to "error", "message" to "connection failed (reason 2)"),
                mapOf("type" to "error", "code" to 16, "message" to "boom"),
                mapOf("type" to "tokenWillExpire"),
                mapOf("type" to "remoteLeft", "uid" to "u9"),
            ),
            events.events(),
        )

        // Destroying the activity must destroy the engine too.
        activity.destroy()
        assertTrue(rtc.destroyed)
    }
}

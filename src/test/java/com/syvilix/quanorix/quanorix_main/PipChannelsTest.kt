/*
 * Exercises the two picture-in-picture channels, app.pip for calls and app.video_pip for video, by
 * invoking them as Dart would. The parameters the activity handed the system are read back through
 * ShadowPipActivity. Each test gets a fresh MainActivity with PiP allowed, and call() asserts
 * SUCCESS, so a failed reply stops the test at the call that caused it. Mode changes are driven by
 * calling onPictureInPictureModeChanged directly, and events on app.video_pip/events are collected
 * by a listen handle opened before the action.
 */
package com.syvilix.quanorix.quanorix_main

import android.graphics.Rect
import android.os.Build
import android.os.Looper
import android.util.Rational
import io.flutter.embedding.engine.dart.DartSide
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowPipActivity::class])
class PipChannelsTest {
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var activity: MainActivity
    private lateinit var dart: DartSide

    @Before
    fun start() {
        allowPip()
        Start.startProcess()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
        dart = activity.flutterEngine!!.dartExecutor.dartSide
    }

    private fun call(channel: String, method: String, args: Any? = null): Any? =
        dart.invokeMethod(channel, method, args).also { assertEquals(DartSide.Status.SUCCESS, it.status()) }.value()

    @Test
    fun callPipRegistersThePortraitRequestAndEntersWhenInCall() {
        call("app.pip", "setInCall", mapOf("inCall" to true))
        // A call request is portrait 9:16 and does not auto-enter.
        assertEquals(Rational(9, 16), activity.pipParams().aspectRatio)
        assertFalse(activity.pipParams().isAutoEnterEnabled)
        call("app.pip", "enterPipNow")
        assertTrue(activity.isInPictureInPictureMode)

        activity.onPictureInPictureModeChanged(true)
        // The mode change is reported back on app.pip as pipChanged with inPip true.
        assertEquals(mapOf("inPip" to true), dart.invocations("app.pip", "pipChanged").last().value)
        call("app.pip", "setInCall", mapOf("inCall" to false))
        // Ending the call clears the request, which shows as params without an aspect ratio.
        assertNull(activity.pipParams().aspectRatio)
        assertEquals(DartSide.Status.NOT_IMPLEMENTED, dart.invokeMethod("app.pip", "unknown", null).status())
    }

    @Test
    fun setEnabledGatesEnterPipNowButNotTrigger() {
        call("app.pip", "setInCall", mapOf("inCall" to true))
        call("app.pip", "setEnabled", mapOf("enabled" to false))
        call("app.pip", "enterPipNow")
        assertFalse(activity.isInPictureInPictureMode)
        // trigger enters even with PiP disabled, where enterPipNow did not.
        call("app.pip", "trigger")
        assertTrue(activity.isInPictureInPictureMode)
    }

    @Test
    fun videoUpdateShowsMediaActionsWhoseTapsReachDart() {
        val events = dart.listen("app.video_pip/events", null)
        call("app.video_pip", "update", mapOf("aspectWidth" to 4, "aspectHeight" to 3, "playing" to true, "mediaControls" to true))
        val params = activity.pipParams()
        assertEquals(Rational(4, 3), params.aspectRatio)
        // While playing, the actions come in the order Pause, Next, Previous.
        assertEquals(listOf("Pause", "Next", "Previous"), params.actions.map { it.title.toString() })
        // active is false because the activity has not entered PiP yet.
        assertEquals(mapOf("active" to false, "playing" to true), call("app.video_pip", "getState"))

        // actions[1] is Next; its PendingIntent is a broadcast, which reaches the receiver only
        // when the main looper runs.
        params.actions[1].actionIntent.send()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(mapOf("event" to "action", "action" to "next")), events.events())

        call("app.video_pip", "trigger")
        assertTrue(activity.isInPictureInPictureMode)
        call("app.video_pip", "clear")
        // clear drops the video request and leaves params with no aspect ratio.
        assertNull(activity.pipParams().aspectRatio)
    }

    @Test
    @Config(qualifiers = "xhdpi")
    fun armAndSourceRectBuildTheVideoRequestInPixels() {
        assertEquals(true, call("app.video_pip", "isSupported"))
        call("app.video_pip", "arm", mapOf("width" to 1920, "height" to 1080, "playing" to false))
        call("app.video_pip", "setSourceRect", mapOf("x" to 10.0, "y" to 20.0, "width" to 160.0, "height" to 90.0))
        // 1920 by 1080 reduces to 16:9.
        assertEquals(Rational(16, 9), activity.pipParams().aspectRatio)
        // At xhdpi one dp is two pixels, so the rect at 10,20 sized 160 by 90 becomes left 20, top
        // 40, right (10 + 160) × 2 = 340 and bottom (20 + 90) × 2 = 220.
        assertEquals(Rect(20, 40, 340, 220), activity.pipParams().sourceRectHint)
        // Armed with playing false, the request does not auto-enter.
        assertFalse(activity.pipParams().isAutoEnterEnabled)

        call("app.video_pip", "disarm")
        assertNull(activity.pipParams().aspectRatio)
    }

    @Test
    fun modeChangesTellTheTopClientStartedThenStoppedAndRestored() {
        val events = dart.listen("app.video_pip/events", null)
        call("app.video_pip", "update", mapOf("aspectWidth" to 16, "aspectHeight" to 9))
        activity.onPictureInPictureModeChanged(true)
        // Inside PiP getState reports active true; playing stays false because update sent no
        // playing key.
        assertEquals(mapOf("active" to true, "playing" to false), call("app.video_pip", "getState"))
        activity.onPictureInPictureModeChanged(false)
        // Entering reports started; leaving reports stopped with restored true.
        assertEquals(
            listOf(mapOf("event" to "started"), mapOf("event" to "stopped", "restored" to true)),
            events.events(),
        )
    }

    @Test
    fun userLeavingBelowApi31EntersForAnAutoEnteringRequestUnlessExitIsPending() {
        call("app.video_pip", "arm", mapOf("width" to 16, "height" to 9, "playing" to true))
        // Sets the API level to 30, so the activity takes its below-31 path on user leaving.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 30)
        try {
            // With exitPending set, leaving does not enter PiP; once it is cleared, the same leave
            // does.
            AppLifecycleChannel.exitPending = true
            controller.userLeaving()
            assertFalse(activity.isInPictureInPictureMode)
            AppLifecycleChannel.exitPending = false
            controller.userLeaving()
            assertTrue(activity.isInPictureInPictureMode)
        } finally {
            // Restored in finally, since the static field would otherwise stay at 30 for later
            // tests in the same JVM.
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 35)
        }
    }
}

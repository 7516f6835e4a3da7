/*
 * Holds the picture-in-picture test helpers and checks PipCoordinator on a plain
 * ComponentActivity. ShadowPipActivity replaces Activity's PiP methods so it keeps the last
 * params, pipParams() reads them back, and allowPip() turns on the system feature; the other PiP
 * tests use all three. The tests cover how a request becomes params: aspect-ratio clamping and
 * fallback, the source-rect crop, priority between the call and video clients, and when auto-enter
 * is on.
 */
package com.syvilix.quanorix.quanorix_main

import android.app.Activity
import android.app.PictureInPictureParams
import android.content.pm.PackageManager
import android.graphics.Rect
import android.util.Rational
import androidx.activity.ComponentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowActivity

/** Keeps the params the activity last handed to the system (set or used to enter PiP). */
@Implements(Activity::class)
class ShadowPipActivity : ShadowActivity() {
    /**
     * Null until the activity first sets params or enters PiP with them.
     */
    var params: PictureInPictureParams? = null

    @Implementation
    fun setPictureInPictureParams(params: PictureInPictureParams) {
        this.params = params
    }

    @Implementation
    public override fun enterPictureInPictureMode(params: PictureInPictureParams): Boolean {
        this.params = params
        // Calling through to ShadowActivity records the entry, so isInPictureInPictureMode turns
        // true.
        return super.enterPictureInPictureMode(params)
    }
}

/**
 * Throws if no params were handed over yet, so a test expecting params fails right there.
 */
fun Activity.pipParams(): PictureInPictureParams = Shadow.extract<ShadowPipActivity>(this).params!!

/**
 * Marks the device as supporting picture-in-picture for the code under test.
 */
fun allowPip() = shadowOf(RuntimeEnvironment.getApplication().packageManager)
    .setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true)

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowPipActivity::class])
class PipCoordinatorTest {
    private lateinit var activity: ComponentActivity
    private lateinit var coordinator: PipCoordinator

    @Before
    fun setUp() {
        allowPip()
        activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        coordinator = PipCoordinator(activity)
    }

    @Test
    fun aspectRatioIsClampedAndFallsBackTo16by9() {
        // 1:2.39 rounded up: 418:1000 would be past the platform's limit.
        coordinator.setRequest(PipClient.VIDEO, PipRequest(1000, 4000))
        assertEquals(Rational(419, 1000), activity.pipParams().aspectRatio)
        // A zero width cannot form a ratio, so the 16:9 fallback is used.
        coordinator.setRequest(PipClient.VIDEO, PipRequest(0, 1000))
        assertEquals(Rational(16, 9), activity.pipParams().aspectRatio)
    }

    @Test
    fun sourceRectHintIsCroppedToTheRatioAroundItsCentre() {
        coordinator.setRequest(PipClient.VIDEO, PipRequest(1, 1, PipRect(0, 0, 1920, 1080)))
        // A 1:1 ratio inside 1920 by 1080 keeps the full height and a centred 1080 width: left
        // (1920 − 1080) / 2 = 420, right 420 + 1080 = 1500.
        assertEquals(Rect(420, 0, 1500, 1080), activity.pipParams().sourceRectHint)
    }

    @Test
    fun topPriorityRequestWinsAndOnlyItsClientEnters() {
        coordinator.setRequest(PipClient.CALL, PipRequest(9, 16, playing = false))
        coordinator.setRequest(PipClient.VIDEO, PipRequest(16, 9))
        // The call request outranks video, so the system gets its 9:16 ratio.
        assertEquals(Rational(9, 16), activity.pipParams().aspectRatio)

        coordinator.enterPip(PipClient.VIDEO)
        // Only the top client may enter, so video is refused while the call request stands.
        assertFalse(activity.isInPictureInPictureMode)
        coordinator.enterPip(PipClient.CALL)
        assertTrue(activity.isInPictureInPictureMode)
    }

    @Test
    fun aClearedTopRequestLetsTheNextClientEnter() {
        coordinator.setRequest(PipClient.CALL, PipRequest(9, 16, playing = false))
        coordinator.setRequest(PipClient.VIDEO, PipRequest(16, 9))
        coordinator.setRequest(PipClient.CALL, null)
        // With the call cleared, video becomes the top request and both its ratio and its entry
        // apply.
        assertEquals(Rational(16, 9), activity.pipParams().aspectRatio)
        coordinator.enterPip(PipClient.VIDEO)
        assertTrue(activity.isInPictureInPictureMode)
    }

    @Test
    fun autoEnterFollowsPlayingAndVideoTurnsSeamlessResizeOff() {
        coordinator.setRequest(PipClient.VIDEO, PipRequest(16, 9, isVideo = true))
        assertTrue(activity.pipParams().isAutoEnterEnabled)
        // A playing video request keeps auto-enter on but turns seamless resize off.
        assertFalse(activity.pipParams().isSeamlessResizeEnabled)

        coordinator.setRequest(PipClient.VIDEO, PipRequest(16, 9, isVideo = true, playing = false))
        // playing false turns auto-enter off.
        assertFalse(activity.pipParams().isAutoEnterEnabled)
        // Explicit entry hands the system params with auto-enter off.
        coordinator.setRequest(PipClient.VIDEO, PipRequest(16, 9))
        coordinator.enterPip(PipClient.VIDEO)
        assertFalse(activity.pipParams().isAutoEnterEnabled)
    }
}

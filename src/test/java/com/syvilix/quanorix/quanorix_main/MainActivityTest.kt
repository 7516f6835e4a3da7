/*
 * Checks MainActivity's wiring under Robolectric: the channels it registers with the Flutter
 * engine and which of them survive destroy, how a notification tap's extras reach Dart at cold
 * start and through a new intent, clearing notifications on resume, AppLifecycleChannel's
 * exitPending and userLeaving flags, and its orientation and display-mode choice. Each test resets
 * process-wide state in @Before and then builds a fresh activity through start(). DartSide records
 * the calls native code makes, so the tests read them back afterwards.
 */
package com.syvilix.quanorix.quanorix_main

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.view.Display
import com.istornz.live_activities.LiveActivityManagerHolder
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDisplay
import org.robolectric.shadows.ShadowDisplayManager

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun startProcess() {
        // The flags are process-wide statics that outlive one test's activity.
        AppLifecycleChannel.exitPending = false
        AppLifecycleChannel.userLeaving = false
        Start.startProcess()
    }

    /**
     * setup() takes the activity through create, start and resume to visible; a null intent gives
     * it the default launch intent.
     */
    private fun start(intent: Intent? = null): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup()

    private val ActivityController<MainActivity>.dart: DartSide get() = get().flutterEngine!!.dartExecutor.dartSide

    @Test
    fun startRegistersEveryChannelAndDestroyDetachesThem() {
        val controller = start()
        val channels = listOf(
            "app.pip", "app.video_pip", "app.video_pip/events", "quanorix_proximity_sensor",
            "quanorix_proximity_sensor/method", "quanorix_app_real_lifecycle", "quanorix_app_real_lifecycle/method",
            "native_biometric_channel", "app_call_audio", "com.quanorix.io/accessibility", "keyboard_language_channel",
            "keyboard_language_channel/method", "app_locale_channel", "screen_brightness_channel", "quanorix_media_volume",
            "com.quanorix.io/orientation", "com.quanorix.io/screen_corners", "external_wallet_channel", "quanorix_app_share", "quanorix_voice_morph",
        )
        val dart = controller.dart
        // Filtering the fixed list and comparing keeps the order, so a failure shows exactly which
        // channels lack a handler.
        assertEquals(channels, channels.filter { dart.hasHandler(it) })
        // A method the audio channel does not know answers NOT_IMPLEMENTED rather than an error.
        assertEquals(DartSide.Status.NOT_IMPLEMENTED, dart.invokeMethod("app_call_audio", "nope", null).status())
        assertTrue(LiveActivityManagerHolder.instance is LiveActivityNotification)

        controller.pause().stop().destroy()
        val kept = listOf("keyboard_language_channel", "keyboard_language_channel/method", "quanorix_voice_morph")
        // After destroy, only the keyboard-language pair and the voice channel keep handlers;
        // every other channel is detached.
        assertEquals(kept, channels.filter { dart.hasHandler(it) })
        // The live-activity holder is filled while the activity lives and emptied on destroy.
        assertNull(LiveActivityManagerHolder.instance)
    }

    @Test
    fun notificationTapReachesDartAtColdStartAndThroughNewIntent() {
        val tap = Intent(context, MainActivity::class.java)
            .putExtra("notification_payload", "{\"id\":7}").putExtra("count", 2).putExtra("ratio", 0.5f)
        val controller = start(tap)
        val coldStart = controller.dart.invocations("notification_click", "notificationTap").single().value as Map<*, *>
        assertEquals("cold_start", coldStart["source"])
        // The Float extra 0.5f arrives as the Double 0.5, and the Int arrives as 2.
        assertEquals(mapOf("notification_payload" to "{\"id\":7}", "count" to 2, "ratio" to 0.5), coldStart["extras"])
        // At cold start the launch intent keeps its payload extra after delivery.
        assertTrue(controller.get().intent.hasExtra("notification_payload"))

        controller.newIntent(Intent().putExtra("notification_payload", "warm").putExtra("notification_source", "fcm"))
        val warm = controller.dart.invocations("notification_click", "notificationTap").last().value as Map<*, *>
        assertEquals("new_intent", warm["source"])
        assertEquals(mapOf("notification_payload" to "warm", "notification_source" to "fcm"), warm["extras"])
        // Once the new intent is delivered, the activity's intent carries neither notification
        // key.
        assertFalse(controller.get().intent.hasExtra("notification_payload"))
        assertFalse(controller.get().intent.hasExtra("notification_source"))
    }

    @Test
    fun resumeCancelsTheAppsNotifications() {
        val controller = start()
        val manager = context.getSystemService(NotificationManager::class.java)
        manager.notify(1, Notification.Builder(context, "messages").setSmallIcon(R.mipmap.ic_launcher).build())
        // Pausing alone leaves the notification in place, so the cancel belongs to resume.
        controller.pause()
        assertEquals(1, shadowOf(manager).size())
        controller.resume()
        assertEquals(0, shadowOf(manager).size())
    }

    @Test
    fun startingAnotherPackageMarksExitPendingUntilResumeAndSuppressesUserLeaving() {
        val controller = start()
        val activity = controller.get()
        // Starting the app's own activity does not count as leaving: exitPending stays false and
        // the user-leave hint still sets userLeaving.
        activity.startActivity(Intent(activity, MainActivity::class.java))
        assertFalse(AppLifecycleChannel.exitPending)
        controller.userLeaving()
        assertTrue(AppLifecycleChannel.userLeaving)

        // Cleared so that the later assertFalse shows suppression, not a value left over from the
        // first leave.
        AppLifecycleChannel.userLeaving = false
        // A component in another package sets exitPending, which then keeps userLeaving from being
        // set.
        activity.startActivity(Intent().setClassName("com.example.wallet", "com.example.wallet.Main"))
        assertTrue(AppLifecycleChannel.exitPending)
        controller.userLeaving()
        assertFalse(AppLifecycleChannel.userLeaving)
        // A pause followed by a resume clears exitPending again.
        controller.pause().resume()
        assertFalse(AppLifecycleChannel.exitPending)
    }

    @Test
    fun phoneLocksPortraitAndPrefersTheFastestModeAtTheCurrentResolution() {
        val current = ShadowDisplay.getDefaultDisplay().mode
        fun mode(id: Int, width: Int, height: Int, hz: Float) =
            ShadowDisplayManager.ModeBuilder.modeBuilder(id).setWidth(width).setHeight(height).setRefreshRate(hz).build()
        // The display offers the current mode, a 120 Hz mode at the same size, and a 144 Hz mode
        // at double the width and height.
        ShadowDisplayManager.setSupportedModes(
            Display.DEFAULT_DISPLAY,
            current,
            mode(current.modeId + 1, current.physicalWidth, current.physicalHeight, 120f),
            mode(current.modeId + 2, current.physicalWidth * 2, current.physicalHeight * 2, 144f),
        )
        val activity = start().get()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
        // The 144 Hz mode is faster but at another resolution, so the expected choice is the 120
        // Hz mode, id current + 1.
        assertEquals(current.modeId + 1, activity.window.attributes.preferredDisplayModeId)
    }
}

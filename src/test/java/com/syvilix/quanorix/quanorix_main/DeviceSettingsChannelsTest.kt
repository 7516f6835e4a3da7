/*
 * Exercises MainActivity's device-settings channels from the Dart side under Robolectric: keyboard
 * language, app locale, media volume, external apps, screen brightness, orientation and screen
 * corners. The @Before method clears the leave flag, starts the process and builds a fully set-up
 * activity. call() sends a method call, fails with the reply's text unless it succeeded, and
 * returns the value. Streams are listened to through the Dart side and driven through broadcasts
 * or content-observer notifications. idle() runs the main looper so that those posted deliveries
 * arrive.
 */
package com.syvilix.quanorix.quanorix_main

import android.app.LocaleManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.media.AudioManager
import android.os.LocaleList
import android.os.Looper
import android.provider.Settings
import android.view.InsetsState
import android.view.RoundedCorner
import android.view.RoundedCorners
import android.view.Surface
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.view.inputmethod.InputMethodSubtype
import io.flutter.embedding.engine.dart.DartSide
import org.junit.After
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDisplay

@RunWith(RobolectricTestRunner::class)
class DeviceSettingsChannelsTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private lateinit var controller: ActivityController<MainActivity>
    private val activity: MainActivity get() = controller.get()
    private val dart: DartSide get() = activity.flutterEngine!!.dartExecutor.dartSide

    @Before
    fun start() {
        // exitPending is kept on the class, so it is cleared here before the external-app test
        // checks it.
        AppLifecycleChannel.exitPending = false
        Start.startProcess()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    @After
    fun finish() {
        controller.pause().stop().destroy()
    }

    /**
     * The reply's text is the assertion message, so a failing call shows its error code and
     * message.
     */
    private fun call(channel: String, method: String, args: Any? = null): Any? =
        dart.invokeMethod(channel, method, args).also { assertEquals(it.toString(), DartSide.Status.SUCCESS, it.status()) }.value()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Sets the language tag of the current input method subtype, which the keyboard channel reads.
     */
    private fun keyboard(tag: String) = shadowOf(activity.getSystemService(InputMethodManager::class.java))
        .setCurrentInputMethodSubtype(InputMethodSubtype.InputMethodSubtypeBuilder().setLanguageTag(tag).build())

    @Test
    fun keyboardLanguageIsAnsweredAndSentOnChangesWhileListened() {
        keyboard("fr-FR")
        assertEquals("fr-FR", call("keyboard_language_channel/method", "getCurrentLanguage"))
        val tags = dart.listen("keyboard_language_channel", null)
        keyboard("ja-JP")
        // Both the input-method-changed broadcast and a change of the selected-subtype secure
        // setting trigger a fresh read and send.
        activity.sendBroadcast(Intent(Intent.ACTION_INPUT_METHOD_CHANGED))
        idle()
        keyboard("de-DE")
        activity.contentResolver.notifyChange(Settings.Secure.getUriFor(Settings.Secure.SELECTED_INPUT_METHOD_SUBTYPE), null)
        idle()
        // An empty tag sends no event, and getCurrentLanguage then answers null.
        keyboard("")
        activity.sendBroadcast(Intent(Intent.ACTION_INPUT_METHOD_CHANGED))
        idle()
        assertEquals(listOf("ja-JP", "de-DE"), tags.events())
        assertNull(call("keyboard_language_channel/method", "getCurrentLanguage"))

        // Cancelling the stream must unregister both the broadcast receiver and the settings
        // observer.
        tags.cancel()
        assertTrue(shadowOf(context as android.app.Application).registeredReceivers.none { it.broadcastReceiver is InputMethodReceiver })
        assertTrue(shadowOf(activity.contentResolver).getContentObservers(Settings.Secure.getUriFor(Settings.Secure.SELECTED_INPUT_METHOD_SUBTYPE)).isEmpty())
    }

    @Test
    fun setAppLocaleSetsAndClearsTheApplicationLocales() {
        val locales = activity.getSystemService(LocaleManager::class.java)
        // The argument is a comma-separated list of language tags, set in order. null clears the
        // list to empty.
        assertEquals(true, call("app_locale_channel", "setAppLocale", "fr-FR,en"))
        assertEquals(LocaleList.forLanguageTags("fr-FR,en"), locales.applicationLocales)
        assertEquals(true, call("app_locale_channel", "setAppLocale", null))
        assertTrue(locales.applicationLocales.isEmpty)
    }

    /**
     * The stream-type extra is left out when stream is null, to check that such broadcasts are
     * ignored.
     */
    private fun volumeChanged(stream: Int?) {
        context.sendBroadcast(Intent("android.media.VOLUME_CHANGED_ACTION").apply {
            if (stream != null) putExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", stream)
        })
        idle()
    }

    @Test
    fun musicVolumeChangesStreamAsAFractionOfTheMaximum() {
        val audio = shadowOf(context.getSystemService(AudioManager::class.java))
        audio.setStreamMaxVolume(15)
        audio.setStreamVolume(7)
        val volumes = dart.listen("quanorix_media_volume", null)
        // Only music-stream changes are sent, as volume over maximum: 7 of 15 gives 7.0 / 15,
        // about 0.467. The ring and extra-less broadcasts send nothing, and a maximum of 0 gives
        // 0.0 instead of a division by zero.
        volumeChanged(AudioManager.STREAM_MUSIC)
        volumeChanged(AudioManager.STREAM_RING)
        volumeChanged(null)
        audio.setStreamMaxVolume(0)
        volumeChanged(AudioManager.STREAM_MUSIC)
        assertEquals(listOf(7.0 / 15, 0.0), volumes.events())

        // After cancelling, a further change adds no event and the volume receiver is gone.
        volumes.cancel()
        volumeChanged(AudioManager.STREAM_MUSIC)
        assertEquals(2, volumes.events().size)
        assertTrue(shadowOf(context as android.app.Application).registeredReceivers.none { it.broadcastReceiver is VolumeEventReceiver })
    }

    @Test
    fun externalAppsAreFoundAndLaunchedAsALeave() {
        // The package is installed with a launcher activity, which is the entry point that
        // launchApp starts.
        val wallet = ComponentName("com.example.wallet", "com.example.wallet.Main")
        shadowOf(context.packageManager).apply {
            installPackage(PackageInfo().apply { packageName = wallet.packageName })
            addActivityIfNotPresent(wallet)
            addIntentFilterForActivity(wallet, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
        assertEquals(true, call("external_wallet_channel", "isAppInstalled", mapOf("packageName" to wallet.packageName)))
        assertEquals(false, call("external_wallet_channel", "isAppInstalled", mapOf("packageName" to "com.example.none")))
        // Launching a missing package answers false and leaves the exit flag alone.
        assertEquals(false, call("external_wallet_channel", "launchApp", mapOf("packageName" to "com.example.none")))
        assertFalse(AppLifecycleChannel.exitPending)

        assertEquals(true, call("external_wallet_channel", "launchApp", mapOf("packageName" to wallet.packageName)))
        assertEquals(wallet, shadowOf(activity).nextStartedActivity.component)
        // A successful launch starts that launcher component and sets exitPending, so going to the
        // other app is marked as a leave.
        assertTrue(AppLifecycleChannel.exitPending)
    }

    @Test
    fun brightnessIsSetOnTheWindowAndResetToTheSystems() {
        // The level is written to the window's screenBrightness as a float.
        assertNull(call("screen_brightness_channel", "setScreenBrightness", mapOf("level" to 0.25)))
        assertEquals(0.25f, activity.window.attributes.screenBrightness)
        // A call without a level is refused as INVALID_ARG and leaves the earlier level in place.
        val missing = dart.invokeMethod("screen_brightness_channel", "setScreenBrightness", emptyMap<String, Any>())
        assertEquals("INVALID_ARG", missing.errorCode())
        assertEquals(0.25f, activity.window.attributes.screenBrightness)
        // Reset hands brightness back to the system through BRIGHTNESS_OVERRIDE_NONE.
        assertNull(call("screen_brightness_channel", "resetScreenBrightness"))
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, activity.window.attributes.screenBrightness)
    }

    @Test
    fun brightnessRouterMethodsSwitchToManualModeAndOpenWriteSettings() {
        assertEquals(true, call("screen_brightness_channel", "setManualMode"))
        // Manual mode is written to the system brightness-mode setting.
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(context.contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE))
        assertEquals(true, call("screen_brightness_channel", "openWriteSettings"))
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, opened.action)
        // The write-settings screen is opened for this app's own package URI.
        assertEquals("package:${context.packageName}", opened.dataString)
        assertEquals(DartSide.Status.NOT_IMPLEMENTED, dart.invokeMethod("screen_brightness_channel", "nope", null).status())
    }

    private fun setting(name: String) = Settings.System.getInt(context.contentResolver, name)

    @Test
    fun orientationSwitchesTheSystemRotationAndReadsTheDisplay() {
        val channel = "com.quanorix.io/orientation"
        // Locking and unlocking write ACCELEROMETER_ROTATION as 0 and 1, and
        // isSystemRotationLocked reads that value back.
        assertNull(call(channel, "disableAutoRotation"))
        assertEquals(0, setting(Settings.System.ACCELEROMETER_ROTATION))
        assertEquals(true, call(channel, "isSystemRotationLocked"))
        assertNull(call(channel, "enableAutoRotation"))
        assertEquals(false, call(channel, "isSystemRotationLocked"))
        // allowOrientation with type 2 stores ROTATION_180 as the user rotation and keeps
        // auto-rotation on. setLockedOrientation with type 3 stores ROTATION_270 and turns
        // auto-rotation off.
        assertNull(call(channel, "allowOrientation", mapOf("type" to 2)))
        assertEquals(Surface.ROTATION_180, setting(Settings.System.USER_ROTATION))
        assertEquals(1, setting(Settings.System.ACCELEROMETER_ROTATION))
        assertNull(call(channel, "setLockedOrientation", mapOf("type" to 3)))
        assertEquals(Surface.ROTATION_270, setting(Settings.System.USER_ROTATION))
        assertEquals(0, setting(Settings.System.ACCELEROMETER_ROTATION))

        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90)
        // A display rotated by ROTATION_90 is reported as LANDSCAPE_LEFT's index.
        assertEquals(OrientationType.LANDSCAPE_LEFT.index, call(channel, "getOrientation"))
        // An unknown orientation type fails with native_orientation_error, and unknown methods are
        // not implemented.
        assertEquals("native_orientation_error", dart.invokeMethod(channel, "allowOrientation", mapOf("type" to 9)).errorCode())
        assertEquals(DartSide.Status.NOT_IMPLEMENTED, dart.invokeMethod(channel, "nope", null).status())
    }

    @Test
    fun orientationCallsFromAnotherThreadAreAnsweredOnTheMainThread() {
        lateinit var reply: DartSide.Reply
        // The call is made and joined on a worker thread, so its reply can only be done once the
        // main looper has run the posted work.
        Thread { reply = dart.invokeMethod("com.quanorix.io/orientation", "disableAutoRotation", null) }.apply { start(); join() }
        assertFalse(reply.isDone)
        idle()
        assertEquals(DartSide.Status.SUCCESS, reply.status())
        assertEquals(0, setting(Settings.System.ACCELEROMETER_ROTATION))
    }

    @Test
    @Config(qualifiers = "xhdpi")
    fun cornerRadiiAreTheDisplaysRoundedCornersInLogicalPixels() {
        // The window manager's insets state carries the display's rounded corners; the bottom-left one is absent.
        val insets = activity.window.decorView.viewRootImpl.insetsController
        // A copy of the controller's current state, so that the edited corners can be pushed in as
        // a new state.
        val state = InsetsState(insets.state, true)
        // The display frame's size places the right and bottom corners at the frame's edges.
        val (w, h) = state.displayFrame.run { width() to height() }
        // The three present corners have radii of 30, 60 and 90 device pixels.
        state.roundedCorners = RoundedCorners(
            RoundedCorner(RoundedCorner.POSITION_TOP_LEFT, 30, 30, 30), RoundedCorner(RoundedCorner.POSITION_TOP_RIGHT, 60, w - 60, 60),
            RoundedCorner(RoundedCorner.POSITION_BOTTOM_RIGHT, 90, w - 90, h - 90), RoundedCorner(RoundedCorner.POSITION_BOTTOM_LEFT),
        )
        // The controller passes the new state on, and idling lets any posted updates run before
        // the channel is asked.
        insets.onStateChanged(state)
        idle()
        // getCornerRadii divides by the given ratio: 30, 60 and 90 over 3.0 give 10, 20 and 30.
        // The bottom-left corner reports 0.0.
        assertEquals(mapOf("topLeft" to 10.0, "topRight" to 20.0, "bottomLeft" to 0.0, "bottomRight" to 30.0),
            call("com.quanorix.io/screen_corners", "getCornerRadii", mapOf("devicePixelRatio" to 3.0)))
        // Without a ratio, the xhdpi density of 2 from @Config is used: 30, 60 and 90 give 15, 30
        // and 45.
        assertEquals(mapOf("topLeft" to 15.0, "topRight" to 30.0, "bottomLeft" to 0.0, "bottomRight" to 45.0),
            call("com.quanorix.io/screen_corners", "getScreenCornerRadius"))
    }

    @Test
    fun cornerRadiiAreNullBeforeTheWindowIsAttached() {
        // This activity is only created, so its window is not attached yet and both methods
        // succeed with a null value.
        val created = Robolectric.buildActivity(MainActivity::class.java).create()
        val side = created.get().flutterEngine!!.dartExecutor.dartSide
        assertEquals("success null", side.invokeMethod("com.quanorix.io/screen_corners", "getCornerRadii", null).toString())
        assertEquals("success null", side.invokeMethod("com.quanorix.io/screen_corners", "getScreenCornerRadius", null).toString())
        // Destroyed here, since @After only ends the controller built in @Before.
        created.destroy()
    }
}

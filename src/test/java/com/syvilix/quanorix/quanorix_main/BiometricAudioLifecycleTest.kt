/*
 * Runs MainActivity under Robolectric and calls its biometric, accessibility, call-audio,
 * proximity and app-lifecycle channels as Dart would, checking the replies against shadowed system
 * services. Each test builds its own activity with start(). call() asserts a successful reply and
 * returns its value, and idle() runs the main looper so that posted work and callbacks to Dart
 * land before they are checked. Outcomes that the app pushes to Dart are read back from the
 * recorded Dart-side invocations.
 */
package com.syvilix.quanorix.quanorix_main

import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.hardware.biometrics.BiometricManager
import android.media.AudioManager
import android.os.Looper
import android.view.accessibility.AccessibilityManager
import io.flutter.embedding.engine.dart.DartSide
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowPowerManager
import org.robolectric.shadows.ShadowSensor
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BiometricAudioLifecycleTest {
    /**
     * The application context, whose system services are the shadows that the tests configure.
     */
    private val context: Context = RuntimeEnvironment.getApplication()
    private lateinit var controller: ActivityController<MainActivity>
    /**
     * A getter, since controller is replaced on every start() and the engine must be the current
     * activity's.
     */
    private val dart: DartSide get() = controller.get().flutterEngine!!.dartExecutor.dartSide

    @Before
    fun startProcess() {
        // These flags live on the class, not on an activity, so they are cleared before each test
        // to keep one test's leave from affecting the next.
        AppLifecycleChannel.exitPending = false
        AppLifecycleChannel.userLeaving = false
        Start.startProcess()
    }

    /**
     * Tests that already destroyed the activity themselves are skipped here, since a second
     * destroy is not wanted.
     */
    @After
    fun finish() {
        // ProcessLifecycleOwner counts started activities for the whole process, so none is left running.
        if (!controller.get().isDestroyed) controller.pause().stop().destroy()
    }

    private fun start() {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    /**
     * Fails the test on any error or not-implemented reply, so callers only ever see values of
     * successful calls.
     */
    private fun call(channel: String, method: String, args: Any? = null): Any? =
        dart.invokeMethod(channel, method, args).also { assertEquals(DartSide.Status.SUCCESS, it.status()) }.value()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun biometricQueriesFollowTheManagersStatus() {
        start()
        val biometrics = Shadow.extract<ShadowBiometricManager>(context.getSystemService(BiometricManager::class.java))
        // With canAuthenticate true, the device counts as supported and fingerprint is the one
        // biometric listed. With false, all three answers turn negative or empty.
        biometrics.setCanAuthenticate(true)
        assertEquals(true, call("native_biometric_channel", "isDeviceSupported"))
        assertEquals(true, call("native_biometric_channel", "canCheckBiometrics"))
        assertEquals(listOf("fingerprint"), call("native_biometric_channel", "getAvailableBiometrics"))

        biometrics.setCanAuthenticate(false)
        assertEquals(false, call("native_biometric_channel", "isDeviceSupported"))
        assertEquals(false, call("native_biometric_channel", "canCheckBiometrics"))
        assertEquals(emptyList<String>(), call("native_biometric_channel", "getAvailableBiometrics"))
    }

    private fun authenticate() {
        // authenticate replies null at once, and the outcome only arrives later as a call to Dart.
        // Idling lets the prompt come up.
        assertNull(call("native_biometric_channel", "authenticate", mapOf("localizedReason" to "Pay", "authType" to "face")))
        idle()
    }

    @Test
    fun authenticateRepliesAtOnceAndSendsTheOutcomeToDart() {
        start()
        authenticate()
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        idle()
        // The success map echoes the authType sent with the request.
        val result = dart.invocations("native_biometric_channel", "onAuthenticationResult").single().value as Map<*, *>
        assertEquals(true, result["isSuccess"])
        assertEquals("face", result["authType"])

        authenticate()
        // Error 7 must come out as LockedOut, with isLocked true and isCancelled false, and the
        // message must be passed through unchanged.
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(7, "Too many attempts")
        idle()
        val error = dart.invocations("native_biometric_channel", "onAuthenticationError").single().value as Map<*, *>
        assertEquals("LockedOut", error["errorCode"])
        assertEquals(true, error["isLocked"])
        assertEquals(false, error["isCancelled"])
        assertEquals("Too many attempts", error["errorMessage"])

        authenticate()
        // Error 10 maps to UserCancel with isCancelled true. last() is taken because the earlier
        // error is still recorded.
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(10, "Cancelled")
        idle()
        val cancelled = dart.invocations("native_biometric_channel", "onAuthenticationError").last().value as Map<*, *>
        assertEquals(listOf("UserCancel", false, true), listOf(cancelled["errorCode"], cancelled["isLocked"], cancelled["isCancelled"]))
    }

    @Test
    fun aFailedAttemptIsReportedAndThePromptStaysForARetry() {
        start()
        authenticate()
        // A failed attempt is reported as onAuthenticationFailed without ending the session, so no
        // error goes out and a later success still produces exactly one result.
        ShadowBiometricPrompt.failCurrentSessionOnce()
        idle()
        val failed = dart.invocations("native_biometric_channel", "onAuthenticationFailed").single().value as Map<*, *>
        assertEquals("authentication_failed", failed["errorCode"])
        assertTrue(dart.invocations("native_biometric_channel", "onAuthenticationError").isEmpty())
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        idle()
        assertEquals(1, dart.invocations("native_biometric_channel", "onAuthenticationResult").size)
    }

    @Test
    fun cancelAuthenticationDismissesARunningPrompt() {
        start()
        authenticate()
        // The running prompt is held as androidx.biometric's fragment. Its presence shows the
        // prompt is up, and its absence after cancelling shows it was dismissed.
        assertTrue(controller.get().supportFragmentManager.findFragmentByTag("androidx.biometric.BiometricFragment") != null)
        assertNull(call("native_biometric_channel", "cancelAuthentication"))
        idle()
        assertNull(controller.get().supportFragmentManager.findFragmentByTag("androidx.biometric.BiometricFragment"))
    }

    @Test
    fun accessibilityAnswersTheManagersState() {
        start()
        // isEnabled answers whatever the accessibility manager reports.
        shadowOf(context.getSystemService(AccessibilityManager::class.java)).setEnabled(true)
        assertEquals(true, call("com.quanorix.io/accessibility", "isEnabled"))
    }

    @Test
    fun setSpeakerSwitchesTheSpeakerphone() {
        start()
        // The reply echoes the new speakerphone state.
        assertEquals(true, call("app_call_audio", "setSpeaker", mapOf("on" to true)))
        assertTrue(controller.get().getSystemService(AudioManager::class.java).isSpeakerphoneOn)
    }

    @Test
    fun setProximitySensorHoldsOneProximityWakeLockOnlyWithTheSensor() {
        start()
        // Without the proximity sensor feature, the call answers false and creates no wake lock.
        assertEquals(false, call("app_call_audio", "setProximitySensor", mapOf("on" to true)))
        assertNull(ShadowPowerManager.getLatestWakeLock())

        shadowOf(context.packageManager).setSystemFeature("android.hardware.sensor.proximity", true)
        assertEquals(true, call("app_call_audio", "setProximitySensor", mapOf("on" to true)))
        val lock = ShadowPowerManager.getLatestWakeLock()
        assertEquals("quanorix:proximity", shadowOf(lock).tag)
        // Turning it on again reuses the held lock rather than creating a second one, and turning
        // it off releases that lock.
        assertEquals(true, call("app_call_audio", "setProximitySensor", mapOf("on" to true)))
        assertSame(lock, ShadowPowerManager.getLatestWakeLock())
        assertTrue(lock.isHeld)
        assertEquals(true, call("app_call_audio", "setProximitySensor", mapOf("on" to false)))
        assertFalse(lock.isHeld)
    }

    @Test
    fun proximityReadingsStreamWhileListenedAndDestroyUnregisters() {
        // The sensor is registered before the activity starts, so it is found when isAvailable
        // asks.
        val sensor = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY)
        val sensors = shadowOf(context.getSystemService(SensorManager::class.java))
        sensors.addSensor(sensor)
        start()
        assertEquals(true, call("quanorix_proximity_sensor/method", "isAvailable"))
        val readings = dart.listen("quanorix_proximity_sensor", null)
        // Each event's first value is streamed as a double while the stream is listened to.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, floatArrayOf(0f)).build())
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, floatArrayOf(5f)).build())
        assertEquals(listOf(0.0, 5.0), readings.events())

        // Destroying the activity must unregister every sensor listener.
        controller.pause().stop().destroy()
        assertTrue(sensors.listeners.isEmpty())
    }

    @Test
    fun lifecycleSendsForegroundAndBackgroundOnlyAfterTheUserLeft() {
        start()
        val events = dart.listen("quanorix_app_real_lifecycle", null)
        // Listening first sends the current foreground state.
        assertEquals(listOf("foreground"), events.events())

        controller.pause().stop()
        // One second of looper time passes after stopping, so any delayed report would have been
        // sent; without a user leave, none is.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(listOf("foreground"), events.events())

        controller.restart().resume()
        // userLeaving before the stop marks it as a real leave, so the restart's foreground is now
        // followed by background.
        controller.userLeaving()
        controller.pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(listOf("foreground", "foreground", "background"), events.events())

        controller.restart().resume()
        // A screen-off broadcast before stopping counts as leaving as well.
        context.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
        controller.pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(listOf("foreground", "foreground", "background", "foreground", "background"), events.events())
    }

    @Test
    fun lifecycleMethodsAnswerTheLockStateAndBringTheAppForward() {
        start()
        // isScreenLocked reports the keyguard's locked state.
        assertEquals(false, call("quanorix_app_real_lifecycle/method", "isScreenLocked"))
        shadowOf(context.getSystemService(KeyguardManager::class.java)).setKeyguardLocked(true)
        assertEquals(true, call("quanorix_app_real_lifecycle/method", "isScreenLocked"))

        // bringToForeground starts MainActivity with REORDER_TO_FRONT, so an existing instance is
        // brought to the front.
        assertNull(call("quanorix_app_real_lifecycle/method", "bringToForeground"))
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component?.className)
        assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, started.flags and Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
    }
}

/*
 * Hosts the Flutter UI and connects native features to Dart through method and event channels
 * built on the engine's binary messenger. configureFlutterEngine creates every channel object and
 * forwards any notification-tap intent present at cold start, and onNewIntent forwards later taps.
 * A shared PipCoordinator holds per-client picture-in-picture requests and callbacks, which the
 * PiP lifecycle overrides read to pick the highest-priority client. The static flags on
 * AppLifecycleChannel are set when activities of other packages are started, cleared on resume or
 * activity result, and read in onUserLeaveHint. onDestroy detaches handlers and unregisters
 * receivers and observers from each channel object in turn.
 */
package com.syvilix.quanorix.quanorix_main

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.WindowManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import app.biometric.BiometricSession
import com.cloudwebrtc.webrtc.FlutterWebRTCPlugin
import com.istornz.live_activities.LiveActivityManagerHolder
import io.flutter.embedding.android.FlutterFragmentActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel

class MainActivity : FlutterFragmentActivity() {
    private lateinit var pipChannel: PipChannelController
    private lateinit var proximitySensorService: ProximitySensorService
    private lateinit var messenger: BinaryMessenger
    /**
     * Created lazily on first access and shared by the PiP method channel, the video PiP
     * controller and the PiP lifecycle overrides, so all of them see the same request map and
     * active client.
     */
    private val pipCoordinator: PipCoordinator by lazy { PipCoordinator(this) }
    private var videoPipChannel: VideoPipController? = null
    private lateinit var keyboardLanguageChannel: KeyboardLanguageHandler
    private var appLocaleChannel: AppLocaleChannel? = null
    private var screenBrightnessChannel: ScreenBrightnessChannel? = null
    private var orientationChannel: OrientationChannel? = null
    private var screenCornersChannel: ScreenCornersChannel? = null
    private var mediaVolumeChannel: VolumeStreamHandler? = null
    private var externalWalletChannel: ExternalWalletChannel? = null
    private var screenShareController: ScreenShareController? = null
    private var appLifecycleChannel: AppLifecycleChannel? = null
    private var notificationClickChannel: MethodChannel? = null
    /**
     * Holds only the channels constructed directly in configureFlutterEngine, so onDestroy can
     * clear their handlers in one pass; channels owned by helper objects are torn down one by one
     * instead.
     */
    private val channels = mutableListOf<MethodChannel>()
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        // Every channel below must be built on this messenger, so it is captured before any of
        // them is created.
        messenger = flutterEngine.dartExecutor.binaryMessenger

        pipChannel = PipChannelController(pipCoordinator, messenger)
        videoPipChannel = VideoPipController(applicationContext, pipCoordinator, messenger)
        proximitySensorService = ProximitySensorService(this, messenger)
        appLifecycleChannel = AppLifecycleChannel(applicationContext, messenger)
        // Assigned before processMessageIntent runs at the end of this method, because that
        // function returns early while this field is null.
        notificationClickChannel = MethodChannel(messenger, "notification_click")
        val biometricChannel = MethodChannel(messenger, "native_biometric_channel")
        val biometricApiSession = BiometricSession(this, biometricChannel)
        biometricChannel.setMethodCallHandler(MethodChannelRouter(biometricApiSession, 7))
        channels.add(biometricChannel)

        val callAudioChannel = MethodChannel(messenger, "app_call_audio")
        // The setup object is not kept; only the channel is added to channels, so onDestroy can
        // clear its handler.
        CallAudioChannel(this, callAudioChannel)
        channels.add(callAudioChannel)

        val accessibilityChannel = MethodChannel(
            messenger,
            "com.quanorix.io/accessibility"
        )
        accessibilityChannel.setMethodCallHandler(MethodChannelRouter(this, 6))
        channels.add(accessibilityChannel)
        keyboardLanguageChannel = KeyboardLanguageHandler(this, messenger)
        appLocaleChannel = AppLocaleChannel(this, messenger)
        screenBrightnessChannel = ScreenBrightnessChannel(this, messenger)
        mediaVolumeChannel = VolumeStreamHandler(applicationContext, messenger)
        orientationChannel = OrientationChannel(applicationContext, messenger)
        screenCornersChannel = ScreenCornersChannel(this, messenger)
        externalWalletChannel = ExternalWalletChannel(this, messenger)
        // 与 flutter_webrtc 同一 Engine 的插件实例（供 VoiceMorphChannel 与 ScreenShareController 使用）
        val webRtcFromEngine: FlutterWebRTCPlugin? =
            flutterEngine.plugins.get(FlutterWebRTCPlugin::class.java) as? FlutterWebRTCPlugin
        val sharedWebRtc = FlutterWebRTCPlugin.sharedSingleton
        // A warning is logged when the engine-registered plugin and the static singleton are
        // distinct instances; both consumers below receive the engine instance, which is null when
        // the plugin is not registered on this engine.
        if (webRtcFromEngine != null && sharedWebRtc != null && webRtcFromEngine !== sharedWebRtc) {
            android.util.Log.w(
                "MainActivity",
                "FlutterWebRTC: engine plugin id=${System.identityHashCode(webRtcFromEngine)} != sharedSingleton id=${System.identityHashCode(sharedWebRtc)} (变声应使用 engine 注册实例)",
            )
        }
        // The constructed object is not stored, so onDestroy has nothing to tear down for it.
        VoiceMorphChannel(messenger, webRtcFromEngine)
        screenShareController = ScreenShareController(this, messenger, webRtcFromEngine)

        Log.d("MainActivity", "FlutterEngine configured, processing initial intent")
        // The 'cold_start' tag lets Dart tell a tap that launched the activity apart from one
        // delivered through onNewIntent.
        processMessageIntent(intent, "cold_start")

        LiveActivityManagerHolder.instance = LiveActivityNotification(this)
    }

    /**
     * 在 startActivity / startActivityForResult 时调用。
     * - 目标是自己包名 → 不标记
     * - 其他目标 → AppLifecycleChannel.exitPending=true（ourExitPending）
     */
    private fun markExitPending(intent: Intent?) {
        // A null intent or an implicit intent without a resolved component yields null here, and
        // that also counts as leaving the app.
        val targetPkg = intent?.component?.packageName
        if (targetPkg != null && targetPkg == packageName) {
            return
        }
        // Cleared again in onResume and onActivityResult; while it is set, onUserLeaveHint does
        // not set userLeaving.
        AppLifecycleChannel.exitPending = true
        Log.d("MainActivity", "startActivity -> ourExitPending=true (target=$targetPkg)")
    }

    /**
     * Sends a notification tap to Dart as a notificationTap call. It requires the click channel to
     * exist, non-empty extras and a notification_payload string; if any is missing it only logs
     * and returns.
     */
    private fun processMessageIntent(intent: Intent?, source: String) {
        val channel = notificationClickChannel
        if (channel == null || intent == null) {
            Log.d("MainActivity", "processMessageIntent($source) - Channel not ready or intent null")
            return
        }

        val extras = intent.extras
        if (extras == null || extras.isEmpty) {
            Log.d("MainActivity", "processMessageIntent($source) - No extras found")
            return
        }

        val payloadString = intent.getStringExtra("notification_payload")
        if (payloadString == null) {
            Log.d("MainActivity", "processMessageIntent($source) - No notification_payload found")
            return
        }

        Log.d("MainActivity", "processMessageIntent($source) - Processing notification with payload: $payloadString")

        // All extras are copied, not only the payload key, but only String, Boolean, Int, Long,
        // Double and Float values; Float is widened to Double, and other types such as bundles or
        // arrays are dropped.
        val payloadMap = mutableMapOf<String, Any?>()
        extras.keySet()?.forEach { key ->
            when (val value = extras.get(key)) {
                is String -> payloadMap[key] = value
                is Boolean -> payloadMap[key] = value
                is Int -> payloadMap[key] = value
                is Long -> payloadMap[key] = value
                is Double -> payloadMap[key] = value
                is Float -> payloadMap[key] = value.toDouble()
            }
        }

        // Example: a warm tap with extras {notification_payload="x", count=2} sends
        // {source=new_intent, extras={notification_payload=x, count=2}, timestamp=current epoch
        // millis}.
        val event = mapOf(
            "source" to source,
            "extras" to payloadMap,
            "timestamp" to System.currentTimeMillis()
        )

        try {
            channel.invokeMethod("notificationTap", event)
            Log.d("MainActivity", "processMessageIntent($source) - Successfully sent to Flutter")
            Log.d("MainActivity", "Extras sent: $payloadMap")
            // Only intents from onNewIntent have their payload keys removed after a successful
            // send, so the stored intent no longer carries a payload; the cold-start intent keeps
            // its keys.
            if (source == "new_intent") {
                intent.removeExtra("notification_payload")
                intent.removeExtra("notification_source")
            }
        } catch (e: Exception) {
            // Failures from invokeMethod are logged and swallowed, and in that case the extras
            // stay in place.
            Log.e("MainActivity", "processMessageIntent($source) - Failed to send to Flutter", e)
        }
    }

    /**
     * Sets this window's brightness, 0.0 to 1.0; a negative level (the reset sends -1.0) hands the
     * brightness back to the system setting.
     */
    fun setAppBrightness(level: Double) {
        window.attributes = window.attributes.also {
            it.screenBrightness = if (level < 0) WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE else level.toFloat()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Returning from a started activity clears the flag set by markExitPending before the
        // superclass delivers the result.
        AppLifecycleChannel.exitPending = false
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 根据屏幕大小设置默认方向：平板自适应旋转，手机锁定竖屏
        val smallestWidth = resources.configuration.smallestScreenWidthDp
        // smallestScreenWidthDp does not change with rotation, so a phone 411dp wide is locked to
        // portrait, while a device 600dp or wider keeps the default rotation behaviour.
        if (smallestWidth < 600) {
            // 手机：锁定竖屏
            requestedOrientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // 平板（>= 600dp）：不设置方向

        // 使用当前分辨率下刷新率最高的显示模式
        val display = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            // On API 30 and later this reads the activity's display property; the local variable
            // of the same name takes effect only after this initializer.
            display
        else
            @Suppress("DEPRECATION") windowManager.defaultDisplay

        // Picks the highest refresh rate at the current physical resolution. For example, with
        // modes 1080x2400 at 60 and 120 Hz and 1440x3200 at 120 Hz, and a current mode of
        // 1080x2400 at 60 Hz, the 1080x2400 at 120 Hz mode is chosen.
        display?.let { d ->
            val currentMode = d.mode ?: return@let
            val highest = d.supportedModes
                ?.filter {
                    it.physicalWidth == currentMode.physicalWidth &&
                            it.physicalHeight == currentMode.physicalHeight
                }
                ?.maxByOrNull { it.refreshRate }
            // The attributes object is assigned back to the window so the window manager applies
            // the new preferred mode; nothing changes when the current mode is already the
            // fastest.
            if (highest != null && highest.modeId != currentMode.modeId) {
                window.attributes = window.attributes.also {
                    it.preferredDisplayModeId = highest.modeId
                }
            }
        }
    }

    override fun onDestroy() {
        channels.forEach { it.setMethodCallHandler(null) }
        channels.clear()

        // The sensor listener is unregistered only when a sensor was found; then both channels are
        // detached and the event sink is dropped.
        val proximity = proximitySensorService
        proximity.sensor?.let { proximity.sensorManager.unregisterListener(proximity, it) }
        proximity.methodChannel.setMethodCallHandler(null)
        proximity.eventChannel.setStreamHandler(null)
        proximity.eventSink = null

        if (::pipChannel.isInitialized) {
            pipChannel.methodChannel.setMethodCallHandler(null)
        }

        // Detaches video PiP from the shared coordinator by removing its actions provider,
        // callback and request; params are recomputed only when a video request was actually
        // pending.
        videoPipChannel?.let { video ->
            video.methodChannel.setMethodCallHandler(null)
            video.eventChannel.setStreamHandler(null)
            val coordinator = video.coordinator
            coordinator.actionsProvider = null
            // runCatching absorbs the exception thrown when the receiver was never registered.
            runCatching { video.context.unregisterReceiver(video.receiver) }
            val client = PipClient.VIDEO
            coordinator.callbacks.remove(client)
            if (coordinator.requests.remove(client) != null) {
                coordinator.updateParams()
            }
        }
        videoPipChannel = null

        // Removes the process-lifecycle observer and the receiver, and detaches both channels
        // along with the event sink.
        appLifecycleChannel?.let { service ->
            service.eventChannel.setStreamHandler(null)
            service.methodChannel.setMethodCallHandler(null)
            service.foregroundObserver?.let { ProcessLifecycleOwner.get().lifecycle.removeObserver(it) }
            service.foregroundObserver = null
            service.eventSink = null
            runCatching { service.context.unregisterReceiver(service.screenOffReceiver) }
        }
        appLifecycleChannel = null

        val keyboard = keyboardLanguageChannel
        val keyboardContext = keyboard.activity
        // Failures to unregister the receiver are ignored; the content observer is unregistered
        // only when one is present.
        keyboard.receiver?.let {
            try {
                keyboardContext.unregisterReceiver(it)
            } catch (e: Exception) {
                // 未注册时忽略
            }
        }
        keyboard.observer?.let { keyboardContext.contentResolver.unregisterContentObserver(it) }
        keyboard.receiver = null
        keyboard.observer = null

        appLocaleChannel?.methodChannel?.setMethodCallHandler(null)
        screenBrightnessChannel?.methodChannel?.setMethodCallHandler(null)

        // Only IllegalArgumentException is caught here, which is what unregisterReceiver throws
        // for a receiver that is not registered.
        mediaVolumeChannel?.let { handler ->
            handler.receiver?.let {
                try {
                    handler.context.unregisterReceiver(it)
                } catch (e: IllegalArgumentException) {
                    // 未注册时忽略
                }
            }
            handler.receiver = null
            handler.eventChannel.setStreamHandler(null)
        }

        orientationChannel?.methodChannel?.setMethodCallHandler(null)
        screenCornersChannel?.methodChannel?.setMethodCallHandler(null)
        externalWalletChannel?.channel?.setMethodCallHandler(null)
        externalWalletChannel = null

        // Screen sharing is stopped before its channel is detached, then quitSafely lets the
        // handler thread finish the messages already queued.
        screenShareController?.let { worker ->
            worker.stopCapture()
            worker.channel.setMethodCallHandler(null)
            worker.thread.quitSafely()
        }
        screenShareController = null
        // The live-activity manager holds this activity; the next activity sets its own.
        LiveActivityManagerHolder.instance = null
        // Called only after all channel objects have been detached.
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes later getIntent calls return this tap intent instead of the launch
        // intent.
        setIntent(intent)
        val action = intent.action
        val extrasString = intent.extras?.keySet()?.joinToString()
        Log.d("MainActivity", "onNewIntent called with action: $action, extras: $extrasString")
        if (intent.hasExtra("notification_payload")) {
            processMessageIntent(intent, "new_intent")
        }
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode)

        // 协调器感知 PiP 状态变化
        val coordinator = pipCoordinator
        val callbacks = coordinator.callbacks
        if (isInPictureInPictureMode) {
            // 进入 PiP：选择优先级最高的请求方
            val client = coordinator.requests.keys.maxByOrNull { it.priority }
            coordinator.activeClient = client
            if (client != null) {
                callbacks[client]?.onPipModeChanged(true, false)
            }
        } else {
            // Leaving PiP clears the active client and tells the previous client whether the
            // activity is still at least STARTED.
            val started = coordinator.activity.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
            val previous = coordinator.activeClient
            coordinator.activeClient = null
            if (previous != null) {
                callbacks[previous]?.onPipModeChanged(false, started)
            }
        }

        // 通知 Flutter 侧 inPip 变化
        pipChannel.methodChannel.invokeMethod(
            "pipChanged",
            mapOf("inPip" to isInPictureInPictureMode)
        )
    }

    override fun onResume() {
        super.onResume()
        // 重置 AppLifecycleChannel.exitPending（ourExitPending）
        AppLifecycleChannel.exitPending = false
        // 恢复时清除所有通知
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Every notification of this app is cancelled each time the activity resumes, not only the
        // one that was tapped.
        notificationManager.cancelAll()
        Log.d("NotificationDisplay", "🗑️ 所有通知已取消")
        Log.d("MainActivity", "App resumed - all notifications cancelled")
    }

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()

        if (AppLifecycleChannel.exitPending) {
            Log.d("MainActivity", "onUserLeaveHint skipped: ourExitPending=true")
        } else {
            AppLifecycleChannel.userLeaving = true
            Log.d("MainActivity", "onUserLeaveHint -> userLeaving=true")
        }

        val coordinator = pipCoordinator
        // The same flag that suppresses userLeaving is reused as inChat to limit automatic PiP
        // entry.
        val inChat = AppLifecycleChannel.exitPending
        val requests = coordinator.requests

        // Android 12 以下手动进入 PiP
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            // Below API 31, PiP is entered here by hand: the highest-priority client enters when
            // its request is absent or marked autoEnter, and while the flag is set only a CALL
            // client may enter.
            val client = requests.keys.maxByOrNull { it.priority }
            if (client != null) {
                val request = requests[client]
                if ((request == null || request.autoEnter) && (!inChat || client == PipClient.CALL)) {
                    coordinator.enterPip(client)
                }
            }
        }
    }

    /**
     * All four start overloads mark the exit before delegating, so the flag is already set when
     * the launch's lifecycle callbacks run.
     */
    override fun startActivity(intent: Intent) {
        markExitPending(intent)
        super.startActivity(intent)
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        markExitPending(intent)
        super.startActivityForResult(intent, requestCode)
    }

    override fun startActivity(intent: Intent, options: android.os.Bundle?) {
        markExitPending(intent)
        super.startActivity(intent, options)
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int, options: android.os.Bundle?) {
        markExitPending(intent)
        super.startActivityForResult(intent, requestCode, options)
    }
    companion object {
        const val DEFAULT_CODE = 0
    }

}

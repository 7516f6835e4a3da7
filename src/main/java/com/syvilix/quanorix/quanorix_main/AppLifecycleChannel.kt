/*
 * Links a Flutter event stream and a method channel to process-wide lifecycle state. The
 * constructor registers both handlers and a non-exported screen-off receiver. onListen stores the
 * sink and adds an observer that is given this instance, and onCancel removes that observer and
 * clears the sink. Shared flags live in the companion, so code without an instance, such as
 * ScreenOffReceiver, can set them.
 */
package com.syvilix.quanorix.quanorix_main

import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import androidx.lifecycle.ProcessLifecycleOwner
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * Exposes the app lifecycle to Flutter: events on quanorix_app_real_lifecycle come from an
 * observer on [ProcessLifecycleOwner]; quanorix_app_real_lifecycle/method answers
 * isScreenLocked and bringToForeground. Sets userLeaving on SCREEN_OFF.
 */
class AppLifecycleChannel(
    val context: Context,
    private val messenger: BinaryMessenger,
) : EventChannel.StreamHandler,
    MethodChannel.MethodCallHandler {
    val eventChannel = EventChannel(messenger, "quanorix_app_real_lifecycle")
    val methodChannel = MethodChannel(messenger, "quanorix_app_real_lifecycle/method")
    /**
     * Set in onListen and cleared in onCancel; null means no Flutter listener is attached.
     */
    @JvmField var eventSink: EventChannel.EventSink? = null
    var foregroundObserver: AppLifecycleObserver? = null
    val screenOffReceiver = ScreenOffReceiver()

    init {
        eventChannel.setStreamHandler(this)
        methodChannel.setMethodCallHandler(this)
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering to this receiver, and
        // ContextCompat applies that flag correctly across Android versions.
        ContextCompat.registerReceiver(
            context,
            screenOffReceiver,
            IntentFilter(Intent.ACTION_SCREEN_OFF),
            ContextCompat.RECEIVER_NOT_EXPORTED,
        )
    }

    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        eventSink = events
        // addObserver must run on the main thread; onListen is invoked on the platform thread.
        val observer = AppLifecycleObserver(this)
        foregroundObserver = observer
        ProcessLifecycleOwner.get().lifecycle.addObserver(observer)
    }

    override fun onCancel(arguments: Any?) {
        // When no observer was added, nothing is removed, but the sink is still cleared.
        foregroundObserver?.let {
            ProcessLifecycleOwner.get().lifecycle.removeObserver(it)
        }
        foregroundObserver = null
        eventSink = null
    }

    override fun onMethodCall(
        call: MethodCall,
        result: MethodChannel.Result,
    ) {
        when (call.method) {
            "isScreenLocked" -> {
                val km =
                    context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
                // Reports locked if the device needs credentials to unlock or if the keyguard is
                // currently showing.
                result.success(km.isDeviceLocked || km.isKeyguardLocked)
            }
            "bringToForeground" -> {
                // getLaunchIntentForPackage returns null when the package has no launcher
                // activity; then nothing starts, but the call still succeeds with null.
                val launchIntent =
                    context.packageManager.getLaunchIntentForPackage(context.packageName)
                if (launchIntent != null) {
                    // NEW_TASK is required when starting from a non-activity context, and
                    // REORDER_TO_FRONT brings an existing instance forward instead of creating
                    // another.
                    launchIntent.addFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or
                            Intent.FLAG_ACTIVITY_REORDER_TO_FRONT,
                    )
                    context.startActivity(launchIntent)
                }
                result.success(null)
            }
            else -> result.notImplemented()
        }
    }

    companion object {
        /**
         * Set to true when ACTION_SCREEN_OFF is received.
         */
        @JvmField @Volatile var userLeaving: Boolean = false

        @Volatile var exitPending: Boolean = false
    }
}

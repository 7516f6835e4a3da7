/*
 * Lets Flutter follow the keyboard's language. An event channel streams language tags, and calls
 * on a method channel go to MethodChannelRouter with this object and 5. onListen stores the sink,
 * then registers an InputMethodReceiver for input-method changes and an InputMethodSubtypeObserver
 * on the selected-subtype setting. onCancel unregisters both and clears the sink, after which
 * InputMethodReceiver sends nothing.
 */
package com.syvilix.quanorix.quanorix_main

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.inputmethod.InputMethodManager
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel

class KeyboardLanguageHandler(
    val activity: MainActivity,
    messenger: BinaryMessenger,
) : EventChannel.StreamHandler {
    @JvmField var eventSink: EventChannel.EventSink? = null
    var receiver: InputMethodReceiver? = null
    var observer: InputMethodSubtypeObserver? = null

    init {
        EventChannel(messenger, "keyboard_language_channel")
            .setStreamHandler(this@KeyboardLanguageHandler)
        MethodChannel(messenger, "keyboard_language_channel/method")
            .setMethodCallHandler(MethodChannelRouter(this@KeyboardLanguageHandler, 5))
    }

    fun currentLanguageTag(): String {
        val imm =
            activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val subtype = imm.getCurrentInputMethodSubtype() ?: return ""
        // languageTag is preferred, then locale. With no subtype, or with both values empty, the
        // result is "", which InputMethodReceiver does not send.
        return subtype.languageTag?.takeIf { it.isNotEmpty() }
            ?: subtype.locale?.takeIf { it.isNotEmpty() }
            ?: ""
    }

    override fun onListen(arguments: Any?, sink: EventChannel.EventSink) {
        eventSink = sink
        val inputReceiver = InputMethodReceiver(this)
        receiver = inputReceiver
        activity.registerReceiver(
            inputReceiver,
            IntentFilter(Intent.ACTION_INPUT_METHOD_CHANGED)
        )
        val uri = Settings.Secure.getUriFor(
            Settings.Secure.SELECTED_INPUT_METHOD_SUBTYPE
        )
        observer = InputMethodSubtypeObserver(this, Handler(Looper.getMainLooper()))
        activity.contentResolver.registerContentObserver(uri, false, observer!!)
    }

    override fun onCancel(arguments: Any?) {
        receiver?.let {
            // unregisterReceiver throws if the receiver is not registered; the failure is ignored
            // so the observer and fields are still cleared.
            try {
                activity.unregisterReceiver(it)
            } catch (e: Exception) {
            }
        }
        observer?.let { activity.contentResolver.unregisterContentObserver(it) }
        receiver = null
        observer = null
        eventSink = null
    }
}

/*
 * Forwards system volume-change broadcasts to Flutter over the quanorix_media_volume event channel.
 * Each listen registers a new VolumeEventReceiver bound to that listen's sink and to this handler.
 * Cancel unregisters it, so at most one receiver is held at a time.
 */
package com.syvilix.quanorix.quanorix_main

import android.content.Context
import android.content.IntentFilter
import android.media.AudioManager
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel

class VolumeStreamHandler(val context: Context, messenger: BinaryMessenger) :
    EventChannel.StreamHandler {
    val eventChannel = EventChannel(messenger, "quanorix_media_volume")
    var receiver: VolumeEventReceiver? = null
    val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    init {
        eventChannel.setStreamHandler(this)
    }

    override fun onListen(arguments: Any?, events: EventChannel.EventSink) {
        // Drops any receiver left from an earlier listen. The IllegalArgumentException for a
        // receiver that is no longer registered is swallowed so the new listen still goes ahead.
        receiver?.let { r ->
            try {
                context.unregisterReceiver(r)
            } catch(ignored: IllegalArgumentException) {}
        }
        receiver = null
        val newReceiver = VolumeEventReceiver(events, this)
        context.registerReceiver(newReceiver, IntentFilter("android.media.VOLUME_CHANGED_ACTION"))
        receiver = newReceiver
    }

    override fun onCancel(arguments: Any?) {
        receiver?.let { r ->
            try {
                context.unregisterReceiver(r)
            } catch(ignored: IllegalArgumentException) {}
        }
        receiver = null
    }

}

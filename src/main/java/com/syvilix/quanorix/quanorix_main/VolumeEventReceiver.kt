/*
 * Reports music-stream volume changes as a fraction of the stream's maximum; for example, 7 of 15
 * sends about 0.467. Broadcasts for other streams, or without the extra (read as -1), are ignored,
 * and a maximum of 0 or less sends 0.0.
 */
package com.syvilix.quanorix.quanorix_main

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import io.flutter.plugin.common.EventChannel

class VolumeEventReceiver(
    private val sink: EventChannel.EventSink?,
    private val handler: VolumeStreamHandler,
) : BroadcastReceiver() {
    override fun onReceive(ctx: Context, intent: Intent?) {
        val streamType = intent?.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1) ?: -1
        if (streamType != AudioManager.STREAM_MUSIC) return
        sink?.success(
            handler.audioManager.let { am ->
                val max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                if (max <= 0) 0.0 else am.getStreamVolume(AudioManager.STREAM_MUSIC).toDouble() / max
            }
        )
    }
}

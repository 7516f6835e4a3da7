/*
 * Passes taps on the picture-in-picture media buttons to Dart as action events on the video
 * controller's event sink.
 */
package com.syvilix.quanorix.quanorix_main

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class PipCommandReceiver(
    private val owner: VideoPipController,
) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val command = intent.getStringExtra("command") ?: return
        owner.eventSink?.success(mapOf("event" to "action", "action" to command))
    }
}

/*
 * Reacts only to ACTION_SCREEN_OFF and ignores a null intent or any other action. This receiver
 * only ever sets the shared volatile flag to true.
 */
package com.syvilix.quanorix.quanorix_main

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

/**
 * Sets [AppLifecycleChannel.userLeaving] when the screen turns off.
 */
class ScreenOffReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        if (intent?.action == Intent.ACTION_SCREEN_OFF) {
            AppLifecycleChannel.userLeaving = true
            Log.d("AppRealLifecycle", "ACTION_SCREEN_OFF received, set userLeaving=true")
        }
    }
}

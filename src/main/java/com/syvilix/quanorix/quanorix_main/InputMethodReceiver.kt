/*
 * On each input-method-change broadcast, sends the owner's current language tag to its event sink,
 * skipping empty tags and a null sink.
 */
package com.syvilix.quanorix.quanorix_main

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class InputMethodReceiver(private val owner: KeyboardLanguageHandler) : BroadcastReceiver() {
    override fun onReceive(ctx: Context, intent: Intent) {
        val tag = owner.currentLanguageTag()
        if (tag.isNotEmpty()) owner.eventSink?.success(tag)
    }
}

/*
 * Exposes a method channel through which Dart checks a voice effect name against the known set and
 * gets back whether it is accepted.
 */
package com.syvilix.quanorix.quanorix_main

import com.cloudwebrtc.webrtc.FlutterWebRTCPlugin
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

class VoiceMorphChannel(messenger: BinaryMessenger, val webRtcPlugin: FlutterWebRTCPlugin?) {
    private val channel = MethodChannel(messenger, "quanorix_voice_morph")
    val scope = CoroutineScope(Job() + Dispatchers.IO)

    init {
        channel.setMethodCallHandler { call, result ->
            when (call.method) {
                "setEffect" -> {
                    // A non-string argument becomes empty, and the empty name counts as valid
                    // alongside the four listed effects; any other name returns false.
                    val effect = call.arguments as? String ?: ""
                    val valid = effect.isEmpty() || effect in voiceEffects
                    result.success(valid)
                }
                // setEnabled, tuneParams and processAudioFile are the router's voice-morph branch.
                else -> MethodChannelRouter(this, 0).onMethodCall(call, result)
            }
        }
    }

    companion object {
        val voiceEffects = setOf("bubble", "mask", "bass", "playful")
    }
}

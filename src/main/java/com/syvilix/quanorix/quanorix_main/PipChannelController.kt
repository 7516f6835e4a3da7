/*
 * Exposes a Flutter method channel that lets Dart switch picture-in-picture on or off and request
 * entry, handing both to the shared coordinator under the call client. Other methods go to the
 * router's branch 9.
 */
package com.syvilix.quanorix.quanorix_main

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel

class PipChannelController(
    val coordinator: PipCoordinator,
    messenger: BinaryMessenger,
) {
    /**
     * Volatile, so a value written by the channel handler is visible to any other thread that
     * reads it.
     */
    @Volatile
    var enabled: Boolean = false

    val methodChannel = MethodChannel(messenger, "app.pip").apply {
        setMethodCallHandler { call, result ->
            when (call.method) {
                "setEnabled" -> {
                    // A missing argument turns the flag off, and the coordinator refreshes its
                    // parameters right after.
                    enabled = call.argument<Boolean>("enabled") ?: false
                    coordinator.updateParams()
                    result.success(null)
                }
                "trigger" -> {
                    coordinator.enterPip(PipClient.CALL)
                    result.success(null)
                }
                else -> MethodChannelRouter(this@PipChannelController, 9).onMethodCall(call, result)
            }
        }
    }
}

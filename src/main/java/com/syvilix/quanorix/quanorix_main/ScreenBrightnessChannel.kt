/*
 * Forwards brightness requests from Dart to the activity, either as a level to apply or as a
 * reset. Other methods go to MethodChannelRouter with this object and 10.
 */
package com.syvilix.quanorix.quanorix_main

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel

class ScreenBrightnessChannel(
    val activity: MainActivity,
    messenger: BinaryMessenger,
) {
    val methodChannel = MethodChannel(
        messenger,
        "screen_brightness_channel",
    ).apply {
        setMethodCallHandler { call, result ->
            when (call.method) {
                "setScreenBrightness" -> {
                    val level = call.argument<Double>("level")
                    // A missing level gets an INVALID_ARG error and leaves the brightness
                    // unchanged.
                    if (level != null) {
                        activity.setAppBrightness(level)
                        result.success(null)
                    } else result.error("INVALID_ARG", "level is null", null)
                }
                "resetScreenBrightness" -> {
                    // Reset sends -1.0 through the same setter, so setAppBrightness must treat
                    // that value as the reset case.
                    activity.setAppBrightness(-1.0)
                    result.success(null)
                }
                else -> MethodChannelRouter(this@ScreenBrightnessChannel, 10).onMethodCall(call, result)
            }
        }
    }
}

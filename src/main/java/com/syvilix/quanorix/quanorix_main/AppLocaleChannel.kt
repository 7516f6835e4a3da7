/*
 * Binds app_locale_channel for the given activity and sends its calls to a MethodChannelRouter
 * built with this instance and 1.
 */
package com.syvilix.quanorix.quanorix_main

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel

internal class AppLocaleChannel(
    val activity: MainActivity,
    messenger: BinaryMessenger,
) {
    val methodChannel = MethodChannel(messenger, "app_locale_channel")

    init {
        methodChannel.setMethodCallHandler(
            MethodChannelRouter(this, 1),
        )
    }
}

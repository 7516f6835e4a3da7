/*
 * Registers the "external_wallet_channel" method channel and sends its calls to
 * MethodChannelRouter with this object and 4.
 */
package com.syvilix.quanorix.quanorix_main

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel

class ExternalWalletChannel(val activity: MainActivity, messenger: BinaryMessenger) {
    val channel = MethodChannel(messenger, "external_wallet_channel")

    init {
        channel.setMethodCallHandler(MethodChannelRouter(this, 4))
    }
}

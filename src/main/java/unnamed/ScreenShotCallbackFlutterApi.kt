/*
 * Flutter API of the screenshot detector: holds the messenger through which the host sends
 * screenShotCallback to Dart, and the codec of that channel.
 */
package unnamed

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec
import io.flutter.plugin.common.StandardMessageCodec

class ScreenShotCallbackFlutterApi(val binaryMessenger: BinaryMessenger) {
    companion object {
        val codec: MessageCodec<Any?> by lazy { StandardMessageCodec() }
    }
}

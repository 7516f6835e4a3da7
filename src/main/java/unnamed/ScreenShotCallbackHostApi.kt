/*
 * Host API of the screenshot detector: the calls Dart makes on the
 * dev.flutter.pigeon.screenshot_detector_callback.ScreenShotCallbackHostApi.* channels, and the
 * codec those channels use.
 */
package unnamed

import io.flutter.plugin.common.MessageCodec
import io.flutter.plugin.common.StandardMessageCodec

interface ScreenShotCallbackHostApi {
    fun initialize()

    fun dispose()

    companion object {
        /** The messages carry no types of their own, so the standard codec serves. */
        val codec: MessageCodec<Any?> by lazy { StandardMessageCodec() }
    }
}

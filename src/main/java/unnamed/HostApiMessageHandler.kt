/*
 * Message handler of one host API channel: index 0 runs initialize, any other index dispose, and
 * the reply is the one-element list [null] that Dart reads as success.
 */
package unnamed

import io.flutter.plugin.common.BasicMessageChannel

class HostApiMessageHandler(
    val api: ScreenShotCallbackHostApi,
    val index: Int,
) : BasicMessageChannel.MessageHandler<Any?> {
    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        if (index == 0) api.initialize() else api.dispose()
        reply.reply(listOf(null))
    }
}

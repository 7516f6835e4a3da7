/*
 * Connects Dart's video player to picture-in-picture. A method channel receives the aspect ratio
 * and playback state, stores them, and registers them with the shared coordinator under the video
 * client. Taps on the media buttons come back through an event channel. The buttons are broadcasts
 * built here; the receiver registered in init catches them and forwards them through the event
 * sink. Other methods go to the router's last branch.
 */
package com.syvilix.quanorix.quanorix_main

import android.app.PendingIntent
import android.app.RemoteAction
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.Icon
import android.os.Build
import androidx.core.content.ContextCompat
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel

class VideoPipController(
    val context: Context,
    val coordinator: PipCoordinator,
    messenger: BinaryMessenger,
) : EventChannel.StreamHandler {
    val methodChannel = MethodChannel(messenger, "app.video_pip")
    val eventChannel = EventChannel(messenger, "app.video_pip/events")
    /**
     * Set by onListen and cleared by onCancel; while it is null, button events are dropped.
     */
    var eventSink: EventChannel.EventSink? = null
    var state: PipRequest? = null
    var sourceRect: PipRect? = null
    val receiver = PipCommandReceiver(this)

    init {
        methodChannel.setMethodCallHandler { call, result ->
            val clientState = coordinator.requests[PipClient.VIDEO]
            when (call.method) {
                "update" -> {
                    // Missing or non-map arguments fall back to an empty map, so every field takes
                    // its default.
                    val args = call.arguments as? Map<*, *> ?: emptyMap<Any, Any>()
                    state = PipRequest(
                        args["aspectWidth"] as? Int ?: 16,
                        args["aspectHeight"] as? Int ?: 9,
                        sourceRect,
                        true,
                        args["playing"] == true,
                        args["mediaControls"] == true,
                    )
                    pushState()
                    result.success(null)
                }
                "clear" -> {
                    state = null
                    sourceRect = null
                    pushState()
                    result.success(null)
                }
                "trigger" -> {
                    coordinator.enterPip(PipClient.VIDEO)
                    result.success(null)
                }
                "getState" -> result.success(
                    mapOf(
                        "active" to (clientState != null && coordinator.activeClient != null),
                        "playing" to (clientState?.playing == true),
                    ),
                )
                else -> MethodChannelRouter(this, 12).onMethodCall(call, result)
            }
        }
        eventChannel.setStreamHandler(this)
        // RemoteAction exists only from API 26, so older devices get no action provider.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            coordinator.actionsProvider = ::mediaActions
        }
        ContextCompat.registerReceiver(
            context,
            receiver,
            IntentFilter("com.syvilix.quanorix.quanorix_main.VIDEO_PIP_COMMAND"),
            ContextCompat.RECEIVER_NOT_EXPORTED,
        )
        coordinator.callbacks[PipClient.VIDEO] = PipEventEmitter(this)
    }

    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        eventSink = events
    }

    override fun onCancel(arguments: Any?) {
        eventSink = null
    }

    private fun mediaActions(supportsPause: Boolean) = listOfNotNull(
        if (supportsPause) createAction(R.drawable.ic_pause, R.string.pause, "pause") else createAction(R.drawable.ic_play, R.string.play, "play"),
        createAction(R.drawable.ic_next, R.string.next, "next"),
        createAction(R.drawable.ic_previous, R.string.previous, "previous"),
    )

    fun createAction(iconRes: Int, labelRes: Int, command: String): RemoteAction {
        // setPackage keeps the broadcast inside this app, matching the not-exported receiver
        // registered in init.
        val intent = Intent("com.syvilix.quanorix.quanorix_main.VIDEO_PIP_COMMAND").setPackage(context.packageName).putExtra("command", command)
        // The command's hash serves as request code, so each button gets its own PendingIntent,
        // and FLAG_UPDATE_CURRENT refreshes the extras of one that already exists.
        val pendingIntent = PendingIntent.getBroadcast(context, command.hashCode(), intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        val label = context.getString(labelRes)
        return RemoteAction(Icon.createWithResource(context, iconRes), label, label, pendingIntent)
    }

    fun pushState() {
        val value = state ?: run {
            // With no stored state the video request is removed, and the parameters are refreshed
            // only if a request was actually there.
            if (coordinator.requests.remove(PipClient.VIDEO) != null) coordinator.updateParams()
            return
        }
        coordinator.setRequest(
            PipClient.VIDEO,
            PipRequest(
                value.aspectWidth,
                value.aspectHeight,
                sourceRect,
                value.isVideo,
                value.playing,
                value.mediaControls,
            ),
        )
    }
}

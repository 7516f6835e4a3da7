/*
 * Feeds copies of the app's window into a WebRTC video track from a dedicated handler thread.
 * startCapture builds a video source and track through the flutter_webrtc plugin's method handler,
 * adds the track to the given stream, marks capture active and asks for the first frame.
 * requestFrame posts a PixelCopyRequest stamped with the current generation. FrameCopyListener,
 * which takes the same owner, generation and source, calls requestFrame again, so frames keep
 * coming until active is false. stopCapture clears the state, bumps the generation so late
 * callbacks discard their bitmaps, and posts the old source and track to ScreenShareCleanup on the same thread.
 */
package com.syvilix.quanorix.quanorix_main

import android.graphics.Bitmap
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import com.cloudwebrtc.webrtc.FlutterWebRTCPlugin
import com.cloudwebrtc.webrtc.MethodCallHandlerImpl
import com.cloudwebrtc.webrtc.video.LocalVideoTrack
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import org.webrtc.VideoSource
import org.webrtc.VideoTrack
import app.rtc.live.PixelCopyRequest

class ScreenShareController(
    val activity: MainActivity,
    messenger: BinaryMessenger,
    val plugin: FlutterWebRTCPlugin?,
) {
    val channel = MethodChannel(messenger, "quanorix_app_share")
    val thread = HandlerThread("app-window-share").also { it.start() }
    val handler = Handler(thread.looper)

    var videoSource: VideoSource? = null
    var videoTrack: VideoTrack? = null
    var frameInFlight = false
    var active = false
    var generation = 0
    var lastBitmap: Bitmap? = null
    var errorLogged = false
    var frameWidth = 0
    var frameHeight = 0

    init {
        channel.setMethodCallHandler(MethodChannelRouter(this, 2))
    }

    fun startCapture(streamId: String): String {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            throw IllegalStateException("PixelCopy requires API 26")
        }
        // Ending any previous session first bumps the generation, so that session's late callbacks
        // drop their frames, and hands off its source and track.
        stopCapture()

        val pluginRef = plugin ?: FlutterWebRTCPlugin.sharedSingleton
            ?: throw IllegalStateException("FlutterWebRTCPlugin is null")
        // The plugin keeps its handler in a private field
        val handlerField = FlutterWebRTCPlugin::class.java.getDeclaredField("methodCallHandler")
        // Access must be forced because the field is private; getDeclaredField throws if the
        // plugin has no field of that name.
        handlerField.isAccessible = true
        val methodCallHandler = handlerField.get(pluginRef) as? MethodCallHandlerImpl
            ?: throw IllegalStateException("methodCallHandler is null")

        val factory = methodCallHandler.peerConnectionFactory
            ?: throw IllegalStateException("PeerConnectionFactory is null")
        val source = factory.createVideoSource(true, false)
        val trackId = methodCallHandler.nextTrackUUID
        val webrtcTrack = factory.createVideoTrack(trackId, source)
        val localTrack = LocalVideoTrack(webrtcTrack)
        methodCallHandler.putLocalTrack(trackId, localTrack)
        methodCallHandler.mediaStreamAddTrack(streamId, trackId, TrackResultHandler())

        videoSource = source
        videoTrack = webrtcTrack
        frameWidth = 0
        frameHeight = 0
        active = true
        // The observer is told that capture has started before requestFrame posts the first copy
        // request.
        source.capturerObserver.onCapturerStarted(true)
        requestFrame()
        return trackId
    }

    fun requestFrame() {
        if (!active) return
        val g = generation
        val source = videoSource ?: return
        handler.post(PixelCopyRequest(g, 8, this@ScreenShareController, source))
    }

    fun stopCapture() {
        active = false
        generation += 1
        val source = videoSource
        val track = videoTrack
        videoSource = null
        videoTrack = null
        handler.post(androidx.media3.exoplayer.drm.ScreenShareCleanup(4, this, source, track))
    }
}

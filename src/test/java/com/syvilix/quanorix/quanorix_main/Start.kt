/*
 * The start: launches MainActivity under Robolectric as Android would (process start, then create,
 * start, resume) and plays the Dart side from standard input, one line at a time:
 *   <channel> <method> [JSON arguments]   sends a method call and prints its reply or error
 *   send <channel> [JSON message]         sends a message on a message channel (e.g. a pigeon host API)
 *                                         and prints its reply
 *   listen <event channel>                subscribes; its events print as they arrive
 *   push <JSON data map> [title body]     delivers a push to QuanorixFirebaseMessagingService
 *   prefs <JSON map>                      stores entries in FlutterSharedPreferences, as Dart's
 *                                         shared_preferences does (e.g. the push login flag)
 *   rtc <callback> [JSON arguments]       raises a tb_live_rtc engine callback as the RTC server would:
 *                                         joinResult {result}, connectionFailed, error {code, message},
 *                                         remoteTrack / firstFrame / resolution {uid, track, width, height},
 *                                         remoteOffline {uid}, tokenExpiring (track: Camera, Both or No)
 *   image <path> [seconds ago]            adds an image to the media store, as the device's gallery does
 *   pip <true|false>                      the system puts the activity into or out of picture-in-picture
 *   broadcast <action> [JSON extras]      the system delivers a broadcast to the app (e.g. a PiP action tap)
 *   frames [ms]                           lets ms of time pass (default 0), then prints the window's size
 *                                         and what each screen-share track's source was handed
 * Every call and event native code sends to Dart prints as it arrives. End of input pauses, stops
 * and destroys the activity. Run it with ./start (README).
 */
package com.syvilix.quanorix.quanorix_main

import android.os.Looper
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.MediaStore
import app.rtc.live.TbLiveRtcPlugin
import com.alivc.rtc.AliRtcEngine
import com.cloudwebrtc.webrtc.FlutterWebRTCPlugin
import com.cloudwebrtc.webrtc.MethodCallHandlerImpl
import com.google.firebase.messaging.RemoteMessage
import io.flutter.embedding.engine.dart.DartSide
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import screenshot.detector.MediaStoreProvider
import java.time.Duration
import kotlin.system.exitProcess

@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun run() {
        startProcess()
        // A phone that offers picture-in-picture, as the manifest's supportsPictureInPicture expects.
        shadowOf(RuntimeEnvironment.getApplication().packageManager)
            .setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true)
        // The device's media store, where the image line adds pictures.
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)
        val controller = Robolectric.buildActivity(MainActivity::class.java).create()
        val dart = controller.get().flutterEngine!!.dartExecutor.dartSide
        // Calls made while the engine was configured (a cold-start tap) came before any listener.
        dart.records().forEach { println("<< $it") }
        dart.addListener { println("<< $it") }
        controller.start().resume().visible()
        println("MainActivity resumed; reading Dart-side lines")
        generateSequence(::readLine).map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }.forEach { line ->
            try {
                handle(controller.get(), dart, line)
            } catch (e: Exception) {
                println("!! $line: $e")
            }
            idle()
        }
        controller.pause().stop().destroy()
        idle()
        println("MainActivity destroyed")
    }

    private fun handle(activity: MainActivity, dart: DartSide, line: String) {
        val parts = line.split(Regex("\\s+"), limit = 3)
        when {
            parts[0] == "send" -> await("send ${parts[1]}", dart.send(parts[1], parts.getOrNull(2)?.let { DartSide.fromJson(it) }))
            parts[0] == "listen" -> println("listen ${parts[1]}: ${dart.listen(parts[1], null).listenReply()}")
            parts[0] == "push" -> push(line.removePrefix("push").trim())
            parts[0] == "prefs" -> {
                val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit()
                (DartSide.fromJson(line.removePrefix("prefs").trim()) as Map<*, *>).forEach { (key, value) ->
                    if (value is Boolean) prefs.putBoolean(key as String, value) else prefs.putString(key as String, value.toString())
                }
                println("prefs: ${prefs.commit()}")
            }
            parts[0] == "rtc" -> rtc(activity, parts[1], parts.getOrNull(2))
            parts[0] == "image" -> println("image: ${MediaStoreProvider.addImage(activity, parts[1], parts.getOrNull(2)?.toLong() ?: 0)}")
            parts[0] == "pip" -> activity.onPictureInPictureModeChanged(parts[1].toBoolean(), activity.resources.configuration)
            parts[0] == "broadcast" -> {
                val intent = Intent(parts[1]).setPackage(activity.packageName)
                (parts.getOrNull(2)?.let { DartSide.fromJson(it) } as Map<*, *>?)?.forEach { (k, v) -> intent.putExtra(k as String, v.toString()) }
                activity.sendBroadcast(intent)
            }
            parts[0] == "frames" -> frames(activity, parts.getOrNull(1)?.toLong() ?: 0)
            parts.size < 2 -> println("!! expected: <channel> <method> [JSON arguments]")
            else -> await("${parts[0]} ${parts[1]}", dart.invokeMethod(parts[0], parts[1], parts.getOrNull(2)?.let { DartSide.fromJson(it) }))
        }
    }

    private fun await(what: String, reply: DartSide.Reply) {
        // A reply from another thread or a posted runnable: run the main looper until it comes.
        val deadline = System.currentTimeMillis() + 5000
        while (!reply.isDone && System.currentTimeMillis() < deadline) {
            idle()
            Thread.sleep(10)
        }
        println("-> $what: $reply")
    }

    /**
     * Delivers a push as Firebase does: a RemoteMessage (data, and a notification part when a title
     * and body follow the JSON) handed to a service that Android creates; prints what gets posted.
     */
    private fun push(text: String) {
        val end = text.lastIndexOf('}') + 1
        val json = org.json.JSONObject(text.substring(0, end))
        val rest = text.substring(end).trim()
        val builder = RemoteMessage.Builder("quanorix@fcm.googleapis.com").setMessageId("push-${System.nanoTime()}")
        json.keys().forEach { builder.addData(it, json.get(it).toString()) }
        if (rest.isNotEmpty()) {
            val (title, body) = rest.split(Regex("\\s+"), limit = 2).let { it[0] to it.getOrElse(1) { "" } }
            builder.addData("gcm.n.e", "1").addData("gcm.n.title", title).addData("gcm.n.body", body)
        }
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val before = shadowOf(manager).allNotifications.toSet()
        Robolectric.buildService(QuanorixFirebaseMessagingService::class.java).create().get()
            .onMessageReceived(builder.build())
        idle()
        val posted = shadowOf(manager).allNotifications.filter { it !in before }
        if (posted.isEmpty()) println("push: nothing posted")
        posted.forEach { n ->
            val extras = n.contentIntent?.let { shadowOf(it).savedIntent.extras }
            println("push: posted on ${n.channelId}: ${n.extras.getCharSequence("android.title")} / " +
                "${n.extras.getCharSequence("android.text")} extras=${extras?.keySet()?.sorted()?.associateWith { extras.get(it) }}")
        }
    }

    /** Raises a callback of the tb_live_rtc plug-in's engine through the listeners it gave the engine. */
    private fun rtc(activity: MainActivity, callback: String, json: String?) {
        val rtc = (activity.flutterEngine!!.plugins.get(TbLiveRtcPlugin::class.java) as TbLiveRtcPlugin).engine
            ?: return println("!! rtc: no engine yet (tb_live_rtc join first)")
        val args = (json?.let { DartSide.fromJson(it) } ?: emptyMap<String, Any>()) as Map<*, *>
        fun int(key: String) = (args[key] as Number?)?.toInt() ?: 0
        val uid = args["uid"] as String?
        val track = AliRtcEngine.AliRtcVideoTrack.valueOf("AliRtcVideoTrack" + (args["track"] ?: "Camera"))
        when (callback) {
            "joinResult" -> rtc.eventListener.onJoinChannelResult(int("result"), "channel", uid, 0)
            "connectionFailed" -> rtc.eventListener.onConnectionStatusChange(AliRtcEngine.AliRtcConnectionStatus.AliRtcConnectionStatusFailed,
                AliRtcEngine.AliRtcConnectionStatusChangeReason.AliRtcConnectionChangedReconnectFailed)
            "error" -> rtc.eventListener.onOccurError(int("code"), args["message"] as String?)
            "remoteTrack" -> rtc.engineNotify.onRemoteTrackAvailableNotify(uid, AliRtcEngine.AliRtcAudioTrack.AliRtcAudioTrackNo, track)
            "firstFrame" -> rtc.engineNotify.onFirstRemoteVideoFrameDrawn(uid, track, int("width"), int("height"), 0)
            "resolution" -> rtc.engineNotify.onVideoResolutionChanged(uid, track, int("width"), int("height"))
            "remoteOffline" -> rtc.engineNotify.onRemoteUserOffLineNotify(uid, AliRtcEngine.AliRtcUserOfflineReason.AliRtcUserOfflineQuit)
            "tokenExpiring" -> rtc.engineNotify.onAuthInfoWillExpire()
            else -> return println("!! rtc: unknown callback $callback")
        }
        println("rtc $callback: raised")
    }

    /**
     * Lets ms of time pass in the share thread's 66 ms frame steps (the clock moves only when told;
     * each step runs what came due on the main and share threads), then prints what flutter_webrtc's
     * stand-in holds: each local track's source with its frames and whether it was stopped and disposed.
     */
    private fun frames(activity: MainActivity, ms: Long) {
        val share = ReflectionHelpers.getField<ScreenShareController>(activity, "workerChannel")
        shadowOf(share.thread.looper).idle()
        repeat((ms / 66).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(66))
            shadowOf(share.thread.looper).idle()
        }
        val plugin = activity.flutterEngine!!.plugins.get(FlutterWebRTCPlugin::class.java)
        val webrtc = ReflectionHelpers.getField<MethodCallHandlerImpl>(plugin, "methodCallHandler")
        val decor = activity.window.decorView
        println("frames: window ${decor.width}x${decor.height}, ${webrtc.localTracks.size} track(s)")
        webrtc.localTracks.forEach { (id, local) ->
            val source = local.track.source
            println("frames: track $id: ${source.framesCaptured} frames of ${source.frameWidth}x${source.frameHeight}, " +
                "capturer started ${source.capturerStarted} stopped ${source.capturerStopped}, " +
                "track disposed ${local.track.disposed}, source disposed ${source.disposed}")
        }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    companion object {
        /**
         * What Android does that Robolectric does not by itself: activities get contexts tied to their
         * display (Activity.getDisplay), and at process start the manifest's InitializationProvider runs
         * the androidx.startup initialisers (ProcessLifecycleInitializer). Robolectric runs every test in
         * one JVM, where library singletons outlive the test that made them, so first they are put back
         * as a new process has them: no AppInitializer yet, a ProcessLifecycleOwner that counted nothing.
         */
        fun startProcess() {
            System.setProperty("robolectric.createActivityContexts", "true")
            ReflectionHelpers.setStaticField(AppInitializer::class.java, "sInstance", null)
            val owner = ProcessLifecycleOwner.get()
            listOf("startedCounter" to 0, "resumedCounter" to 0, "pauseSent" to true, "stopSent" to true)
                .forEach { (field, value) -> ReflectionHelpers.setField(owner, field, value) }
            Robolectric.setupContentProvider(InitializationProvider::class.java)
        }

        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore().run(Start::class.java)
            result.failures.forEach { println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}

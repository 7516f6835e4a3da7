/*
 * The start: launches MainActivity under Robolectric as Android would (process start, then create,
 * start, resume) on a phone with picture-in-picture, a proximity sensor, an enrolled fingerprint
 * and a display that offers 60 Hz and 120 Hz; it plays the Dart side, the user and the system from
 * standard input, one line at a time:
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
 *   pip <true|false>                      the system puts the activity into picture-in-picture, or the
 *                                         user expands it back
 *   broadcast <action> [JSON extras]      the system delivers a broadcast to the app (e.g. a PiP action tap)
 *   frames [ms]                           lets ms of time pass (default 0), then prints the window's size
 *                                         and what each screen-share track's source was handed
 *   finger ok|fail|error                  the user at the biometric prompt: a recognised finger, one not
 *                                         recognised, or too many attempts
 *   proximity <cm>                        a proximity sensor reading
 *   keyboard <language tag>               the user switches to a keyboard of that language
 *   volume <index>                        the user sets the music volume with the volume keys
 *   home / open                           the user leaves with the home button / comes back to the app
 *   install <package>                     another app with a launcher activity is on the phone
 *   tap                                   the user taps the newest notification
 *   mic <in.wav> <out.wav>                WebRTC's capture thread hands the WAV to flutter_webrtc's capture
 *                                         post-processing in 10 ms blocks and writes what comes out
 *   buttons / key up|down                 starts PlayerService with a Messenger, as the camera plug-in
 *                                         does / presses a volume key while its media session is active
 * Every call and event native code sends to Dart prints as it arrives; after each line the start
 * prints what the app handed the system: notifications posted, updated or removed, activities it
 * asked to start (its own is brought to the front as Android does, another app's takes the screen),
 * picture-in-picture parameters and requests to enter. End of input pauses, stops and destroys the
 * activity. Run it with ./start (README).
 */
package com.syvilix.quanorix.quanorix_main

import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorManager
import android.hardware.biometrics.BiometricManager
import android.media.AudioManager
import android.media.session.MediaSession
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Messenger
import android.os.Process
import android.provider.MediaStore
import android.service.notification.StatusBarNotification
import android.view.Display
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.view.inputmethod.InputMethodSubtype
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import app.rtc.live.TbLiveRtcPlugin
import com.alivc.rtc.AliRtcEngine
import com.cloudwebrtc.webrtc.FlutterWebRTCPlugin
import com.cloudwebrtc.webrtc.MethodCallHandlerImpl
import com.google.android.gms.internal.mlkit_vision_common.WavFile
import com.google.firebase.messaging.RemoteMessage
import com.prireren.camerawesome.buttons.PlayerService
import io.flutter.embedding.engine.dart.DartSide
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowDisplay
import org.robolectric.shadows.ShadowDisplayManager
import org.robolectric.shadows.ShadowPowerManager
import org.robolectric.shadows.ShadowSensor
import org.robolectric.util.ReflectionHelpers
import screenshot.detector.MediaStoreProvider
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration
import kotlin.math.roundToInt
import kotlin.system.exitProcess

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowPipActivity::class])
class Start {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var controller: ActivityController<MainActivity>
    private val activity: MainActivity get() = controller.get()
    private lateinit var proximity: Sensor
    /** The notifications on show, the newest last, and the PiP parameters last printed. */
    private val notifications = LinkedHashMap<String, StatusBarNotification>()
    private var pipParams: String? = null
    private var inPip = false
    private var buttons: PlayerService? = null

    @Test
    fun run() {
        startProcess()
        phone()
        controller = Robolectric.buildActivity(MainActivity::class.java).create()
        val dart = activity.flutterEngine!!.dartExecutor.dartSide
        // Calls made while the engine was configured (a cold-start tap) came before any listener.
        dart.records().forEach { println("<< $it") }
        dart.addListener { println("<< $it") }
        controller.start().resume().visible()
        val display = activity.display!!
        println("display: modes ${display.supportedModes.map { "${it.modeId}: ${it.physicalWidth}x${it.physicalHeight} ${it.refreshRate} Hz" }}, " +
            "MainActivity asks for orientation ${activity.requestedOrientation} (1 is portrait) and prefers mode " +
            activity.window.attributes.preferredDisplayModeId)
        println("MainActivity resumed; reading Dart-side lines")
        generateSequence(::readLine).map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }.forEach { line ->
            try {
                handle(dart, line)
                idle()
                systemSide()
            } catch (e: Exception) {
                println("!! $line: $e")
            }
        }
        val state = activity.lifecycle.currentState
        if (state == Lifecycle.State.RESUMED) controller.pause()
        if (state.isAtLeast(Lifecycle.State.STARTED)) controller.stop()
        controller.destroy()
        idle()
        println("MainActivity destroyed")
    }

    /**
     * The phone: it offers picture-in-picture (as the manifest's supportsPictureInPicture expects),
     * has a proximity sensor and an enrolled fingerprint, its display offers 120 Hz beside its
     * current mode at the same resolution, and its media store is where the image line adds pictures.
     */
    private fun phone() {
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_SENSOR_PROXIMITY, true)
        proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY)
        shadowOf(app.getSystemService(SensorManager::class.java)).addSensor(proximity)
        Shadow.extract<ShadowBiometricManager>(app.getSystemService(BiometricManager::class.java)).setCanAuthenticate(true)
        val current = ShadowDisplay.getDefaultDisplay().mode
        ShadowDisplayManager.setSupportedModes(Display.DEFAULT_DISPLAY, current, ShadowDisplayManager.ModeBuilder.modeBuilder(current.modeId + 1)
            .setWidth(current.physicalWidth).setHeight(current.physicalHeight).setRefreshRate(120f).build())
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)
    }

    private fun handle(dart: DartSide, line: String) {
        val parts = line.split(Regex("\\s+"), limit = 3)
        when {
            parts[0] == "send" -> await("send ${parts[1]}", dart.send(parts[1], parts.getOrNull(2)?.let { DartSide.fromJson(it) }))
            parts[0] == "listen" -> println("listen ${parts[1]}: ${dart.listen(parts[1], null).listenReply()}")
            parts[0] == "push" -> push(line.removePrefix("push").trim())
            parts[0] == "prefs" -> {
                val prefs = app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit()
                (DartSide.fromJson(line.removePrefix("prefs").trim()) as Map<*, *>).forEach { (key, value) ->
                    if (value is Boolean) prefs.putBoolean(key as String, value) else prefs.putString(key as String, value.toString())
                }
                println("prefs: ${prefs.commit()}")
            }
            parts[0] == "rtc" -> rtc(parts[1], parts.getOrNull(2))
            parts[0] == "image" -> println("image: ${MediaStoreProvider.addImage(activity, parts[1], parts.getOrNull(2)?.toLong() ?: 0)}")
            parts[0] == "pip" -> when (parts[1].toBoolean()) {
                inPip -> println("pip: already ${if (inPip) "in" else "out of"} picture-in-picture")
                true -> enterPip("the system's choice")
                false -> leavePip()
            }
            parts[0] == "broadcast" -> {
                val intent = Intent(parts[1]).setPackage(activity.packageName)
                (parts.getOrNull(2)?.let { DartSide.fromJson(it) } as Map<*, *>?)?.forEach { (k, v) -> intent.putExtra(k as String, v.toString()) }
                activity.sendBroadcast(intent)
            }
            parts[0] == "frames" -> frames(parts.getOrNull(1)?.toLong() ?: 0)
            parts[0] == "finger" -> when (parts[1]) {
                "ok" -> ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
                "fail" -> ShadowBiometricPrompt.failCurrentSessionOnce()
                else -> ShadowBiometricPrompt.authenticateCurrentSessionWithError(
                    android.hardware.biometrics.BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT, "Too many attempts. Try again later.")
            }
            parts[0] == "proximity" -> shadowOf(app.getSystemService(SensorManager::class.java))
                .sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, floatArrayOf(parts[1].toFloat())).build())
            parts[0] == "keyboard" -> {
                shadowOf(app.getSystemService(InputMethodManager::class.java))
                    .setCurrentInputMethodSubtype(InputMethodSubtype.InputMethodSubtypeBuilder().setLanguageTag(parts[1]).build())
                app.sendBroadcast(Intent(Intent.ACTION_INPUT_METHOD_CHANGED))
            }
            parts[0] == "volume" -> volume(parts[1].toInt())
            parts[0] == "home" -> leave("home")
            parts[0] == "open" -> open()
            parts[0] == "install" -> install(parts[1])
            parts[0] == "tap" -> tap()
            parts[0] == "mic" -> mic(parts[1], parts[2])
            parts[0] == "buttons" -> buttons()
            parts[0] == "key" -> key(parts[1] == "up")
            parts.size < 2 -> println("!! expected: <channel> <method> [JSON arguments]")
            else -> {
                await("${parts[0]} ${parts[1]}", dart.invokeMethod(parts[0], parts[1], parts.getOrNull(2)?.let { DartSide.fromJson(it) }))
                if (parts[1] == "setProximitySensor") println("proximity wake lock held: ${ShadowPowerManager.getLatestWakeLock()?.isHeld == true}")
            }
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
     * Prints what the app handed the system during a line and does the system's part: each activity
     * it asked to start (its own comes to the front, another app's takes the screen), each
     * notification posted, updated or removed, new picture-in-picture parameters and a request to
     * enter picture-in-picture, which the system grants.
     */
    private fun systemSide() {
        generateSequence { shadowOf(app).nextStartedActivity }.toList().forEach { intent ->
            println("activity started: $intent")
            if (intent.component == ComponentName(app, MainActivity::class.java)) toFront(intent) else leave("another app")
        }
        val manager = app.getSystemService(NotificationManager::class.java)
        val now = manager.activeNotifications.associateBy { "${it.tag ?: ""}#${it.id}" }
        (notifications.keys - now.keys).forEach { println("notification removed: $it") }
        notifications.keys.retainAll(now.keys)
        now.forEach { (key, posted) ->
            if (notifications[key]?.notification === posted.notification) return@forEach
            println("notification ${if (key in notifications) "updated" else "posted"}: $key ${describe(posted.notification)}")
            notifications.remove(key)
            notifications[key] = posted
        }
        Shadow.extract<ShadowPipActivity>(activity).params?.let {
            "aspect ${it.aspectRatio}, source hint ${it.sourceRectHint?.toShortString()}, actions ${it.actions.map { a -> a.title }}, auto-enter ${it.isAutoEnterEnabled}"
        }?.takeIf { it != pipParams }?.let { pipParams = it; println("pip params: $it") }
        if (activity.isInPictureInPictureMode && !inPip) enterPip("the app asked")
    }

    private fun describe(n: Notification): String {
        fun progressBar(v: View): ProgressBar? = v as? ProgressBar
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { progressBar(g.getChildAt(it)) } }
        val progress = n.contentView?.apply(activity, FrameLayout(activity))?.let(::progressBar)
        val tap = n.contentIntent?.let { shadowOf(it).savedIntent.extras }
        return "on ${n.channelId}: ${n.extras.getCharSequence(Notification.EXTRA_TITLE)} / ${n.extras.getCharSequence(Notification.EXTRA_TEXT)}" +
            (progress?.let { ", progress ${it.progress}/${it.max}" } ?: "") +
            ", ongoing ${n.flags and Notification.FLAG_ONGOING_EVENT != 0}" +
            (tap?.let { ", tap extras ${it.keySet().sorted().associateWith { k -> it.get(k) }}" } ?: "")
    }

    /** The system moves the activity into its picture-in-picture window, where it stays paused. */
    private fun enterPip(why: String) {
        println("pip: the system enters picture-in-picture ($why)")
        ReflectionHelpers.setField(shadowOf(activity), "isInPictureInPictureMode", true)
        inPip = true
        if (activity.lifecycle.currentState == Lifecycle.State.RESUMED) controller.pause()
        activity.onPictureInPictureModeChanged(true, activity.resources.configuration)
    }

    /** The user expands the picture-in-picture window back to full screen. */
    private fun leavePip() {
        ReflectionHelpers.setField(shadowOf(activity), "isInPictureInPictureMode", false)
        inPip = false
        activity.onPictureInPictureModeChanged(false, activity.resources.configuration)
        if (activity.lifecycle.currentState == Lifecycle.State.STARTED) controller.resume()
    }

    /**
     * The user leaves (home button, or the app opened another app): the user-leave hint, then on
     * API 31 and later the system enters picture-in-picture itself when the parameters the app last
     * set have auto-enter on, and it does so below that when the app asked from onUserLeaveHint.
     * Otherwise the activity is paused and stopped, and after ProcessLifecycleOwner's 700 ms the
     * process counts as in the background.
     */
    private fun leave(why: String) {
        if (activity.lifecycle.currentState != Lifecycle.State.RESUMED) return
        println("$why: MainActivity leaves the screen")
        controller.userLeaving()
        val auto = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && Shadow.extract<ShadowPipActivity>(activity).params?.isAutoEnterEnabled == true
        if (auto || activity.isInPictureInPictureMode) return enterPip(if (auto) "auto-enter" else "the app asked on leaving")
        controller.pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700))
    }

    /** The user comes back: from picture-in-picture the window expands, from the background it restarts. */
    private fun open() {
        when {
            inPip -> leavePip()
            activity.lifecycle.currentState == Lifecycle.State.CREATED -> {
                println("open: MainActivity comes back to the front")
                controller.restart().resume()
            }
            else -> println("open: MainActivity is already in front")
        }
    }

    /** Android brings the singleTop activity to the front and hands it the intent. */
    private fun toFront(intent: Intent) {
        if (inPip) leavePip()
        val state = activity.lifecycle.currentState
        if (state == Lifecycle.State.CREATED) controller.restart()
        if (state == Lifecycle.State.RESUMED) controller.pause()
        controller.newIntent(intent).resume()
    }

    private fun volume(index: Int) {
        val audio = app.getSystemService(AudioManager::class.java)
        val before = audio.getStreamVolume(AudioManager.STREAM_MUSIC)
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, index, AudioManager.FLAG_SHOW_UI)
        val now = audio.getStreamVolume(AudioManager.STREAM_MUSIC)
        println("volume: music $now of ${audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)}")
        // Android's volume-changed broadcast: the stream, its new and its previous index.
        app.sendBroadcast(Intent("android.media.VOLUME_CHANGED_ACTION").putExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", AudioManager.STREAM_MUSIC)
            .putExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", now).putExtra("android.media.EXTRA_PREV_VOLUME_STREAM_VALUE", before))
    }

    private fun install(pkg: String) {
        val main = ComponentName(pkg, "$pkg.MainActivity")
        shadowOf(app.packageManager).apply {
            installPackage(PackageInfo().apply { packageName = pkg })
            addActivityIfNotPresent(main)
            addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
        println("install: $pkg with launcher activity ${main.className}")
    }

    /** Sends the newest notification's content intent as the system does; an auto-cancel one goes away. */
    private fun tap() {
        val (key, posted) = notifications.entries.lastOrNull() ?: return println("tap: no notification on show")
        println("tap: $key")
        posted.notification.contentIntent.send()
        if (posted.notification.flags and Notification.FLAG_AUTO_CANCEL != 0) {
            app.getSystemService(NotificationManager::class.java).cancel(posted.tag, posted.id)
        }
    }

    /**
     * WebRTC's capture thread with a WAV file as the microphone: capture post-processing is
     * initialised with the file's rate and channels, then gets its 16-bit samples as floats in
     * 10 ms blocks; what comes back is written to out as 16-bit samples.
     */
    private fun mic(input: String, output: String) {
        val plugin = activity.flutterEngine!!.plugins.get(FlutterWebRTCPlugin::class.java) as FlutterWebRTCPlugin
        val post = plugin.audioProcessingController.capturePostProcessing
        var blocks = 0
        var failure: Exception? = null
        val capture = Thread({ try {
            RandomAccessFile(input, "r").use { inFile ->
                RandomAccessFile(output, "rw").use { outFile ->
                    val wav = WavFile.readHeader(inFile)?.takeIf { it.bitsPerSample == 16 } ?: return@Thread println("mic: $input is no 16-bit WAV")
                    post.initialize(wav.sampleRate, wav.channels)
                    outFile.setLength(0)
                    WavFile.writeHeader(outFile, wav.sampleRate, wav.channels)
                    val block = ByteArray(wav.sampleRate / 100 * wav.channels * 2)
                    val floats = ByteBuffer.allocateDirect(block.size * 2).order(ByteOrder.LITTLE_ENDIAN)
                    inFile.seek(wav.dataOffset.toLong())
                    var left = wav.dataBytes
                    while (left >= wav.channels * 2) {
                        val n = inFile.read(block, 0, minOf(block.size, left) / (wav.channels * 2) * wav.channels * 2)
                        val samples = ByteBuffer.wrap(block, 0, n).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer()
                        floats.clear().limit(n * 2)
                        for (i in 0 until n / 2) floats.putFloat(i * 4, samples.get(i).toFloat())
                        post.process(1, n / 2 / wav.channels, floats)
                        val out = ByteBuffer.wrap(block, 0, n).order(ByteOrder.LITTLE_ENDIAN)
                        for (i in 0 until n / 2) out.putShort(i * 2, floats.getFloat(i * 4).roundToInt().coerceIn(-32768, 32767).toShort())
                        outFile.write(block, 0, n)
                        left -= n
                        blocks++
                    }
                    val data = (outFile.length() - 44).toInt()
                    outFile.seek(4)
                    outFile.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(data + 36).array())
                    outFile.seek(40)
                    outFile.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(data).array())
                    println("mic: $blocks blocks of 10 ms at ${wav.sampleRate} Hz, ${wav.channels} channel(s), through ${post.processors.size} processor(s) to $output")
                }
            }
        } catch (e: Exception) { failure = e } }, "AudioRecordJavaThread")
        capture.start()
        capture.join()
        failure?.let { throw it }
    }

    /** Starts PlayerService as the camera plug-in does, with a Messenger for the volume keys in the intent. */
    private fun buttons() {
        val messenger = Messenger(Handler(Looper.getMainLooper()) { println("buttons: relayed arg1=${it.arg1}"); true })
        val intent = Intent(app, PlayerService::class.java).putExtra("BROADCAST_VOLUME_BUTTONS", messenger)
        buttons = Robolectric.buildService(PlayerService::class.java, intent).create().startCommand(0, 1).get()
        println("buttons: PlayerService started, media session active ${buttons!!.mediaSession.isActive}")
    }

    /**
     * A volume key while a media session with remote playback is active: Android's media session
     * service hands it to that session's callback binder, which passes it to the volume provider.
     */
    private fun key(up: Boolean) {
        val session = buttons?.mediaSession?.takeIf { it.isActive }?.mediaSession as MediaSession?
            ?: return println("key: no active media session")
        ReflectionHelpers.getField<MediaSession.CallbackStub>(session, "mCbStub").onAdjustVolume("android", Process.myPid(), Process.myUid(),
            if (up) AudioManager.ADJUST_RAISE else AudioManager.ADJUST_LOWER)
    }

    /**
     * Delivers a push as Firebase does: a RemoteMessage (data, and a notification part when a title
     * and body follow the JSON) handed to a service that Android creates.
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
        Robolectric.buildService(QuanorixFirebaseMessagingService::class.java).create().get()
            .onMessageReceived(builder.build())
        println("push: delivered")
    }

    /** Raises a callback of the tb_live_rtc plug-in's engine through the listeners it gave the engine. */
    private fun rtc(callback: String, json: String?) {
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
    private fun frames(ms: Long) {
        val share = ReflectionHelpers.getField<ScreenShareController>(activity, "screenShareController")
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

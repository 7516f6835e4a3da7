/*
 * Bundles many small deferred actions into one Runnable. The integer tag picks a branch in run,
 * and that branch casts the three untyped arguments to the types it expects, so callers must pass
 * them in exactly the order and types their tag requires. The secondary constructors fix the tag
 * and argument order for some callers. Branches cover camera start-up, showing a remote video
 * track during an RTC call, a MediaStore lookup whose JSON is posted to the main looper, answering
 * a pending picker result, and forwarding calls to method channels, emitters and camera, fragment
 * and media components. Instances share no state; each branch touches only the objects it is
 * given.
 */
package app.camera

import app.channel.ChannelPlugin
import app.data.MediaPickerPlugin
import app.data.ResultRunnable
import app.events.EventEmitter
import app.rtc.LiveRtcPlugin
import app.rtc.live.RtcNotifyHandler
import B.F_2
import O0.n_2
import O0.x_2
import V3.g0_2
import X.I_2
import android.app.Dialog
import android.content.ContentUris
import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.camera.camera2.adapter.y_2
import androidx.camera.core.impl.C_2
import androidx.camera.core.impl.M0
import androidx.camera.core.impl.N0_2
import androidx.camera.core.impl.q_2
import androidx.fragment.app.D0_2
import androidx.fragment.app.r0_2
import androidx.fragment.app.y0
import androidx.lifecycle.G_2
import androidx.media3.common.Format
import androidx.media3.common.util.ListenerSet
import androidx.media3.common.util.Util
import androidx.media3.exoplayer.DecoderReuseEvaluation
import androidx.media3.exoplayer.audio.AudioRendererEventListener
import androidx.media3.exoplayer.audio.AudioTrackAudioOutput
import androidx.media3.exoplayer.drm.DrmSessionEventListener
import com.alivc.rtc.AliRtcEngine
import com.google.android.gms.internal.mlkit_vision_common.L2
import com.google.android.gms.internal.mlkit_vision_common.z2_2
import com.google.common.util.concurrent.B_2
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.h0_2
import com.google.firebase.messaging.z_2
import io.flutter.plugin.common.MethodChannel
import org.json.JSONObject
import y.s0_2
import java.util.ArrayList
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.Executor

/** Runs the task selected by [tag] with up to three arguments. */
class TaskRunnable(
    val tag: Int,
    val arg1: Any?,
    val arg2: Any?,
    val arg3: Any?
) : Runnable {

    /**
     * Builds a tag 2 task, which run handles as a MediaStore lookup. The plugin argument is not
     * stored. Only the context, the asset id and the result reach run, and the query runs on
     * whichever thread executes this runnable.
     */
    constructor(plugin: MediaPickerPlugin, context: Context, assetId: String, result: MethodChannel.Result) :
        this(2, context, assetId, result)

    /**
     * Builds a tag 9 task. run calls the session's a.e with the config, then resolves the
     * completer with null, or fails it with the RuntimeException that call threw.
     */
    constructor(session: Q.h_2, config: F_2, completer: androidx.concurrent.futures.b_2) :
        this(9, session, config, completer)

    /**
     * Builds a tag 12 task with the same argument order and completion rule as tag 9, but for an
     * R.f_2 session.
     */
    constructor(session: R.f_2, config: F_2, completer: androidx.concurrent.futures.b_2) :
        this(12, session, config, completer)

    /**
     * The caller supplies the tag. taskInfo goes to arg2 and the callback to arg3, which is the
     * order branches 18 and 19 cast them in.
     */
    constructor(
        observable: q_2,
        helper: androidx.camera.camera2.impl.h_2,
        taskInfo: s0_2,
        callback: Any?,
        tag: Int
    ) : this(tag, observable, taskInfo, callback)

    /**
     * Dispatches on tag. Any tag without its own branch, including negative ones and values above
     * 28, falls into the final else and is cast as a DRM error dispatch.
     */
    override fun run() {
        when (tag) {
            0 -> {
                val controller = arg1 as CameraController
                val future = arg2 as L.b_2
                val cleanup = arg3 as CleanupCallback
                // A disposed controller makes this branch a no-op, so a binding that arrives after
                // teardown is never used to start the camera.
                if (!controller.disposed) {
                    try {
                        val binding = future.get() as W.h_2
                        controller.cameraBinding = binding
                        controller.startCamera()
                    } catch (e: Exception) {
                        // An exception from get or from startCamera clears previewSink, then
                        // reports camera_failed with the exception message, or with a fixed
                        // fallback text when the message is null.
                        controller.previewSink = null
                        val msg = e.message ?: "打开相机失败"
                        cleanup("camera_failed", msg)
                    }
                }
            }
            1 -> {
                val handler = arg1 as RtcNotifyHandler
                val videoTrack = arg2 as AliRtcEngine.AliRtcVideoTrack
                val uid = arg3 as String
                val plugin = handler.owner
                // Acts only while an engine exists and is in a call. A video track value other
                // than camera or both is ignored.
                if (plugin.engine != null && plugin.engine!!.isInCall) {
                    if (videoTrack == AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera || videoTrack == AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackBoth) {
                        plugin.currentUid = uid
                        // The surface entry and render view are created once and reused for later
                        // remote users. The 1280x720 default buffer size is therefore applied only
                        // when the entry is first created.
                        if (plugin.surfaceEntry == null) {
                            plugin.surfaceEntry = plugin.textureRegistry.createSurfaceTexture()
                            val texture = plugin.surfaceEntry!!.surfaceTexture()
                            texture.setDefaultBufferSize(1280, 720)
                            plugin.renderView = plugin.engine!!.createRenderSurfaceTexture(plugin.context, texture)
                        }
                        val canvas = AliRtcEngine.AliRtcVideoCanvas()
                        canvas.view = plugin.renderView
                        canvas.renderMode = AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeAuto
                        // The remote view is always bound to the camera track.
                        plugin.engine!!.setRemoteViewConfig(canvas, plugin.currentUid, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera)
                        // All remoteVideoStarted events carry the id of the one shared surface
                        // entry, so after the first event every uid reports the same texture id.
                        val textureId = plugin.surfaceEntry!!.id()
                        val event = LiveRtcPlugin.createEvent("remoteVideoStarted")
                        event["uid"] = uid
                        event["textureId"] = textureId
                        plugin.sendEvent(event)
                    }
                }
            }
            2 -> {
                val context = arg1 as Context
                val assetId = arg2 as String
                val result = arg3 as MethodChannel.Result
                var resultJson: String? = null
                // A non-numeric id skips the query but still posts a null result. For example,
                // "abc" gives null, while "42" queries row 42.
                val id = assetId.toLongOrNull()
                if (id != null) {
                    val cr = context.contentResolver
                    val projection = arrayOf(
                        MediaStore.Files.FileColumns._ID,
                        MediaStore.Files.FileColumns.DATA,
                        MediaStore.Files.FileColumns.MIME_TYPE,
                        MediaStore.Files.FileColumns.SIZE,
                        MediaStore.Files.FileColumns.WIDTH,
                        MediaStore.Files.FileColumns.HEIGHT,
                        MediaStore.Files.FileColumns.DISPLAY_NAME,
                        "duration"
                    )
                    // Appends the id to the external Files collection URI, so one query can match
                    // an image, a video or any other file row.
                    val uri = ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), id)
                    try {
                        val cursor = cr.query(uri, projection, null, null, null)
                        if (cursor != null) {
                            // The JSON only counts once the cursor has been closed without error.
                            resultJson = cursor.use {
                                // An empty cursor yields null, which reaches the caller the same
                                // way a failed query does.
                                if (cursor.moveToFirst()) {
                                    val pathIdx = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA)
                                    val filePath = cursor.getString(pathIdx) ?: ""
                                    val mimeIdx = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE)
                                    val mimeType = cursor.getString(mimeIdx) ?: ""
                                    val sizeIdx = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE)
                                    val size = cursor.getLong(sizeIdx)
                                    val wIdx = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.WIDTH)
                                    val width = cursor.getInt(wIdx)
                                    val hIdx = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.HEIGHT)
                                    val height = cursor.getInt(hIdx)
                                    val nameIdx = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME)
                                    val displayName = cursor.getString(nameIdx) ?: ""
                                    val duration = try {
                                        val dIdx = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DURATION)
                                        // The stored duration is in milliseconds and
                                        // integer-divided to seconds, so 2500 becomes 2. If the
                                        // column lookup throws, the duration falls back to 0.
                                        cursor.getLong(dIdx) / 1000
                                    } catch (e: Exception) { 0L }
                                    val isVideo = mimeType.startsWith("video/")
                                    // A thumbnail is produced only for video MIME types with a
                                    // non-empty path. Every other row sends an empty string.
                                    val videoThumbnailPath = if (isVideo && filePath.isNotEmpty()) MediaPickerPlugin.createVideoThumbnail(context, filePath) else ""
                                    // The original, working and sandbox fields all get the same
                                    // path, size and dimensions, and the cut and watermark paths
                                    // are empty. Callers therefore receive the row as an unedited
                                    // original.
                                    JSONObject().apply {
                                        put("id", id)
                                        put("originalPath", filePath)
                                        put("originalSize", size)
                                        put("originalWidth", width)
                                        put("originalHeight", height)
                                        put("path", filePath)
                                        put("size", size)
                                        put("width", width)
                                        put("height", height)
                                        put("cutPath", "")
                                        put("watermarkPath", "")
                                        put("videoThumbnailPath", videoThumbnailPath)
                                        put("sandboxPath", filePath)
                                        put("duration", duration)
                                        put("isCut", false)
                                        put("mimeType", mimeType)
                                        put("compressed", false)
                                        put("isOriginal", true)
                                        put("fileName", displayName)
                                        put("assetIdentifier", assetId)
                                    }.toString()
                                } else null
                            }
                        }
                    } catch (e: Exception) {
                        // Query and cursor errors are only logged. resultJson stays null, so the
                        // caller still gets an answer instead of an exception.
                        Log.w("QuanorixMediaPickerPlugin", "queryMediaById: id=$assetId, ${e.message}")
                    }
                }
                // The reply always goes through the main looper, on success and on failure alike,
                // because MethodChannel results are answered on the platform thread.
                Handler(Looper.getMainLooper()).post(ResultRunnable(result, resultJson, 0))
            }
            3 -> {
                val receiver = arg1 as MediaPickerPlugin
                val dialog = arg2 as Dialog
                val filePath = arg3 as String?
                try { dialog.dismiss() } catch (e: Exception) { }
                receiver.pendingResult?.success(filePath)
                // Clearing the reference after replying keeps a later callback from answering the
                // same result twice. If it was already null, nothing is sent.
                receiver.pendingResult = null
            }
            4 -> {
                val receiver = arg1 as MediaPickerPlugin
                val dialog = arg2 as Dialog
                val e = arg3 as Exception
                try { dialog.dismiss() } catch (ex: Exception) { }
                // Reports error code RESULT_ERROR with the exception message in the text, then
                // clears pendingResult just as tag 3 does.
                val errText = "Failed to process result: ${e.message}"
                receiver.pendingResult?.error("RESULT_ERROR", errText, null)
                receiver.pendingResult = null
            }
            5 -> {
                val listener = arg1 as EventEmitter
                val filePath = arg2 as String
                val errText = arg3 as String
                // Passes the path and error text straight to the emitter. The runnable only
                // decides which thread the emit happens on.
                listener.emit(filePath, errText)
            }
            6 -> {
                val listener = arg1 as EventEmitter
                val filePath = arg2 as String
                val errText = arg3 as String
                // Identical call to tag 5.
                listener.emit(filePath, errText)
            }
            7 -> {
                val cast = arg1 as O0.s_2
                val listener = arg2 as n_2
                val executor = arg3 as ThreadPoolExecutor
                try {
                    val emojiCompat = L2.a(cast.b)
                    // A null lookup result is turned into an exception, so the catch below reports
                    // it through the listener like any other failure.
                    if (emojiCompat == null) {
                        throw RuntimeException("EmojiCompat font provider not available on this device.")
                    }
                    val loader = emojiCompat.b as x_2
                    // The executor is assigned while holding loader.d's lock, so code that locks
                    // the same object sees the new value.
                    synchronized(loader.d) {
                        loader.f = executor
                    }
                    val inner = O0.r_2(listener, executor)
                    (emojiCompat.b as O0.m_2).d(inner)
                } catch (e: Throwable) {
                    // On any Throwable the listener receives the error and the pool is shut down,
                    // so its threads do not outlive the failed load.
                    listener.a(e)
                    executor.shutdown()
                }
            }
            8 -> {
                val plugin = arg1 as ChannelPlugin
                val method = arg2 as String
                val methodChannel = plugin.channel
                // arg2 is the method name and arg3 its arguments. A null channel silently drops
                // the call.
                methodChannel?.invokeMethod(method, arg3)
            }
            9 -> {
                val session = arg1 as Q.h_2
                val config = arg2 as F_2
                val completer = arg3 as androidx.concurrent.futures.b_2
                try {
                    session.a.e(config)
                    // The completer is resolved only if e returns normally. A RuntimeException
                    // fails it, and any other Throwable escapes run with the completer left unset.
                    completer.b(null)
                } catch (e: RuntimeException) {
                    completer.d(e)
                }
            }
            10 -> {
                val session = arg1 as Q.h_2
                val whenSet = arg2 as Runnable
                val whenUnset = arg3 as Runnable
                // Exactly one of the two runnables runs, chosen by the value of j at this moment.
                if (session.j) {
                    whenSet.run()
                } else {
                    whenUnset.run()
                }
            }
            11 -> {
                val callback = arg1 as z_2
                val callback1 = arg2 as Q.r_2
                val callback2 = arg3 as Map.Entry<*, *>
                callback.n(callback1, callback2)
            }
            12 -> {
                val session = arg1 as R.f_2
                val config = arg2 as F_2
                val completer = arg3 as androidx.concurrent.futures.b_2
                try {
                    session.a.e(config)
                    completer.b(null)
                } catch (e: RuntimeException) {
                    completer.d(e)
                }
            }
            13 -> {
                val session = arg1 as R.f_2
                val whenSet = arg2 as Runnable
                val whenUnset = arg3 as Runnable
                // Same choice as tag 10, but driven by the f flag of an R.f_2.
                if (session.f) {
                    whenSet.run()
                } else {
                    whenUnset.run()
                }
            }
            14 -> {
                val result = arg1 as MethodChannel.Result?
                val errorCode = arg2 as String
                val errorMessage = arg3 as String?
                result?.error(errorCode, errorMessage, null)
            }
            15 -> {
                val cancelled = arg1 as AtomicBoolean
                val callback1: M0 = arg2 as N0_2
                val cancellationListener = arg3 as I_2
                G0.g_2.f("Surface update cancellation should only occur on main thread.", z2_2.d())
                // Sets the flag first, then removes the listener from both collections it may be
                // registered in.
                cancelled.set(true)
                callback1.b.d.remove(cancellationListener)
                callback1.e.remove(cancellationListener)
            }
            16 -> {
                val recorderSession = arg1 as androidx.camera.video.internal.audio.d_2
                val callbackExecutor = arg2 as Executor
                val recordingCallback = arg3 as g0_2
                // A callback can be registered only in the first state. The next two states throw,
                // and any later state returns without storing anything.
                when (recorderSession.g.ordinal) {
                    0 -> {
                        recorderSession.j = callbackExecutor
                        recorderSession.k = recordingCallback
                    }
                    1, 2 -> {
                        throw AssertionError("The audio recording callback must be registered before the audio source is started.")
                    }
                    else -> {}
                }
            }
            17 -> {
                val stream = arg1 as a0.k_2
                val dataListener = arg2 as X.z_2
                val executor = arg3 as androidx.camera.core.impl.utils.executor.b_2
                val audioStream = stream.g
                // The check requires audioStream.d to read false before the listener and executor
                // are replaced.
                G0.g_2.f("AudioStream can not be started when setCallback.", !audioStream.d.get())
                audioStream.a()
                audioStream.h = dataListener
                audioStream.i = executor
                // On API 29 and later, an existing k is first passed to F1.c_2.m. A new one is
                // created only when k is absent, and the same object is then handed to F1.c_2.i
                // with the new executor.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    audioStream.k?.let { F1.c_2.m(audioStream.a, it) }
                    if (audioStream.k == null) {
                        audioStream.k = a0.e_2(audioStream)
                    }
                    F1.c_2.i(audioStream.a, executor, audioStream.k)
                }
            }
            18 -> {
                val observable = arg1 as q_2
                val taskInfo = arg2 as s0_2
                val object1 = arg3 as y_2
                // Branches 18 and 19 both convert taskInfo through the static e before calling the
                // observable: b for tag 18, c for tag 19.
                observable.b(androidx.camera.camera2.impl.h_2.e(taskInfo), object1)
            }
            19 -> {
                val observable = arg1 as q_2
                val taskInfo = arg2 as s0_2
                val callback1 = arg3 as V3.z_2
                observable.c(androidx.camera.camera2.impl.h_2.e(taskInfo), callback1)
            }
            20 -> {
                val error = arg1 as Throwable?
                val callback = arg2 as androidx.camera.core.impl.a_2
                val resultList = arg3 as List<*>
                // A non-null error takes precedence, and the result list is then ignored.
                if (error != null) {
                    callback.b.onError(error)
                } else {
                    callback.b.a(resultList)
                }
            }
            21 -> {
                val plugins = arg1 as ArrayList<*>
                val callback = arg2 as G_2
                val signalObserver = arg3 as String?
                try {
                    // Only the first plugin whose e() equals the string has the observer removed.
                    // A null string matches only an e() of null, and no match does nothing. An
                    // IllegalArgumentException from the lookup or the removal is ignored.
                    plugins.firstOrNull { pluginObj -> (pluginObj as C_2).e() == signalObserver }?.let {
                        (it as C_2).x()?.removeObserver(callback)
                    }
                } catch (ignored: IllegalArgumentException) {
                }
            }
            22 -> {
                val parent = arg1 as ViewGroup
                val container = arg2 as View
                val callback1 = arg3 as androidx.fragment.app.d_2
                // The container's view transition ends before callback1 is handed on through
                // c.a.c.
                parent.endViewTransition(container)
                callback1.c.a.c(callback1)
            }
            23 -> {
                val callback = arg1 as D0_2
                val callback1 = arg2 as D0_2
                val callback2 = arg3 as androidx.fragment.app.k_2
                r0_2.a(callback.c, callback1.c, callback2.o, callback2.n)
            }
            24 -> {
                val callback = arg1 as y0
                val view = arg2 as View
                val cropMask = arg3 as Rect
                y0.g(view, cropMask)
            }
            // Branches 25 to 28 only cast their arguments and forward them to static helpers, so
            // the cast order here is the contract their callers must follow.
            25 -> {
                val future = arg1 as ListenableFuture<*>
                val executor = arg2 as h0_2
                val promiseRef = arg3 as B_2
                Util.c(future, executor, promiseRef)
            }
            26 -> {
                val callback = arg1 as h0_2
                val callback1 = arg2 as Runnable
                val callback2 = arg3
                Util.a(callback, callback1, callback2)
            }
            27 -> {
                AudioRendererEventListener.EventDispatcher.i(arg1 as AudioRendererEventListener.EventDispatcher, arg2 as Format, arg3 as DecoderReuseEvaluation)
            }
            28 -> {
                val audioTrack = arg1 as android.media.AudioTrack?
                val handler = arg2 as Handler
                val listeners = arg3 as ListenerSet<*>
                AudioTrackAudioOutput.a(audioTrack, handler, listeners)
            }
            else -> {
                // A tag that reaches this branch with other argument types fails with a
                // ClassCastException on these casts.
                val dispatcher = arg1 as DrmSessionEventListener.EventDispatcher
                val listener = arg2 as DrmSessionEventListener
                val error = arg3 as Exception
                DrmSessionEventListener.EventDispatcher.d(dispatcher, listener, error)
            }
        }
    }
}

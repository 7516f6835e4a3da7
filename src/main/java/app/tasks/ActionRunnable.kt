/*
 * Runs one action on a target object, chosen by the kind code fixed at construction. Each case
 * casts target to the type it expects, so a mismatched kind and target fails with
 * ClassCastException when run() executes. Most cases forward one call to the target. A few do more
 * work: flushing marked pending values to a store, loading emoji font metadata, draining a call
 * queue, starting an audio encoder codec, dispatching watched registry entries, and retrying video
 * setup. Because each instance runs only its own kind, one target can be scheduled under several
 * kinds.
 */
package app.tasks

import android.app.Dialog
import android.media.MediaCodec
import android.os.Handler
import android.os.Trace
import androidx.camera.core.processing.SurfaceProcessorNode.Out as SurfaceProcessorOut
import androidx.camera.core.processing.concurrent.DualSurfaceProcessorNode.Out as DualSurfaceProcessorOut
import app.audio.AudioPlayerHolder
import app.callbacks2.Supplier
import app.dispatch.CallQueue
import app.dual.DualOutputHolder
import app.emoji.FontMetadataLoader
import app.encoder.AudioEncoderThread
import app.encoder.EncoderCallback
import app.imaging.ProcessingRequest
import app.imaging.RequestSlot
import app.logging.Logger
import app.measurement.ScheduledCallback
import app.metadata.MetadataMap
import app.metadata.SessionMetadata
import app.persist.PendingMapWriter
import app.processing.OutputSurface
import app.processing.SharedSurface
import app.processing.SurfaceEdgeHandle
import app.queue.QueuedCall
import app.render.FrameSurface
import app.replies.ReplyBridge
import app.results.ResultCallback
import app.rtc.live.RtcEvent
import app.rtc.live.RtcTokenNotifier
import screenshot.detector.ScreenshotHostApi
import app.typeface.TypefaceFactory
import app.watch.Entry
import app.watch.EntryKey
import app.watch.ObserverSession
import com.google.android.gms.internal.mlkit_vision_common.D_2
import com.google.android.gms.internal.mlkit_vision_common.N2_2
import com.google.android.gms.internal.mlkit_vision_common.Z2
import com.google.android.gms.internal.mlkit_vision_common.z2_2
import com.google.firebase.messaging.z_2
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.MessageCodec
import io.flutter.view.TextureRegistry
import java.util.Collections
import java.util.concurrent.atomic.AtomicMarkableReference
import java.util.concurrent.atomic.AtomicReference
import org.chromium.base.TraceEvent
import org.chromium.base.task.TaskRunnerImpl
import unnamed.ScreenShotCallbackFlutterApi

/**
 * Runs one of several actions on [target], chosen by [kind].
 */
class ActionRunnable(val target: Any, val kind: Int) : Runnable {

        /**
         * Fixes kind to 25 and ignores flag.
         */
        constructor(target: ScheduledCallback, flag: Boolean): this(target, 25)

    /** Takes a snapshot of the pending map, if it changed, and writes it out. */
    private fun writePendingMap() {
        val writer = target as PendingMapWriter
        (writer.pendingTask as AtomicReference<Any?>).set(null)
        // The snapshot and the clearing of the mark happen together under the writer's lock, while
        // the store write runs outside it. If the mark is false, map stays null and nothing is
        // written.
        val map: Map<*, *>? = synchronized(writer) {
            val pending = writer.pendingMap as AtomicMarkableReference<MetadataMap?>
            if (pending.isMarked) {
                val current = pending.reference as MetadataMap
                // Copies keyValues into a HashMap under the map's own lock and wraps it read-only,
                // so later edits to current don't change what gets written.
                val snapshot = synchronized(current) {
                    Collections.unmodifiableMap(HashMap(current.keyValues))
                }
                // The mark is cleared but the reference is kept, so a second run with no new
                // changes finds the value unmarked and writes nothing.
                pending.set(pending.reference, false)
                snapshot
            } else {
                null
            }
        }
        if (map != null) {
            val metadata = writer.metadata as SessionMetadata
            metadata.store.writeMap(metadata.sessionId, map, writer.variant)
        }
    }

    /** Fetches the emoji font, builds its metadata and reports the result to the callback. */
    private fun loadEmojiMetadata() {
        val loader = target as FontMetadataLoader
        // With no callback set, the method returns before fetching the font.
        synchronized(loader.lock) {
            if (loader.callback == null) {
                return
            }
        }
        try {
            val fontInfo = loader.fetchFont()
            val resultCode = fontInfo.resultCode
            if (resultCode == 2) {
                synchronized(loader.lock) {}
            }
            // Any nonzero resultCode, including 2, becomes a RuntimeException that carries the
            // code, and the catch below reports it to onFailed.
            if (resultCode != 0) {
                throw RuntimeException("fetchFonts result is not OK. ($resultCode)")
            }
            // Each Trace.endSection sits in a finally, so the open sections are closed even when
            // building the typeface or metadata throws.
            val metadataRepo = try {
                Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                val fonts = arrayOf(fontInfo)
                D_2.c("TypefaceCompat.createFromFontInfo")
                val typeface = try {
                    TypefaceFactory.impl.b(loader.context, fonts, 0)
                } finally {
                    Trace.endSection()
                }
                val buffer = Z2.e(loader.context, fontInfo.uri)
                // A null buffer or typeface is turned into a RuntimeException and handled like any
                // other failure.
                if (buffer == null || typeface == null) {
                    throw RuntimeException("Unable to open file.")
                }
                try {
                    Trace.beginSection("EmojiCompat.MetadataRepo.create")
                    // The z_2 built here is the value of the try expression, so it becomes
                    // metadataRepo.
                    z_2(typeface, N2_2.b(buffer))
                } finally {
                    Trace.endSection()
                }
            } finally {
                Trace.endSection()
            }
            // The callback is read again under the lock, and the call is skipped if it is now
            // null.
            synchronized(loader.lock) {
                loader.callback?.onLoaded(metadataRepo)
            }
            // cleanUp runs on both the success and the failure path, after the callback has been
            // told.
            loader.cleanUp()
        } catch (e: Throwable) {
            synchronized(loader.lock) {
                loader.callback?.onFailed(e)
            }
            loader.cleanUp()
        }
    }

    override fun run() {
        when (kind) {
            0 -> {
                // Clears scheduledTask and takes pendingRequest under the dispatcher's lock.
                // Nulling pendingRequest before dispatch means this path sends each request at
                // most once.
                val dispatcher = target as RequestDispatcher
                synchronized(dispatcher.lock) {
                    dispatcher.scheduledTask = null
                    val pending = dispatcher.pendingRequest
                    if (pending != null) {
                        dispatcher.pendingRequest = null
                        dispatcher.dispatch(pending)
                    }
                }
            }
            1 -> (target as StreamUseCase).s()
            2 -> {
                // b() is called only when J() returns true.
                val player = (target as AudioPlayerHolder).player
                if (player.J()) {
                    player.b()
                }
            }
            3 -> {
                // Does nothing when the slot has no current request. Otherwise it sets started
                // only when progress is neither finished nor started, so a finished request is
                // never marked started.
                val request =
                    ((target as CaptureStartedNotifier).tracker as RequestSlot).current as ProcessingRequest?
                if (request != null) {
                    Logger.debug("ProcessingRequest", "onCaptureStarted: request ID = " + request.requestId)
                    val progress = request.progress
                    z2_2.b()
                    if (!progress.finished && !progress.started) {
                        progress.started = true
                    }
                }
            }
            4 -> (target as TextureRegistry.SurfaceProducer).release()
            5 -> (target as RtcTokenNotifier).sink.send(RtcEvent.of("tokenWillExpire"))
            6 -> (target as Supplier).get()
            7 -> {
                val taskRunner = target as TaskRunnerImpl
                // One runnable is polled from h while the lock on f is held, then run outside that
                // lock but inside the trace scope. A null h returns without running anything.
                TraceEvent.a(taskRunner.b).use {
                    val runnable = synchronized(taskRunner.f) {
                        val queue = taskRunner.h ?: return
                        queue.poll() as Runnable
                    }
                    runnable.run()
                }
            }
            8 -> (target as Dialog).show()
            9 -> {
                // Follows the same mark-and-clear pattern as the pending map. The mark and value
                // are read and cleared under the lock, and writeValue runs outside it only when
                // the mark was set, even if the value is null.
                val metadata = target as SessionMetadata
                var marked = false
                var value: String? = null
                synchronized(metadata.pendingValue) {
                    marked = metadata.pendingValue.isMarked
                    if (marked) {
                        value = metadata.pendingValue.reference as String?
                        metadata.pendingValue.set(value, false)
                    }
                }
                if (marked) {
                    metadata.store.writeValue(metadata.sessionId, value)
                }
            }
            10 -> writePendingMap()
            11 -> {
                // Runs queued calls in order and removes each one after it runs. It stops when the
                // list is empty or failure is set, and a call that throws stays at the head of the
                // list.
                val queue = target as CallQueue
                val calls = queue.pendingCalls
                while (!calls.isEmpty() && queue.failure == null) {
                    (calls[0] as QueuedCall).action.run()
                    calls.removeAt(0)
                }
            }
            12 -> loadEmojiMetadata()
            // Passes d an exception whose message says the renderer was not ready.
            13 -> (target as androidx.concurrent.futures.b_2<*>).d(Exception("Failed to snapshot: OpenGLRenderer not ready."))
            14 -> (target as OutputSurface).close()
            15 -> {
                val surface = target as SharedSurface
                // closeRequested is set before closeIfReady is called, so that call already sees
                // the request.
                surface.closeRequested = true
                surface.closeIfReady()
            }
            16 -> {
                // Invalidates every edge in the output map; a null map leaves nothing to
                // invalidate.
                val outputs = (target as z_2).e as SurfaceProcessorOut?
                if (outputs != null) {
                    for (edge in outputs.values) {
                        (edge as SurfaceEdgeHandle).invalidate()
                    }
                }
            }
            17 -> {
                val flutterApi = (target as ScreenshotHostApi).flutterApi
                // Sends a null message on the screenShotCallback channel using the API's codec,
                // with the reply routed to a ReplyBridge that wraps a ResultCallback.
                val callback = ResultCallback(10)
                BasicMessageChannel<Any?>(
                    flutterApi.binaryMessenger,
                    "dev.flutter.pigeon.screenshot_detector_callback.ScreenShotCallbackFlutterApi.screenShotCallback",
                    ScreenShotCallbackFlutterApi.codec.value as MessageCodec<Any?>
                ).send(null, ReplyBridge(callback, 25))
            }
            18 -> {
                // Follows the same close-request sequence as the shared surface case.
                val surface = target as FrameSurface
                surface.closeRequested = true
                surface.closeIfReady()
            }
            19 -> {
                // A null outputs map is skipped; otherwise every edge is invalidated.
                val outputs = (target as DualOutputHolder).outputs as DualSurfaceProcessorOut?
                if (outputs != null) {
                    for (edge in outputs.values) {
                        (edge as SurfaceEdgeHandle).invalidate()
                    }
                }
            }
            20 -> {
                // Acts only while activeTarget is set, and calls refresh first. A null registry
                // throws NullPointerException. Entries for selectedKeys are dispatched under the
                // registry lock, or entries for every key when selectedKeys is null. Keys missing
                // from entryMap are skipped.
                val session = target as ObserverSession
                if (session.activeTarget != null) {
                    session.refresh()
                    val registry = session.registry!!
                    val keys = session.selectedKeys
                    synchronized(registry.lock) {
                        for (key in keys ?: registry.entryMap.keys) {
                            val entryKey = key as EntryKey
                            if (registry.entryMap.containsKey(entryKey)) {
                                registry.dispatch(registry.entryMap[entryKey] as Entry?)
                            }
                        }
                    }
                }
            }
            21 -> {
                val thread = target as AudioEncoderThread
                val format = thread.format
                // Gives bytes per microsecond for 16-bit samples: 2 bytes × sample rate × channels
                // × 1e-6. For example, 44100 Hz stereo gives 2 × 44100 × 2 × 1e-6 = 0.1764.
                thread.bytesPerMicrosecond =
                    16 / 8.0f * format.getInteger("sample-rate") * format.getInteger("channel-count") * 1e-06f
                var codec: MediaCodec? = null
                try {
                    codec = MediaCodec.createByCodecName(thread.codecName)
                    codec.setCallback(EncoderCallback(thread), Handler(thread.looper))
                    // A flag of 1 is MediaCodec.CONFIGURE_FLAG_ENCODE, which configures the codec
                    // as an encoder.
                    codec.configure(format, null, null, 1)
                    codec.start()
                    val output = thread.outputFactory.create(thread.config.outputSpec)
                    // codec and output are stored only after every step succeeds. On failure, a
                    // codec that was created is released, the error goes to onError, and both
                    // fields keep their earlier values.
                    thread.codec = codec
                    thread.output = output
                } catch (e: Exception) {
                    codec?.release()
                    thread.onError(e)
                }
            }
            22 -> {
                val retry = (target as androidx.camera.video.i).b
                // A cancelled retry does nothing; otherwise the attempt number is logged and a new
                // h_2 is handed to the recorder.
                if (!retry.cancelled) {
                    Logger.debug("Recorder", "Retry setupVideo #" + retry.attempt)
                    val surfaceRequest = retry.surfaceRequest
                    val timebase = retry.timebase
                    val recorder = retry.recorder
                    recorder.B().a(androidx.camera.video.h_2(retry, surfaceRequest, timebase), recorder.d)
                }
            }
            23 -> (target as androidx.camera.video.l_2).s()
            24 -> (target as androidx.camera.video.n_2).i.b(null)
            // Only casts target; no method is called.
            25 -> target as ScheduledCallback
            26 -> {
                val owner = target as androidx.activity.m_2
                // Runs b once and then nulls it, so a later run of this kind finds nothing to run.
                // If b throws, the field stays set.
                val pending = owner.b
                if (pending != null) {
                    pending.run()
                    owner.b = null
                }
            }
            // Kinds above 27 fall through to the else branch below.
            27 -> androidx.activity.o_2.a(target as androidx.activity.o_2)
            else -> kotlinx.coroutines.A_2.h((target as androidx.camera.camera2.pipe.compat.w_2).a)
        }
    }
}

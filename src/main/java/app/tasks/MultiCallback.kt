/*
 * Bundles many small callbacks into one class: each interface method casts [target] and [payload]
 * to the types its body needs and forwards to them. An instance therefore only works when called
 * through the interface its creator built it for. Methods that serve several callers (the stream
 * observer, runTask, the listener invoke and attachCompleter) switch on [kind] to pick a body.
 * Their fallback else branch takes every kind not listed, so an unlisted kind runs that body with
 * whatever objects it holds. No state is shared between calls beyond the three constructor values,
 * which never change.
 */
package app.tasks

import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.util.Size
import android.view.Surface
import androidx.camera.core.processing.util.GLUtils.InputFormat
import androidx.media3.common.AudioAttributes
import androidx.media3.common.DeviceInfo
import androidx.media3.common.FlagSet
import androidx.media3.common.Metadata
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.common.TrackSelectionParameters
import androidx.media3.common.Tracks
import androidx.media3.common.VideoSize
import androidx.media3.common.text.CueGroup
import androidx.media3.common.util.ListenerSet
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector
import androidx.media3.exoplayer.drm.KeyRequestInfo
import androidx.media3.inspector.FrameExtractorInternal
import androidx.work.DirectExecutor
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped.Reason
import com.google.common.util.concurrent.ListenableFuture
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugins.videoplayer.VideoPlayer
import io.flutter.plugins.videoplayer.VideoPlayerPlugin
import io.flutter.view.TextureRegistry
import java.util.Objects
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import app.async.CompletionListener
import app.async.PendingTask
import app.async.TaskContinuation
import app.camera.CallbackDispatcher
import app.camera.TaskRunnable
import app.capture.CaptureCoordinator
import app.capture.CaptureSession
import app.collection.RequestMap
import app.coroutines.CompleterCallback
import app.events.EventSink
import app.events.SinkEvent
import app.futures.AsyncTransform
import app.futures.ChainedFuture
import app.futures.FailedFuture
import app.gl.ErrorLogger
import app.gl.GlRenderer
import app.gl.GlSurfaceProcessor
import app.gl.SnapshotTask
import app.glcheck.GlChecks
import app.gldual.DualSurfaceProcessor
import app.guard.GuardedBlock
import app.persistence.EventStore
import app.persistence.SqliteEventStore
import app.stream.StreamSource
import app.surface.SurfaceRequestListener
import app.upload.EventUploader
import app.work.WorkAction

/**
 * Shared callback object; [kind] selects which callback body runs, with [target] and
 * [payload] as that body's captured values.
 */
class MultiCallback(@JvmField val kind: Int, @JvmField val target: Any?, @JvmField val payload: Any?) :
    SurfaceRequestListener,
    androidx.camera.core.impl.o0_2,
    EventSink,
    InputFormatListener,
    AsyncTransform,
    ListenerSet.Event<Any?>,
    ListenerSet.IterationFinishedEvent<Any?>,
    com.google.common.util.concurrent.A_2,
    CompletionListener,
    TaskContinuation,
    CompleterResolver,
    VideoPlayer.DisposeHandler,
    GuardedBlock {

    /**
     * Fixes kind at 6 so that attachCompleter later takes the GlSurfaceProcessor renderer-init
     * branch; the same pair built through the primary constructor with another kind would be
     * routed elsewhere.
     */
    constructor(processor: GlSurfaceProcessor, config: RendererConfig) : this(6, processor, config)

    /**
     * Fixes kind at 7 so that attachCompleter takes the DualSurfaceProcessor renderer-init branch.
     */
    constructor(processor: DualSurfaceProcessor, config: RendererConfig) : this(7, processor, config)

    /**
     * Answers a camera surface request with a Surface from the captured producer. The producer is
     * resized to the requested resolution before its surface is read, so a 1280x720 request gets a
     * 1280x720 producer.
     */
    override fun onSurfaceRequest(request: CameraSurfaceRequest) {
        val scanner = target as dev.steenbakker.mobile_scanner.o_2
        val producer = payload as TextureRegistry.SurfaceProducer
        val size: Size = request.resolution
        // Identity check: if the scanner has since switched to a different producer, the request
        // is rejected so a stale producer is never handed to the camera.
        if (scanner.k !== producer) {
            request.rejectSurface()
            return
        }
        producer.setCallback(dev.steenbakker.mobile_scanner.m_2(request))
        producer.setSize(size.width, size.height)
        val surface: Surface = producer.surface
        // The CallbackDispatcher result callback built around this surface only releases it, so it
        // runs on the calling thread instead of on a new thread for every request.
        request.provideSurface(surface, Executor { it.run() }, CallbackDispatcher(surface, 5))
    }

    /**
     * Builds a snapshot future from the capture session's GL pipeline; the incoming value is
     * ignored. The first config must exist, or indexing throws before any future is made.
     */
    override fun apply(input: Any?): ListenableFuture<*> {
        val coordinator = target as CaptureCoordinator
        val configs = payload as ArrayList<*>
        val ignored = input as Void?
        val control = coordinator.captureControl as CaptureControl
        // Reads the first config's value under key g with default 100, named quality here;
        // requireNonNull throws if it comes back null.
        val quality = (configs[0] as androidx.camera.core.impl.T_2).b
            .j(androidx.camera.core.impl.T_2.g, 100) as Int?
        val intValue: Int = Objects.requireNonNull<Int>(quality)
        // Same lookup under key f with default 0, named rotation; both ints are passed to
        // SnapshotTask in that order.
        val rotation = (configs[0] as androidx.camera.core.impl.T_2).b
            .j(androidx.camera.core.impl.T_2.f, 0) as Int?
        val intValue1: Int = Objects.requireNonNull<Int>(rotation)
        val pipeline = (control.session as CaptureSession).pipeline
        // A null pipeline means the session is not ready, so it must be checked before c is read.
        if (pipeline != null) {
            val processor = pipeline.c as GlSurfaceProcessor
            return ChainedFuture.from(
                com.google.android.gms.internal.mlkit_vision_common.q_2.a(SnapshotTask(processor, intValue, intValue1))
            )
        }
        // The not-ready case becomes a failed future rather than a thrown exception, so the caller
        // sees the error through its future chain.
        val e = Exception("Failed to take picture: pipeline is not ready.")
        return FailedFuture(e, 1)
    }

    /**
     * Picks the renderer input format for incoming frames. YUV is chosen only when the output spec
     * supports it and the frame is YUV; YUV frames bound for a non-YUV output still get DEFAULT.
     */
    override fun onInputFormat(info: FrameInputInfo) {
        val processor = target as GlSurfaceProcessor
        val request = payload as CameraSurfaceRequest
        var format: InputFormat = InputFormat.DEFAULT
        if (request.outputSpec.supportsYuv() && info.yuvInput) {
            format = InputFormat.YUV
        }
        val renderer: GlRenderer = processor.renderer
        // Checks that the renderer is initialised and that the caller is on its GL thread before
        // any renderer state is touched.
        GlChecks.checkInitialized(renderer.initialized, true)
        GlChecks.checkGlThread(renderer.glThread)
        // The program is rebuilt only on a real format change, so a run of frames in the same
        // format leaves it alone.
        if (renderer.inputFormat != format) {
            renderer.inputFormat = format
            renderer.refreshProgram(renderer.outputSurface)
        }
    }

    /**
     * Forwards to the captured observer. Kind 1 passes the stored StreamState and any other kind
     * passes the stored StreamSource; the incoming value is never used.
     */
    override fun c(value: androidx.camera.core.impl.p0_2) {
        when (kind) {
            1 -> {
                val state = target as StreamState
                val observer = payload as androidx.camera.core.impl.o0_2
                observer.c(state)
            }
            else -> {
                val source = target as StreamSource
                val observer = payload as androidx.camera.core.impl.o0_2
                observer.c(source)
            }
        }
    }

    /**
     * Delegates to FrameExtractorInternal's static e with the captured extractor and request, and
     * returns its future unchanged.
     */
    override fun call(): ListenableFuture<*> {
        return FrameExtractorInternal.e(
            target as FrameExtractorInternal,
            payload as FrameExtractorInternal.FrameExtractionRequest
        )
    }

    /**
     * Kind 28 deletes event rows by id; any other kind records dropped-event counts per key. Both
     * always return null.
     */
    override fun runTask(): Any? {
        when (kind) {
            28 -> {
                val uploader = target as EventUploader
                val events = payload as ArrayList<*>
                val store = uploader.store as SqliteEventStore
                // Deletes the given event ids in one statement
                if (events.iterator().hasNext()) {
                    // The ids are put into the SQL text by toInClause, not bound as parameters;
                    // two ids give one DELETE covering both rows.
                    val sql = "DELETE FROM events WHERE _id in " + SqliteEventStore.toInClause(events)
                    store.openDatabase().compileStatement(sql).execute()
                }
            }
            else -> {
                val uploader = target as EventUploader
                // Each entry maps a String key to an Int count. An entry with value 4 records 4
                // drops under that key, and every entry uses the same fixed reason.
                for (entry in (payload as HashMap<*, *>).entries) {
                    val eventStore: EventStore = uploader.eventStore
                    val count = (entry.value as Int).toLong()
                    val reason = Reason.INVALID_PAYLOD
                    val key = entry.key as String
                    (eventStore as SqliteEventStore).recordDroppedEvent(count, reason, key)
                }
            }
        }
        return null
    }

    /**
     * Fans each event out to two sinks in order. The first sink always runs before the second, and
     * an exception from the first means the second never sees the event.
     */
    override fun forwardEvent(event: SinkEvent) {
        val first = target as EventSink
        val second = payload as EventSink

        first.forwardEvent(event)
        second.forwardEvent(event)
    }

    /**
     * Dispatches one analytics callback to the DefaultAnalyticsCollector static helper chosen by
     * kind. Each call passes the captured event time, the captured value and the listener being
     * iterated. Kinds 10 to 20 except 13 fix the payload type, and any other kind treats the
     * payload as a CueGroup.
     */
    override fun invoke(listener: Any?) {
        when (kind) {
            10 -> {
                val eventTime = target as AnalyticsListener.EventTime
                val value = payload as PlaybackParameters
                DefaultAnalyticsCollector.H(eventTime, value, listener as AnalyticsListener)
            }
            11 -> {
                val eventTime = target as AnalyticsListener.EventTime
                val value = payload as TrackSelectionParameters
                DefaultAnalyticsCollector.a(eventTime, value, listener as AnalyticsListener)
            }
            12 -> {
                val eventTime = target as AnalyticsListener.EventTime
                val value = payload as Player.Commands
                DefaultAnalyticsCollector.c0(eventTime, value, listener as AnalyticsListener)
            }
            14 -> {
                val eventTime = target as AnalyticsListener.EventTime
                val value = payload as AudioAttributes
                DefaultAnalyticsCollector.g(eventTime, value, listener as AnalyticsListener)
            }
            15 -> {
                val eventTime = target as AnalyticsListener.EventTime
                val value = payload as Metadata
                DefaultAnalyticsCollector.D(eventTime, value, listener as AnalyticsListener)
            }
            16 -> {
                val eventTime = target as AnalyticsListener.EventTime
                val value = payload as Tracks
                DefaultAnalyticsCollector.w(eventTime, value, listener as AnalyticsListener)
            }
            17 -> {
                val eventTime = target as AnalyticsListener.EventTime
                val value = payload as KeyRequestInfo
                DefaultAnalyticsCollector.e0(eventTime, value, listener as AnalyticsListener)
            }
            18 -> {
                val eventTime = target as AnalyticsListener.EventTime
                val value = payload as List<*>
                DefaultAnalyticsCollector.L(eventTime, value, listener as AnalyticsListener)
            }
            19 -> {
                val eventTime = target as AnalyticsListener.EventTime
                val value = payload as DeviceInfo
                DefaultAnalyticsCollector.z(eventTime, value, listener as AnalyticsListener)
            }
            20 -> {
                val eventTime = target as AnalyticsListener.EventTime
                val value = payload as VideoSize
                DefaultAnalyticsCollector.p(eventTime, value, listener as AnalyticsListener)
            }
            else -> {
                val eventTime = target as AnalyticsListener.EventTime
                val value = payload as CueGroup
                DefaultAnalyticsCollector.j0(eventTime, value, listener as AnalyticsListener)
            }
        }
    }

    /**
     * Starts asynchronous work bound to the given completer and returns a label string (or Unit)
     * describing that work.
     */
    override fun attachCompleter(completer: androidx.concurrent.futures.b_2): Any? {
        when (kind) {
            0 -> {
                val cameraX = target as androidx.camera.core.e_2
                val context = payload as Context
                val executor: Executor = cameraX.d

                // The start time is captured on the calling thread and passed into the queued
                // task, along with the executor itself.
                val startTimeMillis = SystemClock.elapsedRealtime()
                executor.execute(androidx.camera.core.d_2(1, startTimeMillis, context, cameraX, completer, executor))
                return "CameraX initInternal"
            }
            2 -> {
                val request = target as CameraSurfaceRequest
                (payload as AtomicReference<Any?>).set(completer)
                return "SurfaceRequest-surface-recreation(" + request.hashCode() + ")"
            }
            6 -> {
                val processor = target as GlSurfaceProcessor
                val config = payload as RendererConfig
                // Renderer setup runs through the processor's executeSafely, and the completer
                // goes with the TaskRunnable so it can be resolved where the work runs.
                processor.executeSafely(TaskRunnable(processor, config, completer), ErrorLogger(0))
                return "Init GlRenderer"
            }
            7 -> {
                val processor = target as DualSurfaceProcessor
                val config = payload as RendererConfig
                processor.executeSafely(TaskRunnable(processor, config, completer), ErrorLogger(0))
                return "Init GlRenderer"
            }
            9 -> {
                val job: kotlinx.coroutines.k0_2 = target as kotlinx.coroutines.q_2
                val str = payload as String
                job.f0(CompleterCallback(12, completer, job))
                // The label returned is the string captured at creation.
                return str
            }
            else -> {
                val executor = target as Executor
                val action = payload as WorkAction
                // One AtomicBoolean is shared by the listener registered on the completer (run on
                // a direct executor) and the task queued on the captured executor, which links the
                // two.
                val cancelled = AtomicBoolean(false)
                completer.a(androidx.work.r_2(cancelled, 1), DirectExecutor.INSTANCE)
                executor.execute(androidx.work.s_2(cancelled, completer, action, 1))
                return Unit
            }
        }
    }

    /**
     * Once the task completes, passes the captured intent to the messaging object's a; the task
     * itself is not inspected.
     */
    override fun onComplete(task: PendingTask) {
        val messaging = target as com.google.firebase.messaging.g_2
        val intent = payload as Intent
        val flag = com.google.firebase.messaging.g_2.a
        messaging.a(intent)
    }

    /**
     * On dispose, calls VideoPlayerPlugin's static a with the messenger and string captured at
     * creation.
     */
    override fun onDispose() {
        VideoPlayerPlugin.a(target as BinaryMessenger, payload as String)
    }

    /**
     * Removes the key from the owner's request map while holding the owner's lock, so the removal
     * is serialised with other code that locks the same owner. The same task is then returned
     * unchanged.
     */
    override fun then(task: PendingTask): Any? {
        val owner = target as com.google.firebase.messaging.i
        val key = payload as String
        synchronized(owner) {
            (owner.b as RequestMap).remove(key)
            return task
        }
    }

    /**
     * Flag-set form of the listener event: forwards the collector, player, listener and flags to
     * DefaultAnalyticsCollector's static A, without consulting kind.
     */
    override fun invoke(listener: Any?, set: FlagSet) {
        DefaultAnalyticsCollector.A(
            target as DefaultAnalyticsCollector,
            payload as Player,
            listener as AnalyticsListener,
            set
        )
    }
}

/*
 * Bundles many unrelated callbacks into one adapter class that holds an untyped target and an
 * integer tag. Each interface method casts target to the type its use needs, and the methods
 * shared by several uses (apply, execute, onComplete, onSuccess, c, onFailure) branch on tag to
 * pick the work. The work covers FLAC seek conversion, sample hand-off, barcode frame analysis,
 * SQLite event-store maintenance, a gzip JSON POST to a logging backend, location and settings
 * callbacks, reflective instance creation, and sensor sampling-rate changes. The adapter keeps no
 * state of its own beyond target and tag, so every side effect lands on the target or on objects
 * passed in. The analyze path builds a new a_2 with tag 16, so a scan result comes back through
 * onSuccess.
 */
package androidx.media3.extractor.flac

import app.tasks.AnalysisFrame
import app.tasks.FrameAnalyzer

import completion.CompletionListener
import completion.FailureListener
import completion.PendingTask
import completion.SuccessListener
import completion.TaskExecutors

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.location.Location
import android.os.Handler
import android.os.Looper
import android.util.Log

import androidx.camera.core.impl.G_2
import androidx.media3.common.util.ParsableByteArray
import androidx.media3.container.ReorderingBufferQueue
import androidx.media3.extractor.BinarySearchSeeker
import androidx.media3.extractor.FlacStreamMetadata
import androidx.media3.extractor.mp4.FragmentedMp4Extractor
import androidx.media3.inspector.FrameExtractorInternal

import transform.PayloadTransformer

import backend.BackendResponse
import backend.CctBackend

import com.baseflow.geolocator.errors.ErrorCodes
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped
import com.google.android.gms.internal.mlkit_vision_common.B_2
import com.google.android.gms.internal.mlkit_vision_common.j_2
import com.google.common.collect.G0_2
import com.google.common.collect.K0
import com.google.common.collect.P_2
import com.google.common.collect.Q0_2
import com.google.firebase.encoders.EncodingException
import com.google.firebase.messaging.J_2
import com.google.firebase.messaging.z_2
import com.google.firebase.sessions.M_2
import com.google.gson.internal.k_2
import com.google.gson.internal.s_2
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.ZoomSuggestionOptions
import com.google.mlkit.vision.common.InputImage

import control.CameraControlImpl

import payload.BatchedLogRequest
import payload.LogResponse

import dev.steenbakker.mobile_scanner.ZoomWhenStopped
import dev.steenbakker.mobile_scanner.o_2
import dev.steenbakker.mobile_scanner.objects.DetectionSpeed

import runtime.TransportContextInfo

import encoding.JsonEncoder
import encoding.JsonEncoderConfig

import framework.FrameworkOpenHelper
import framework.FrameworkOpenHelperFactory

import function.ValueFunction

import futures.FutureResolver

import geolocation.LocationRequestHandler

import helper.Media3FeedSlotEventHandler
import helper.Media3FeedPlayerManager
import helper.Media3FeedSlot

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.atomic.AtomicBoolean
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

import mapping.CursorMapper

import kotlin.jvm.internal.Ref

import listeners.CallbackAdapter
import location.LocationServiceCheck
import location.LocationUpdatesClient
import metrics.ClientMetrics
import persistence.SqliteEventStore
import reflection.ReflectionHelper
import scheduling.EventRescheduleTask
import scheduling.MetricsUploadTask
import sensors.SensorStreamHandler
import sensors.SensorsPlugin
import settings.SettingsResponse
import synchronization.CriticalSection
import text.CharsetHolder

/**
 * The caller must pair tag with a target of the matching type. A mismatch fails with
 * ClassCastException at the cast in the chosen branch. Methods that never test tag use target the
 * same way for every instance.
 */
class a_2(
    val target: Any,
    val tag: Int,
) : BinarySearchSeeker.SeekTimestampConverter,
    ReorderingBufferQueue.OutputConsumer,
    ValueFunction,
    Media3FeedPlayerManager,
    K0,
    CompletionListener,
    PayloadTransformer,
    k_2,
    SuccessListener,
    FailureListener,
    FrameAnalyzer,
    ZoomSuggestionOptions.ZoomCallback,
    FutureResolver,
    MethodChannel.MethodCallHandler,
    CriticalSection {
    /**
     * Turns a seek position in microseconds into the sample number that the FLAC stream metadata
     * in target computes, which becomes the value the binary search aims for.
     */
    override fun timeUsToTargetTime(timeUs: Long): Long =
        (target as FlacStreamMetadata).getSampleNumber(timeUs)

    /**
     * Each sample that leaves the reordering queue, with its timestamp and payload, goes straight
     * to the extractor's static c along with the extractor instance held in target.
     */
    override fun consume(
        timeUs: Long,
        array: ParsableByteArray,
    ) {
        FragmentedMp4Extractor.c(target as FragmentedMp4Extractor, timeUs, array)
    }

    /**
     * Wraps element together with source.f in a new G0_2 and combines it with the list through
     * P_2.C. values must be a List, or the cast throws.
     */
    override fun a(
        element: Any?,
        values: Any?,
    ): Any? {
        val source = target as Q0_2
        val list = values as List<Any?>
        val inner = source.f
        return P_2.C(list, G0_2(inner, element))
    }

    /**
     * Tag 9 encodes a session event to a string with M_2.b.q, logs the event type's name, and
     * returns the string's bytes in CharsetHolder.charset. Every other tag needs a non-null Long
     * input, since the cast throws on null, and returns whatever encoder.n gives back.
     */
    override fun apply(input: Any?): Any? =
        when (tag) {
            9 -> {
                val sessionsTransport = target as com.google.firebase.sessions.k_2
                val sessionEvent = input as com.google.firebase.sessions.L_2
                val encoded = M_2.b.q(sessionEvent)
                Log.d("FirebaseSessions", "Session Event Type: " + sessionEvent.a.name)
                val bytes = encoded.toByteArray(CharsetHolder.charset)
                bytes
            }
            else -> {
                val encoder = target as androidx.camera.video.internal.encoder.f_2
                encoder.n(input as Long)
            }
        }

    /**
     * Every exit must release the frame. The early exits call frame.close() directly. The later
     * ones go through o_2.a or the task listeners, all of which get the same closedFlag and bitmap
     * reference.
     */
    override fun analyze(frame: AnalysisFrame) {
        val metada = frame.frameInfo
        val scanner = target as o_2
        val proxy = frame.proxy
        val image = proxy.mediaImage()
        // A frame with no media image is dropped before the throttle below is checked, so such
        // frames never set scanner.n.
        if (image == null) {
            frame.close()
            return
        }

        val speed = scanner.u
        val errorCallback = scanner.d
        val detectionSpeed = speed

        // At NORMAL speed, scanner.n acts as a busy flag. Frames that arrive while it is true are
        // closed and skipped without scanning.
        if (detectionSpeed == DetectionSpeed.NORMAL && scanner.n) {
            frame.close()
            return
        }
        // Accepting a NORMAL-speed frame sets the flag and posts a G_2 runnable to the main
        // looper, delayed by scanner.v milliseconds. Other speeds never touch scanner.n.
        if (speed == DetectionSpeed.NORMAL) {
            scanner.n = true
            Handler(Looper.getMainLooper()).postDelayed(G_2(scanner, 14), scanner.v)
        }

        // Ref.ObjectRef lets the cleanup helper and the listeners built below see the bitmap
        // assigned inside the try. The AtomicBoolean gives the success, failure and completion
        // callbacks one shared flag.
        val bitmap = Ref.ObjectRef<Bitmap?>()
        val closedFlag = AtomicBoolean(false)

        val inputImage: InputImage
        try {
            // When scanner.t is set, the frame becomes a bitmap and is passed through B_2.b. The
            // intermediate bitmap is recycled in finally even if B_2.b throws, and only B_2.b's
            // result is kept for later cleanup.
            if (scanner.t) {
                val bitmap2 = androidx.camera.core.internal.utils.a_2.a(frame)
                try {
                    val ms_rotate = B_2.b(bitmap2)
                    bitmap.element = ms_rotate
                } finally {
                    bitmap2.recycle()
                }
                val rotationDegrees = metada.rotationDegrees
                inputImage = InputImage.fromBitmap(bitmap.element as Bitmap, rotationDegrees)
            } else {
                // Otherwise scanner.g builds the InputImage directly from the media image and the
                // rotation. A result of any other type throws into the catch below.
                inputImage =
                    (scanner.g).invoke(image, metada.rotationDegrees) as InputImage
            }
        } catch (e: Exception) {
            // A failure while building the input image releases the frame and bitmap, then reports
            // the exception's message, or its string form when the message is null, through
            // scanner.d. No scan runs.
            o_2.a(closedFlag, bitmap, frame)
            errorCallback.invoke(e.localizedMessage ?: e.toString())
            return
        }
        val barcodeScanner = scanner.l
        // With no barcode scanner there is nothing to process, so resources are released quietly
        // and no error is reported.
        if (barcodeScanner == null) {
            o_2.a(closedFlag, bitmap, frame)
            return
        }
        try {
            val task = barcodeScanner.process(inputImage)
            val listener =
                dev.steenbakker.mobile_scanner.i(scanner, frame, inputImage, closedFlag, bitmap)

            // Success goes to a new a_2 with tag 16 that wraps listener i, so it comes back
            // through onSuccess below. Failure and completion listeners run on the default task
            // executor.
            val pending =
                task.addSuccessListener(
                    a_2(
                        listener,
                        16,
                    ),
                )
            val callback =
                androidx.media3.exoplayer.trackselection.c_2(
                    scanner,
                    closedFlag,
                    bitmap,
                    frame,
                )
            val executor = TaskExecutors.defaultExecutor
            pending.addFailureListener(executor, callback)
            pending.addCompleteListener(executor, CallbackAdapter(closedFlag, bitmap, frame))
            return
        } catch (e: Exception) {
            // A synchronous throw from process or from listener setup takes the same
            // release-and-report path as a failed image conversion.
            o_2.a(closedFlag, bitmap, frame)
            errorCallback.invoke(e.localizedMessage ?: e.toString())
            return
        }
    }

    /**
     * Each branch opens a SQLite transaction and marks it successful only after its work finishes.
     * endTransaction sits in finally, so any exception rolls the transaction back and then
     * propagates.
     */
    override fun execute(): Any? =
        when (tag) {
            // Tag 26 reads every row of log_event_dropped through tryWithCursor and returns the
            // ClientMetrics that CallbackAdapter(9, ...) builds from the store, the map and the
            // builder.
            26 -> {
                val store = target as SqliteEventStore
                val marker = ClientMetrics.defaultMarker
                val builder =
                    z_2(
                        14,
                        false,
                    )
                // Before the builder goes to the cursor callback, fields c and e are cleared, d
                // gets a fresh list and b is set to an empty string.
                builder.c = null
                builder.d = ArrayList<Any?>()
                builder.e = null
                builder.b = ""
                val map = HashMap<Any?, Any?>()
                val database: SQLiteDatabase = store.database()
                database.beginTransaction()

                val metrics =
                    try {
                        val result =
                            SqliteEventStore.tryWithCursor(
                                database.rawQuery(
                                    "SELECT log_source, reason, events_dropped_count FROM log_event_dropped",
                                    arrayOf<String>(),
                                ),
                                CallbackAdapter(
                                    9,
                                    store,
                                    map,
                                    builder,
                                ),
                            ) as ClientMetrics
                        database.setTransactionSuccessful()
                        result
                    } finally {
                        database.endTransaction()
                    }
                metrics
            }

            27 -> {
                val store = target as SqliteEventStore
                // Events older than eventCleanUpAge are purged. For example, a clock time of
                // 1,000,000 ms and an age of 600,000 ms give a cutoff of 400,000, so rows with
                // timestamp_ms below 400,000 qualify.
                val cutoff = store.clock.getTime() - store.config.eventCleanUpAge
                val database: SQLiteDatabase = store.database()
                database.beginTransaction()
                val delete =
                    try {
                        val args = arrayOf<String>(cutoff.toString())
                        val cursor: Cursor =
                            database.rawQuery(
                                "SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name",
                                args,
                            )
                        // Before deleting, the old events are counted per transport_name and each
                        // count is recorded as dropped for MESSAGE_TOO_OLD. cursor.use closes the
                        // cursor even if recording throws.
                        cursor.use { query ->
                            while (query.moveToNext()) {
                                val count = query.getInt(0)
                                val transportName = query.getString(1)
                                store.recordLogEventDropped(count, LogEventDropped.Reason.MESSAGE_TOO_OLD, transportName)
                            }
                        }
                        // The delete reuses the same cutoff argument, so inside the transaction it
                        // removes exactly the rows that were counted. The number of deleted rows
                        // is the result.
                        val deleted = database.delete("events", "timestamp_ms < ?", args)
                        database.setTransactionSuccessful()
                        deleted
                    } finally {
                        database.endTransaction()
                    }
                delete
            }

            28 -> {
                // Clears all dropped-event counters and stamps last_metrics_upload_ms with the
                // current clock time inside one transaction, so neither change is kept without the
                // other. Returns null.
                val store = (target as MetricsUploadTask).store as SqliteEventStore
                val database: SQLiteDatabase = store.database()
                database.beginTransaction()
                try {
                    database.compileStatement("DELETE FROM log_event_dropped").execute()
                    database
                        .compileStatement(
                            "UPDATE global_log_event_state SET last_metrics_upload_ms=" +
                                store.clock.getTime(),
                        ).execute()
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                }
                null
            }

            else -> {
                // Loads each distinct transport context that still has at least one event, by
                // joining transport_contexts to events on context_id, with rows mapped by
                // CursorMapper(8).
                val rescheduleTask = target as EventRescheduleTask
                val database: SQLiteDatabase = (rescheduleTask.store as SqliteEventStore).database()
                database.beginTransaction()
                val list =
                    try {
                        val contexts =
                            SqliteEventStore.tryWithCursor(
                                database.rawQuery(
                                    "SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id",
                                    arrayOf<String>(),
                                ),
                                CursorMapper(8),
                            ) as List<*>
                        database.setTransactionSuccessful()
                        contexts
                    } finally {
                        database.endTransaction()
                    }

                // Scheduling happens only after the transaction has ended, calling the scheduler
                // once per context with 1 and false.
                for (transportContext in list as List<TransportContextInfo>) {
                    rescheduleTask.scheduler.schedule(transportContext, 1, false)
                }

                null
            }
        }

    /**
     * Builds a FrameworkOpenHelper for the configured name with both flags set to true. The
     * factory instance created below is discarded.
     */
    override fun create(configuration: Media3FeedSlotEventHandler): Media3FeedSlot {
        val context = target as Context
        val name = configuration.name
        val callback = configuration.callback
        FrameworkOpenHelperFactory()
        // A null or empty name throws IllegalArgumentException before any helper is created.
        if (name == null || name.length == 0) {
            throw IllegalArgumentException("Must set a non-null database name to a configuration that uses the no backup directory.")
        }
        return FrameworkOpenHelper(context, name, callback, true, true)
    }

    /**
     * Hands the completer to the frame extractor's static h together with the extractor instance
     * held in target, and returns its result.
     */
    override fun attachCompleter(completer: androidx.concurrent.futures.b_2): Any? =
        FrameExtractorInternal.h(target as FrameExtractorInternal, completer)

    /**
     * POSTs the batch in request.d as gzip-compressed JSON to the URL in request.c. request.b
     * supplies an optional NID cookie and request.e an optional API key. The result is a
     * BackendResponse holding the status, a redirect URL, waitMillis and an NID cookie. Failures
     * while opening the connection or writing the body become synthetic status codes. Failures
     * after the body is sent propagate as IOException.
     */
    @Throws(IOException::class)
    fun sendRequest(request: z_2): BackendResponse {
        val backend = target as CctBackend
        val url = request.c as URL
        val logTag = j_2.c("CctTransportBackend")
        if (Log.isLoggable(logTag, 4)) {
            Log.i(logTag, String.format("Making request to: %s", url))
        }
        val connection = url.openConnection() as HttpURLConnection
        // The connect timeout is fixed at 30,000 ms, while the read timeout comes from the
        // backend.
        connection.connectTimeout = 30000
        connection.readTimeout = backend.readTimeout
        connection.doOutput = true
        // Redirects are not followed automatically. They come back to the caller as a response
        // carrying the Location URL.
        connection.instanceFollowRedirects = false
        connection.requestMethod = "POST"
        connection.setRequestProperty("User-Agent", "datatransport/5.0.0 android/")
        connection.setRequestProperty("Content-Encoding", "gzip")
        connection.setRequestProperty("Content-Type", "application/json")
        connection.setRequestProperty("Accept-Encoding", "gzip")
        val cookie = request.b as String?
        if (cookie != null) {
            connection.setRequestProperty("Cookie", "NID=" + cookie)
        }
        val apiKey = request.e as String?
        if (apiKey != null) {
            connection.setRequestProperty("X-Goog-Api-Key", apiKey)
        }
        // ConnectException and UnknownHostException are subclasses of IOException, so they must be
        // caught before the IOException clause. Both map to 500, while encoding and other write
        // failures map to 400.
        try {
            val outputStream: OutputStream = connection.getOutputStream()
            // The nested use blocks close the gzip stream first, which writes its trailer, and
            // then the raw stream, so the body is complete before responseCode is read.
            outputStream.use { rawStream ->
                GZIPOutputStream(rawStream).use { gZIPOutputStream ->
                    val dataEncoder = backend.dataEncoder
                    val batch = request.d as BatchedLogRequest

                    val outputStreamWriter = OutputStreamWriter(gZIPOutputStream)
                    val bufferedWriter = BufferedWriter(outputStreamWriter)
                    // dataEncoder.encoder must be a JsonEncoderConfig. Its encoders, fallback and
                    // null-handling setting configure a JsonEncoder that writes through the
                    // buffered writer into the gzip stream.
                    val config = dataEncoder.encoder as JsonEncoderConfig
                    val objectEncoders = config.objectEncoders
                    val valueEncoders = config.valueEncoders
                    val fallbackEncoder = config.fallbackEncoder
                    val ignoreNullValues = config.ignoreNullValues
                    val jsonEncoder = JsonEncoder(bufferedWriter, objectEncoders, valueEncoders, fallbackEncoder, ignoreNullValues)
                    jsonEncoder.encode(batch)
                    jsonEncoder.finish()

                    // The use blocks close only the gzip and raw streams. Characters still held in
                    // the writer layers above them would never be compressed without this flush.
                    jsonEncoder.jsonWriter.flush()
                }
            }
        } catch (e: ConnectException) {
            j_2.b("CctTransportBackend", "Couldn't open connection, returning with 500", e)
            return BackendResponse(500, null, 0, null)
        } catch (e: UnknownHostException) {
            j_2.b("CctTransportBackend", "Couldn't open connection, returning with 500", e)
            return BackendResponse(500, null, 0, null)
        } catch (e: EncodingException) {
            j_2.b("CctTransportBackend", "Couldn't encode request, returning with 400", e)
            return BackendResponse(400, null, 0, null)
        } catch (e: IOException) {
            j_2.b("CctTransportBackend", "Couldn't encode request, returning with 400", e)
            return BackendResponse(400, null, 0, null)
        }
        // Reading responseCode completes the exchange and blocks until the status line arrives.
        val responseCode = connection.responseCode
        val integer = responseCode
        val statusTag = j_2.c("CctTransportBackend")
        if (Log.isLoggable(statusTag, 4)) {
            Log.i(statusTag, String.format("Status Code: %d", integer))
        }
        j_2.a("CctTransportBackend", "Content-Type: %s", connection.getHeaderField("Content-Type"))
        j_2.a("CctTransportBackend", "Content-Encoding: %s", connection.getHeaderField("Content-Encoding"))
        // Only 301, 302 and 307 count as redirects. The Location header becomes the response URL,
        // with waitMillis 0 and no cookie.
        if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
            val headerField = connection.getHeaderField("Location")
            val redirect =
                BackendResponse(
                    responseCode,
                    URL(headerField),
                    0,
                    null,
                )
            return redirect
        }
        // Any other status besides 200 returns just the code, and the body is not read.
        if (responseCode != 200) {
            return BackendResponse(responseCode, null, 0, null)
        }
        val statusCode = responseCode
        val inputStream: InputStream = connection.getInputStream()
        // The body is decompressed only when Content-Encoding is exactly "gzip". LogResponse then
        // supplies waitMillis from it.
        return inputStream.use { rawInput ->
            // The body is gzip-compressed only when the server says so
            val bodyStream: InputStream =
                if ("gzip" == connection.getHeaderField("Content-Encoding")) {
                    GZIPInputStream(
                        rawInput,
                    )
                } else {
                    rawInput
                }
            bodyStream.use { inputStream2: InputStream ->
                val reader =
                    InputStreamReader(
                        inputStream2,
                    )
                val waitMillis = LogResponse.fromReader(BufferedReader(reader)).waitMillis
                var headerField2 = connection.getHeaderField("Set-Cookie")
                var nidCookie: String? = null
                // Set-Cookie is split on ';'. Each part is trimmed and split on its first '='
                // only, so values that contain '=' survive. For example, "NID=ab=c; path=/" yields
                // "ab=c". The first NID found wins, and without one the cookie stays null.
                if (headerField2 != null) {
                    val strArr =
                        headerField2.split(";".toRegex()).dropLastWhile { it.isEmpty() }
                            .toTypedArray()
                    for (part in strArr) {
                        val pair =
                            part
                                .trim { it <= ' ' }
                                .split("=".toRegex(), limit = 2)
                                .toTypedArray()
                        if (pair.size == 2 && pair[0] == "NID") {
                            nidCookie = pair[1]
                            break
                        }
                    }
                }
                val response =
                    BackendResponse(
                        statusCode,
                        null, waitMillis,
                        nidCookie,
                    )
                response
            }
        }
    }

    override fun onComplete(task: PendingTask) {
        when (tag) {
            6 -> {
                val intent = target as Intent
                J_2.b(intent)
            }

            7 -> {
                val messagingTask = target as com.google.firebase.messaging.L_2
                messagingTask.b.d(null)
            }

            8 -> {
                // Cancels the scheduled future once the task completes. Passing false means a run
                // already in progress is not interrupted.
                val scheduledFuture = target as ScheduledFuture<*>
                scheduledFuture.cancel(false)
            }

            // A failed task or a null settings response reports locationServicesDisabled.
            // Otherwise the result is true when either states.a or states.b is true, and false
            // when states is null.
            12 -> {
                val check = target as LocationServiceCheck
                if (!task.isSuccessful()) {
                    val locationServicesDisabled = ErrorCodes.locationServicesDisabled
                    check.result.error(locationServicesDisabled.toString(), locationServicesDisabled.a(), null)
                } else {
                    val response = task.result() as SettingsResponse?
                    if (response != null) {
                        val states = response.a.b
                        val usable = (states != null && states.a) || (states != null && states.b)
                        check.result.success(usable)
                    } else {
                        val locationServicesDisabled = ErrorCodes.locationServicesDisabled
                        check.result.error(locationServicesDisabled.toString(), locationServicesDisabled.a(), null)
                    }
                }
            }

            else -> {
                // Any other tag closes the barcode scanner held in target when its task completes.
                val scanner = target as BarcodeScanner
                scanner.close()
            }
        }
    }

    /**
     * Returns false instead of throwing when cameraController.i is null, because ZoomWhenStopped
     * is raised and caught. scannerHandler.k must be non-null, or !! throws NullPointerException,
     * which is not caught here. A true result means a camera was present, whether or not it had a
     * control to receive the ratio.
     */
    override fun setZoom(zoom: Float): Boolean {
        val scannerHandler = target as dev.steenbakker.mobile_scanner.t_2
        try {
            val cameraController = scannerHandler.k!!
            val zoomRatio = zoom.toDouble()

            val camera = cameraController.i ?: throw ZoomWhenStopped()
            val control = camera.cameraControl()
            if (control != null) {
                (control as CameraControlImpl).setZoomRatio(zoomRatio.toFloat())
            }
            return true
        } catch (e: ZoomWhenStopped) {
            return false
        }
    }

    override fun onSuccess(result: Any?) {
        when (tag) {
            13 -> {
                // Once the settings check succeeds, location updates start with the client's own
                // locationRequest.
                val client = target as LocationUpdatesClient
                val response = result as SettingsResponse
                client.startUpdates(client.locationRequest)
            }

            14 -> {
                val requestHandler = target as LocationRequestHandler
                requestHandler.onLocation(result as Location)
            }

            // Tag 16 is the instance that analyze attaches to the scan task, so scan results reach
            // listener i from there.
            16 -> {
                val listener = target as dev.steenbakker.mobile_scanner.i
                listener.invoke(result)
            }

            18 -> {
                val handler = target as dev.steenbakker.mobile_scanner.h_2
                handler.invoke(result)
            }

            else -> {
                // The result is treated as Void. The pending Flutter result is completed with
                // null.
                val requestHandler = target as LocationRequestHandler
                val v = result as Void?
                requestHandler.result.success(null)
            }
        }
    }

    /**
     * Tag 10 calls the no-argument constructor. An InvocationTargetException is unwrapped so its
     * cause becomes the wrapped exception, and the other reflection failures are wrapped with the
     * constructor's description. Other tags treat target as a Class, create the instance through
     * s_2.a.a, and wrap any exception in a message that suggests registering a creator or adapter.
     */
    override fun c(): Any? =
        if (tag == 10) {
            val constructor = target as Constructor<*>
            try {
                constructor.newInstance()
            } catch (e: InstantiationException) {
                throw RuntimeException("Failed to invoke constructor '" + ReflectionHelper.constructorToString(constructor) + "' with no args", e)
            } catch (e: InvocationTargetException) {
                throw RuntimeException("Failed to invoke constructor '" + ReflectionHelper.constructorToString(constructor) + "' with no args", e.cause)
            } catch (e: IllegalAccessException) {
                val accessor = ReflectionHelper.accessor
                throw RuntimeException(
                    "Unexpected IllegalAccessException occurred (Gson 2.12.0). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.",
                    e,
                )
            }
        } else {
            try {
                s_2.a.a(
                    target as Class<*>,
                )
            } catch (e: Exception) {
                throw RuntimeException(
                    ("Unable to create instance of " + target + ". Registering an InstanceCreator" +
                        " or a TypeAdapter for this type, or adding a no-args" +
                        " constructor may fix this problem."),
                    e,
                )
            }
        }

    override fun onFailure(e: Exception) {
        when (tag) {
            // Tag 15 logs the failure and reports errorWhileAcquiringPosition, and the exception
            // itself is not passed on. Other tags send the exception's message as a Flutter error
            // with a fixed code string.
            15 -> {
                val requestHandler = target as LocationRequestHandler
                Log.e("Geolocator", "Error trying to get last the last known GPS location")
                requestHandler.onError(ErrorCodes.errorWhileAcquiringPosition)
            }

            else -> {
                val requestHandler = target as LocationRequestHandler
                val message = e.message
                requestHandler.result.error("GoogleApiAvailability.makeGooglePlayServicesAvailable", message, null)
            }
        }
    }

    /**
     * Each known method name selects one sensor's stream handler. Any other name leaves
     * streamHandler null and answers notImplemented.
     */
    override fun onMethodCall(
        call: MethodCall,
        result: MethodChannel.Result,
    ) {
        val plugin = target as SensorsPlugin
        var streamHandler: SensorStreamHandler? = null

        when (call.method) {
            "setAccelerationSamplingPeriod" ->

                streamHandler =
                    plugin.accelerometerStreamHandler

            "setMagnetometerSamplingPeriod" ->

                streamHandler =
                    plugin.magnetometerStreamHandler

            "setUserAccelerometerSamplingPeriod" ->

                streamHandler =
                    plugin.userAccelStreamHandler

            "setGyroscopeSamplingPeriod" ->

                streamHandler =
                    plugin.gyroscopeStreamHandler

            "setBarometerSamplingPeriod" ->

                streamHandler = plugin.barometerStreamHandler
        }

        // Set delay/sampling period
        if (streamHandler != null) {
            // The argument must be an Int, or the cast throws. It is passed to registerListener as
            // the sampling period in microseconds.
            streamHandler.samplingPeriod = call.arguments as Int

            // Re-register sensor listener if already registered
            val sensorManager = streamHandler.sensorManager
            val listener = streamHandler.listener

            // Re-registering applies the new period only when a listener already exists. Otherwise
            // the period is only stored on the handler.
            if (listener != null) {
                sensorManager.unregisterListener(listener)
                sensorManager.registerListener(streamHandler.listener, streamHandler.sensor, streamHandler.samplingPeriod!!)
            }
        }

        // Return result
        if (streamHandler != null) {
            result.success(null)
        } else {
            result.notImplemented()
        }
    }
}

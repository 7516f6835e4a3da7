/*
 * Runs one of many small deferred actions chosen by the integer taskId. run() casts the untyped
 * target and argument back to the types that branch expects, then does a single step: tearing down
 * camera state, completing providers and futures, delivering capture results, or forwarding plugin
 * events. The capture processing branches 13 to 16 do not call user callbacks directly. Each
 * builds a new instance with id 18, 19 or 20 and posts it to the request's callback executor, so
 * delivery happens on that executor. Two branches hand off to private helpers that read the same
 * pair. A taskId whose target has the wrong type fails with ClassCastException at the cast.
 */
package app.tasks

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.os.Process
import android.os.StrictMode
import androidx.camera.core.ImageCaptureException
import app.camera.CallbackAdapter
import app.camera.CameraController
import app.camera.PathResultCallback
import app.channel.ChannelResultTask
import app.components.DeferredProvider
import app.components.LazyValueSet
import app.concurrent.DelegatingFuture
import app.concurrent.PriorityThreadFactory
import app.crash.CrashReporter
import app.crash.metadata.KeySanitizer
import app.event.EventListener
import app.event.EventWrapper
import app.image.BitmapPostTask
import app.inject.ProviderHandler
import app.inject.ValueProvider
import app.log.Log2
import app.observer.StateObserver
import app.output.OutputFileResult
import app.pipe.PipeSession
import app.pool.Preconditions
import app.rtc.live.LiveRtcPlugin
import app.rtc.live.RtcEngineEventHandler
import app.rtc.live.RtcNotifyHandler
import app.schedule.ScheduledCall
import app.steps.Step
import app.steps.StepRunner
import app.tasks2.CaptureManager
import app.tasks2.CaptureProcessingRequest
import app.tasks2.CaptureRequest
import app.tasks2.CaptureRequestCallback
import app.tasks2.PostviewDelivery
import app.util.LazyValue
import app.work.timing.WorkTimeLimiter
import app.work.tracking.ConstraintStateTracker
import com.alivc.rtc.AliRtcEngine
import com.google.android.gms.internal.mlkit_vision_common.z2_2
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.util.Objects
import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicBoolean
import org.apache.tika.embedder.ExternalEmbedder

/**
 * target and argument are typed Any? so one class can carry every branch's pair. A null argument
 * only works where the branch casts it to a nullable type and never forces it with !!.
 */
class DispatchRunnable(
    val taskId: Int,
    val target: Any?,
    val argument: Any?,
) : Runnable {

    override fun run() {
        // Any id not matched below, including negative ids or ids above 27, falls through to the
        // final branch, which treats the pair as a StepRunner and a Step.
        when (taskId) {
            // Branches 0 and 3 both pass target to the argument's c(). The argument is forced
            // non-null.
            0 -> {
                val observer = target as StateObserver
                val view = argument as androidx.camera.core.impl.o0_2?
                view!!.c(observer)
            }
            1 -> {
                val th = target as androidx.camera.core.e_2
                val w2 = argument as androidx.concurrent.futures.b_2<Any?>?
                val ef = th.g
                // Because of getAndSet(true), the adapter and session teardown below runs at most
                // once. A repeated run skips straight to the thread shutdown and the final call.
                if (!(ef.j as AtomicBoolean).getAndSet(true)) {
                    val s = ef.g as androidx.camera.camera2.adapter.c_2
                    s.g = false
                    // All of these fields are reset while holding s.b, so code that locks the same
                    // object never sees them half cleared.
                    synchronized(s.b) {
                        s.c = null
                        kotlin.collections.a_2.c()
                        s.d = emptyList()
                        s.f = 0
                        s.e.clear()
                    }
                    val h = ef.h as androidx.camera.camera2.adapter.L_2
                    h.e()
                    val lazySession = ef.b as LazyValue<*>
                    // The session is closed only if it was ever created, so checking isInitialized
                    // avoids creating it just to close it.
                    if (lazySession.isInitialized()) {
                        val g = lazySession.value as PipeSession
                        synchronized(g.lock) {
                            // closed is read and written under g.lock. Finding it already true
                            // throws instead of closing a second time.
                            if (!g.closed) {
                                (g.config.processorProvider.get() as androidx.camera.camera2.pipe.internal.g_2).b()
                                g.closed = true
                            } else {
                                throw IllegalStateException("Check failed.")
                            }
                        }
                    }
                }
                // Only when th.f exists is the executor shut down (under its own lock, skipping
                // one already shut down) and then th.f quit.
                if (th.f != null) {
                    val sched = th.d
                    if (sched is CameraTaskExecutor) {
                        synchronized(sched.lock) {
                            if (!sched.executorService.isShutdown) {
                                sched.executorService.shutdown()
                            }
                        }
                    }
                    th.f.quit()
                }
                // This call comes last, after every teardown step above. The argument must be
                // non-null.
                w2!!.b(null)
            }
            2 -> {
                // h1 is always released first. A null h2 is skipped.
                val h1 = target as TaskHandle
                val h2 = argument as TaskHandle?
                h1.release()
                h2?.release()
            }
            3 -> {
                val exec = target as StreamObserver
                val service = argument as androidx.camera.core.impl.o0_2?
                service!!.c(exec)
            }
            4 -> {
                (target as TextureRequestHandler).onTextureRequested(argument as TextureRequest?)
            }
            5 -> {
                val worker = target as WorkTimeLimiter
                val work = argument as androidx.work.impl.m_2?
                (worker.launcher as androidx.work.impl.F_2).a(work, 3)
            }
            6 -> {
                // Every handler receives the tracker's current state. The !! is only reached
                // inside the loop, so an empty list tolerates a null tracker.
                val pendingHandlers = target as List<androidx.work.impl.constraints.controllers.a_2>
                val data = argument as ConstraintStateTracker?
                for (handler in pendingHandlers) {
                    handler.a(data!!.currentState)
                }
            }
            7 -> {
                val p = target as DeferredProvider
                val value = argument as ValueProvider?
                if (p.delegate !== DeferredProvider.EMPTY) {
                    throw IllegalStateException("provide() can be called only once.")
                }
                var pending: ProviderHandler?
                synchronized(p) {
                    pending = p.pendingHandler
                    p.pendingHandler = null
                    p.delegate = value
                }
                // The pending handler is forced non-null, so this branch needs a handler to be
                // registered before it runs.
                pending!!.handle(value)
            }
            8 -> {
                this.completeFuture()
            }
            9 -> {
                // Only the entry's key, cast to a listener, is used. The entry's value is ignored.
                val entry = target as MutableMap.MutableEntry<*, *>
                (entry.key as EventListener<Any?>).onEvent(argument as EventWrapper<Any?>?)
            }
            10 -> {
                ExternalEmbedder.a(target as InputStream?, argument as OutputStream?)
            }
            11 -> {
                val wrapper = target as PriorityThreadFactory
                val nested = argument as Runnable
                // Priority and the optional StrictMode policy are applied to the current thread
                // before the wrapped task runs, so it runs under them. A null policy leaves the
                // thread's existing policy as it is.
                Process.setThreadPriority(wrapper.priority)
                wrapper.threadPolicy?.let { policy ->
                    StrictMode.setThreadPolicy(policy)
                }
                nested.run()
            }
            12 -> {
                val futureTarget = target as Callable<*>
                val out = (argument as ScheduledCall).future as DelegatingFuture
                // Moves the callable's outcome into the delegating future: a return value through
                // set, any Exception through setException. Errors are not caught and propagate.
                try {
                    out.set(futureTarget.call())
                } catch (e: Exception) {
                    out.setException(e)
                }
            }
            13 -> {
                val request = target as CaptureProcessingRequest
                val bitmap = argument as Bitmap?
                Log2.debug("ProcessingRequest", "onPostviewBitmapAvailable: request ID = ${request.requestId}")
                val callback = request.callback
                z2_2.b()
                // The postview bitmap is forwarded on the request's callback executor only when
                // the request was not aborted. Otherwise it is dropped.
                if (!callback.aborted) {
                    val captureRequest = callback.request
                    captureRequest.callbackExecutor().execute(PostviewDelivery(captureRequest, bitmap))
                }
            }
            14 -> {
                val request = target as CaptureProcessingRequest
                val image = argument as CapturedImage?
                Log2.debug("ProcessingRequest", "onFinalResult(ImageProxy): request ID = ${request.requestId}")
                val callback = request.callback
                z2_2.b()
                // An aborted request closes the image here, since no callback will receive it.
                // Otherwise the image travels to branch 19.
                if (callback.aborted) {
                    image!!.close()
                } else {
                    // A final result is only accepted after the capture future is done. checkState
                    // throws otherwise, and markComplete runs only once the check passes.
                    Preconditions.checkState(
                        "onImageCaptured() must be called before onFinalResult()",
                        callback.captureFuture.delegate.isDone,
                    )
                    callback.markComplete()
                    val captureRequest = callback.request
                    captureRequest.callbackExecutor().execute(DispatchRunnable(19, captureRequest, image))
                }
            }
            15 -> {
                val request = target as CaptureProcessingRequest
                val fileResult = argument as OutputFileResult?
                Log2.debug("ProcessingRequest", "onFinalResult(OutputFileResults): request ID = ${request.requestId}")
                val callback = request.callback
                z2_2.b()
                // Unlike the image branch, an aborted file result is just not delivered, because
                // there is nothing to close.
                if (!callback.aborted) {
                    Preconditions.checkState(
                        "onImageCaptured() must be called before onFinalResult()",
                        callback.captureFuture.delegate.isDone,
                    )
                    callback.markComplete()
                    val captureRequest = callback.request
                    captureRequest.callbackExecutor().execute(DispatchRunnable(20, captureRequest, fileResult))
                }
            }
            16 -> {
                val request = target as CaptureProcessingRequest
                val failure = argument as ImageCaptureException?
                Log2.error("ProcessingRequest", "onProcessFailure: request ID = ${request.requestId}", failure)
                val callback = request.callback
                z2_2.b()
                if (!callback.aborted) {
                    Preconditions.checkState(
                        "onImageCaptured() must be called before onFinalResult()",
                        callback.captureFuture.delegate.isDone,
                    )
                    callback.markComplete()
                    z2_2.b()
                    val captureRequest = callback.request
                    captureRequest.callbackExecutor().execute(DispatchRunnable(18, captureRequest, failure))
                }
            }
            17 -> {
                (target as CaptureManager).pendingRequests.remove(argument as CaptureRequestCallback?)
            }
            18 -> {
                val l = target as CaptureRequest
                val exception = argument as ImageCaptureException?
                val hasMemory = l.inMemoryCallback() != null
                val hasDisk = l.onDiskCallback() != null
                when {
                    hasMemory && !hasDisk -> Objects.requireNonNull(l.inMemoryCallback()).onError(exception!!)
                    hasDisk && !hasMemory -> {
                        val diskLimiter = l.onDiskCallback()!!
                        // Failure is reported as capture_failed unless the controller was
                        // disposed. The exception must be non-null, and a null message falls back
                        // to the fixed text.
                        if (!(diskLimiter.b as CameraController).disposed) {
                            (diskLimiter.e as CallbackAdapter).invoke(
                                "capture_failed",
                                exception!!.message ?: "拍照失败",
                            )
                        }
                    }
                    else -> throw IllegalStateException("One and only one callback is allowed.")
                }
            }
            19 -> {
                val l = target as CaptureRequest
                val imageProxy = argument as CapturedImage?
                // The in-memory callback takes the image and closes it when done.
                Objects.requireNonNull(l.inMemoryCallback()).onCaptureSuccess(Objects.requireNonNull(imageProxy))
            }
            20 -> {
                val l = target as CaptureRequest
                val fileResult = argument as OutputFileResult?
                val diskLimiter = l.onDiskCallback()!!
                Objects.requireNonNull(fileResult)
                val fn = diskLimiter.c as File
                val camCtrl = diskLimiter.b as CameraController
                // Once the controller is disposed, nothing is reported and the file is left as the
                // camera wrote it.
                if (!camCtrl.disposed) {
                    // Only camera ID 0 gets the saved JPEG decoded, transformed and recompressed
                    // at quality 95 over the same file. Other cameras report the path untouched.
                    if (camCtrl.cameraId == 0) {
                        // Set once the rewrite has opened, and so truncated, the file.
                        var truncated = false
                        try {
                            val bi = BitmapFactory.decodeFile(fn.absolutePath)
                            if (bi != null) {
                                // apply the EXIF orientation, then mirror horizontally
                                val m = Matrix()
                                // Example: for ROTATE_90 the matrix becomes a 90 degree rotation,
                                // then the mirror below is added after it. NORMAL and unknown tags
                                // add nothing, so only the mirror applies.
                                when (
                                    ExifInterface(fn.absolutePath).getAttributeInt(
                                        ExifInterface.TAG_ORIENTATION,
                                        ExifInterface.ORIENTATION_NORMAL,
                                    )
                                ) {
                                    ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> m.postScale(-1f, 1f)
                                    ExifInterface.ORIENTATION_ROTATE_180 -> m.postRotate(180f)
                                    ExifInterface.ORIENTATION_FLIP_VERTICAL -> m.postScale(1f, -1f)
                                    ExifInterface.ORIENTATION_TRANSPOSE -> {
                                        m.postRotate(90f)
                                        m.postScale(-1f, 1f)
                                    }
                                    ExifInterface.ORIENTATION_ROTATE_90 -> m.postRotate(90f)
                                    ExifInterface.ORIENTATION_TRANSVERSE -> {
                                        m.postRotate(270f)
                                        m.postScale(-1f, 1f)
                                    }
                                    ExifInterface.ORIENTATION_ROTATE_270 -> m.postRotate(270f)
                                    else -> {}
                                }
                                m.postScale(-1f, 1f)
                                val flipped = Bitmap.createBitmap(bi, 0, 0, bi.width, bi.height, m, true)
                                // compress writes only pixels, without the old EXIF block, so the
                                // orientation ends up baked into the image instead of tagged.
                                FileOutputStream(fn).use { stream ->
                                    truncated = true
                                    flipped.compress(Bitmap.CompressFormat.JPEG, 95, stream)
                                }
                                // createBitmap can return its source object. flipped is recycled
                                // only when it is a distinct bitmap, and bi is recycled in both
                                // cases.
                                if (flipped !== bi) {
                                    flipped.recycle()
                                }
                                bi.recycle()
                            }
                        } catch (e: Exception) {
                            // A failure before the rewrite leaves the camera's file, whose path is
                            // reported; after it the file may be empty or partial, so it fails.
                            if (truncated) {
                                (diskLimiter.e as CallbackAdapter).invoke("capture_failed", e.message ?: "拍照失败")
                                return
                            }
                        }
                    }
                    (diskLimiter.d as PathResultCallback).invoke(fn.absolutePath)
                }
            }
            21 -> {
                val ah = target as ActionRunnable
                val latch = argument as CountDownLatch?
                try {
                    ah.run()
                } finally {
                    latch!!.countDown()
                }
            }
            22 -> {
                val reason = argument as AliRtcEngine.AliRtcConnectionStatusChangeReason?
                val msg = LiveRtcPlugin.createEvent("error")
                // The reason must be non-null. Its numeric value is embedded in the message text.
                msg["message"] = "connection failed (reason ${reason!!.value})"
                (target as RtcEngineEventHandler).owner.sendEvent(msg)
            }
            23 -> {
                val uid = argument as String?
                val plugin = (target as RtcNotifyHandler).owner
                // currentUid is cleared only when the leaving uid matches it. The remoteLeft event
                // is sent for every uid, null included.
                if (uid != null && uid == plugin.currentUid) {
                    plugin.currentUid = null
                }
                val msg = LiveRtcPlugin.createEvent("remoteLeft")
                msg["uid"] = uid
                plugin.sendEvent(msg)
            }
            24 -> {
                val task = target as BitmapPostTask
                val newBitmap = argument as Bitmap
                task.sink.onBitmap(newBitmap)
            }
            25 -> {
                val mgr = target as com.google.firebase.crashlytics.internal.common.a_2
                mgr.c(argument as String?, false)
            }
            26 -> {
                this.updateStoredValue()
            }
            27 -> {
                val reply = target as ChannelResultTask
                // The argument is delivered as is, possibly null, as the success value.
                reply.result.success(argument)
            }
            else -> {
                val runner = target as StepRunner
                val step = argument as Step
                // The enter action runs before currentStep changes, and onStepChanged fires last,
                // so it sees the new step.
                step.enterAction.run()
                runner.currentStep = step
                runner.onStepChanged.run()
            }
        }
    }

    /**
     * Before values exists, providers are queued in pendingProviders without being evaluated.
     * After that, the provider is read with get() at once and its result stored. The null check
     * and the add share the set's monitor, so the two cases cannot interleave.
     */
    private fun completeFuture() {
        val p = target as LazyValueSet
        val value = argument as ValueProvider?
        synchronized(p) {
            if (p.values == null) {
                p.pendingProviders.add(value)
            } else {
                val store = p.values!!
                store.add(value!!.get())
            }
        }
    }

    private fun updateStoredValue() {
        val reporter = target as CrashReporter
        val newValue = argument as String?
        val storage = reporter.controller.metadata
        // limit holds the sanitized value with a bound of 1024, not a size.
        val limit = KeySanitizer.sanitize(1024, newValue)
        // The comparison and the update share userIdRef's lock. An equal value returns early and
        // schedules no write.
        synchronized(storage.userIdRef) {
            val prev = storage.userIdRef.reference as String?
            if (limit != prev) {
                storage.userIdRef.set(limit, true)
            } else {
                return
            }
        }
        // Only a changed value reaches this point, where the disk write task with code 9 is
        // submitted outside the lock.
        storage.workers.diskWriter.submit(ActionRunnable(storage, 9))
    }
}

/*
 * Packs a deferred action and its two operands into one Runnable, chosen by type. target and data
 * are cast to the types that action needs only inside run(), so a mismatched pair fails with
 * ClassCastException when the task runs, not when it is built. Most branches only forward the
 * operands to a listener or a static helper. Others keep their own logic: releasing a surface
 * pair, pruning camera registry entries, dropping a member from a shared set, ending a
 * DeferrableSurface, reading an observable's current value and starting a background Flutter
 * engine for callbacks.
 */
package androidx.camera.camera2.impl

import android.content.Context
import android.content.Intent
import android.graphics.SurfaceTexture
import android.media.metrics.NetworkEvent
import android.media.metrics.PlaybackErrorEvent
import android.media.metrics.PlaybackMetrics
import android.media.metrics.PlaybackStateEvent
import android.media.metrics.TrackChangeEvent
import android.util.Log
import android.view.Surface
import androidx.camera.core.impl.A0_2
import androidx.camera.core.impl.C_2
import androidx.camera.core.impl.D_2
import androidx.camera.core.impl.DeferrableSurface
import androidx.camera.core.impl.H
import androidx.camera.core.impl.I_2
import androidx.camera.core.impl.N_2
import androidx.camera.core.impl.W_2
import androidx.camera.core.impl.u0_2
import androidx.concurrent.futures.b_2
import androidx.lifecycle.G_2
import androidx.media3.common.SimpleBasePlayer
import androidx.media3.common.audio.AudioManagerCompat
import androidx.media3.common.util.ConditionVariable
import androidx.media3.exoplayer.analytics.MediaMetricsListener
import androidx.media3.exoplayer.video.spherical.SphericalGLSurfaceView
import app.tasks.CameraIdentifier
import com.bbflight.background_downloader.l_2
import com.cloudwebrtc.webrtc.audio.AudioSwitchManager
import com.cloudwebrtc.webrtc.utils.AnyThreadResult
import com.cloudwebrtc.webrtc.utils.AnyThreadSink
import com.google.android.gms.internal.mlkit_vision_common.N3_2
import com.google.android.gms.internal.mlkit_vision_common.z2_2
import com.google.common.collect.ImmutableCollection
import com.google.common.util.concurrent.ListenableFuture
import com.google.firebase.messaging.r_2
import intents.IntentHandler
import io.flutter.FlutterInjector
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodChannel
import io.flutter.view.FlutterCallbackInformation
import java.util.UUID
import java.util.concurrent.ExecutionException
import kotlinx.coroutines.q_2
import logging.Log2
import pipe.Request
import pipe.RequestListener
import tasks.TaskCompletion
import work.WorkRunId

// Runnable that performs one of several deferred actions, selected by [type].
class x_2(
    val type: Int,
    val target: Any?,
    val data: Any?
) : Runnable {

    override fun run() {
        // Any type not matched below, including negative values, falls to the else branch, which
        // expects an r_2 and a TaskCompletion.
        when (type) {
            0 -> (target as RequestListener).onCaptureCancelled(data as Request)
            // Both objects are released in this one task, the Surface before the SurfaceTexture.
            1 -> {
                (target as Surface).release()
                (data as SurfaceTexture).release()
            }
            2 -> {
                (target as v0).let {
                    // The flag set on d is removed in finally, so it is cleared even when the
                    // wrapped runnable throws.
                    it.d.set(true)
                    try {
                        (data as Runnable).run()
                    } finally {
                        it.d.remove()
                    }
                }
            }
            3 -> {
                // registry.lock is held for the whole loop. Matching keys are first collected into
                // a new list by filter, so the map is never changed while its key view is walked.
                // For example, a set holding A with keys whose cameraIds are A, A and B leaves
                // only B. An empty set removes nothing.
                val registry = (target as I_2).a
                val set = data as Set<CameraIdentifier>
                z2_2.b()
                synchronized(registry.lock) {
                    for (cameraIdentifier in set) {
                        val keysToRemove = registry.cameraEntries.keys.filter {
                            it.cameraIds == cameraIdentifier.cameraIds
                        }
                        for (key in keysToRemove) {
                            registry.cameraEntries.remove(key)
                        }
                    }
                }
            }
            // Type 4 removes an observer from D_2.i().x(), while type 5 adds one to C_2.x() with
            // observeForever. The two are separate sources.
            4 -> (target as D_2).i().x().removeObserver(data as G_2)
            5 -> (target as C_2).x().observeForever(data as H)
            6 -> {
                val n = target as N_2
                val d = data as D_2
                // Under lock n.a, d is removed from n.c. Removing the last element calls
                // n.e.b(null) and then clears e and d, so n.e must be non-null at that point.
                // Removing a d that is not in c still runs the empty check.
                synchronized(n.a) {
                    n.c.remove(d)
                    if (n.c.isEmpty()) {
                        n.e!!.b(null)
                        n.e = null
                        n.d = null
                    }
                }
            }
            7 -> {
                val w = target as W_2
                val observer = data as A0_2
                // The value w.a.b goes to observer.a. ExecutionException and InterruptedException
                // go to onError instead, and any other exception escapes run().
                try {
                    observer.a(w.a.b)
                } catch (e: ExecutionException) {
                    observer.onError(e)
                } catch (e: InterruptedException) {
                    observer.onError(e)
                }
            }
            8 -> {
                val deferrableSurface = target as DeferrableSurface
                val stackTrace = data as String
                try {
                    // e.get() must return before the shared counter n is lowered. decrementAndGet
                    // passes the new count, together with m's current value, to e(...).
                    deferrableSurface.e.get()
                    val id = DeferrableSurface.n.decrementAndGet()
                    deferrableSurface.e(
                        id,
                        DeferrableSurface.m.get(),
                        "Surface terminated"
                    )
                } catch (e: Exception) {
                    // Any exception from the steps above is logged with the stack trace string
                    // carried in data. It is then rethrown as IllegalArgumentException with the
                    // closed flag c and the use count b, both read under lock a.
                    Log2.error(
                        "DeferrableSurface",
                        "Unexpected surface termination for $deferrableSurface\nStack Trace:\n$stackTrace"
                    )
                    synchronized(deferrableSurface.a) {
                        val closed = deferrableSurface.c
                        val useCount = deferrableSurface.b
                        throw IllegalArgumentException(
                            String.format(
                                "DeferrableSurface %s [closed: %b, use_count: %s] terminated with unexpected exception.",
                                deferrableSurface, closed, useCount
                            ), e
                        )
                    }
                }
            }
            9 -> {
                val observable = target as androidx.camera.core.impl.v0
                val observer = data as A0_2
                // Type 9 delivers nothing while the observable holds no value, so its observer
                // sees only values that are present.
                val currentValue = observable.a.value as u0_2?
                if (currentValue != null) {
                    observer.a(currentValue.a)
                }
            }
            10 -> {
                val observable = target as androidx.camera.core.impl.v0
                val completer = data as b_2
                val currentValue = observable.a.value as u0_2?
                if (currentValue == null) {
                    completer.d(IllegalStateException("Observable has not yet been initialized with a value."))
                } else {
                    completer.b(currentValue.a)
                }
            }
            11 -> {
                // The observer is the entry's key, and the entry's value is never read.
                val entry = target as Map.Entry<*, *>
                val update = data as u0_2
                (entry.key as A0_2).a(update.a)
            }
            // Types 12 to 19 do no work of their own. They unpack the two operands and pass them
            // unchanged to a static helper.
            12 -> {
                val player = target as SimpleBasePlayer
                val future = data as ListenableFuture<*>
                SimpleBasePlayer.d(player, future)
            }
            13 -> {
                val context = target as Context
                val conditionVariable = data as ConditionVariable
                AudioManagerCompat.a(context, conditionVariable)
            }
            14 -> {
                val listener = target as MediaMetricsListener
                val trackChangeEvent = data as TrackChangeEvent
                MediaMetricsListener.d(listener, trackChangeEvent)
            }
            15 -> {
                val listener = target as MediaMetricsListener
                val networkEvent = data as NetworkEvent
                MediaMetricsListener.c(listener, networkEvent)
            }
            16 -> {
                val listener = target as MediaMetricsListener
                val errorEvent = data as PlaybackErrorEvent
                MediaMetricsListener.a(listener, errorEvent)
            }
            17 -> {
                val listener = target as MediaMetricsListener
                val metrics = data as PlaybackMetrics
                MediaMetricsListener.b(listener, metrics)
            }
            18 -> {
                val listener = target as MediaMetricsListener
                val playbackStateEvent = data as PlaybackStateEvent
                MediaMetricsListener.e(listener, playbackStateEvent)
            }
            19 -> {
                val view = target as SphericalGLSurfaceView
                val surfaceTexture = data as SurfaceTexture
                SphericalGLSurfaceView.b(view, surfaceTexture)
            }
            20 -> {
                val runnable = target as Runnable
                val tracker = data as androidx.room.w_2
                try {
                    // tracker.a() runs in finally, so it is called whether or not the runnable
                    // throws.
                    runnable.run()
                } finally {
                    tracker.a()
                }
            }
            21 -> {
                val processor = target as androidx.work.impl.h_2
                val workRunIds = data as WorkRunId

                // processor.j is walked under processor.k, and each listener gets the run id and
                // false. The lock keeps j from changing during the loop only if other code that
                // changes j also locks on k.
                synchronized(processor.k) {
                    for (listener in processor.j) {
                        (listener as androidx.work.impl.e_2).d(workRunIds, false)
                    }
                }
            }
            22 -> {
                val workManager = target as androidx.work.impl.G_2
                val id = data as UUID

                // The UUID reaches the helper in string form.
                androidx.work.impl.utils.h_2.a(workManager, id.toString())
            }
            23 -> {
                val context = target as Context
                val cancellableContinuation = data as q_2
                // Every path below ends in a call to Q: null when no handle was saved, null when
                // the handle has no callback information, null on any exception, and the new
                // MethodChannel otherwise.
                // The engine built below, destroyed when no channel comes of it.
                var builtEngine: FlutterEngine? = null
                try {
                    val dispatcherHandle = N3_2.a(context)
                        .getLong("com.bbflight.background_downloader.callbackDispatcherRawHandle", -1L)
                    // getLong returns the default -1 when the key is absent, so -1 marks a missing
                    // dispatcher handle.
                    if (dispatcherHandle == -1L) {
                        Log.w(
                            "Callbacks",
                            "getMethodChannel without registered callbackDispatcherRawHandle"
                        )
                        cancellableContinuation.Q(null)
                    } else {
                        // A new engine is built on every run of this branch.
                        val backgroundFlutterEngine = FlutterEngine(context, null, false)
                        builtEngine = backgroundFlutterEngine
                        val callbackInformation =
                            FlutterCallbackInformation.lookupCallbackInformation(
                                dispatcherHandle
                            )
                        if (callbackInformation == null) {
                            Log.w(
                                "Callbacks",
                                "invokeOnStartCallback failed to find callbackDispatcher"
                            )
                            backgroundFlutterEngine.destroy()
                            cancellableContinuation.Q(null)
                        } else {
                            val appBundlePath =
                                FlutterInjector.instance().flutterLoader().findAppBundlePath()
                            val assets = context.assets
                            val dartCallback = DartExecutor.DartCallback(
                                assets, appBundlePath, callbackInformation
                            )
                            // The dispatcher callback is executed on the new engine before the
                            // channel is created on that engine's binary messenger, so both use
                            // the same engine.
                            backgroundFlutterEngine.dartExecutor.executeDartCallback(dartCallback)

                            val methodChannel = MethodChannel(
                                backgroundFlutterEngine.dartExecutor.binaryMessenger,
                                "com.bbflight.background_downloader.callbacks"
                            )
                            // The channel is kept in the static field l_2.b as well as being
                            // returned through the continuation.
                            l_2.b = methodChannel
                            cancellableContinuation.Q(methodChannel)
                        }
                    }
                } catch (e: Exception) {
                    Log.e("Callbacks", "Error creating MethodChannel", e)
                    builtEngine?.destroy()
                    cancellableContinuation.Q(null)
                }
            }
            24 -> {
                val managerWrapper = target as AudioSwitchManager
                val deviceClass = data as Class<*>
                // Types 24 to 26 forward their operands to static helpers. For 25 and 26, data is
                // passed without a cast, so it may be null.
                AudioSwitchManager.c(managerWrapper, deviceClass)
            }
            25 -> {
                val result = target as AnyThreadResult
                AnyThreadResult.a(result, data)
            }
            26 -> {
                val sink = target as AnyThreadSink
                AnyThreadSink.b(sink, data)
            }
            27 -> {
                // data must be an ImmutableCollection. It is handed to s on the w_2 target.
                val buildersList = data as ImmutableCollection<*>
                (target as com.google.common.util.concurrent.w_2).s(buildersList)
            }
            28 -> {
                val engine = target as IntentHandler
                val jobArgs = data as Intent
                // The Intent in data is handed to handleIntent on the target.
                engine.handleIntent(jobArgs)
            }
            else -> {
                val worker = target as r_2
                val future = data as TaskCompletion
                try {
                    // The result of worker.a() completes the TaskCompletion. An Exception thrown
                    // by a() is stored with setException and does not escape run().
                    future.setResult(worker.a())
                } catch (e: Exception) {
                    future.setException(e)
                }
            }
        }
    }
}

/*
 * Runs one of many unrelated deferred actions, chosen by kind, against one untyped target that
 * each branch casts to the type it expects. A kind paired with the wrong target fails with
 * ClassCastException when run executes, not at construction. Branches cover lifecycle dispatch,
 * event-sink updates, saving a queue to preferences, activity recreation and shutting down
 * executors and handler threads.
 */
package androidx.camera.core.impl

import android.app.Activity
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.os.Build
import android.os.HandlerThread
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector
import androidx.media3.exoplayer.smoothstreaming.SsMediaSource
import androidx.media3.exoplayer.source.ads.AdsMediaSource
import androidx.media3.extractor.flac.a_2
import androidx.work.impl.utils.k_2
import com.alivc.rtc.AliRtcEngineImpl
import com.alivc.rtc.VideoDumpManager
import com.cloudwebrtc.webrtc.record.FrameCapturer
import com.mr.flutter.plugin.filepicker.h_2
import common.DeferredAction
import common.NetworkStatus
import connectivity.ConnectivityEventHandler
import dev.steenbakker.mobile_scanner.e_2
import dev.steenbakker.mobile_scanner.o_2
import executors.QueueExecutor
import handlers.RefreshHandler
import handlers.UpdateHandler
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.platform.PlatformViewsController
import java.io.InputStream
import java.util.ArrayDeque
import java.util.concurrent.ExecutorService
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.d0_2
import org.apache.tika.parser.external.ExternalParser
import org.chromium.net.impl.CronetBidirectionalStream
import org.chromium.net.impl.CronetUrlRequest
import org.chromium.net.impl.JavaUploadDataSinkBase
import recreation.ActivityRecreator
import recreation.RecreationCallbacks
import state.StateEmitter
import status.StatusEventHandler
import securestorage.SwitchingProvider
import tasks.TaskDispatcher

class ReleaseRunnable(
    @JvmField
    val target: Any?,
    @JvmField
    val kind: Int
) : Runnable {
    /**
     * Discards owner and fixes kind at 0, so an instance built this way does nothing when run.
     */
    constructor(owner: I_2, target: Set<*>?) : this(target, 0)

    override fun run() {
        when (this.kind) {
            0 -> Unit
            1 -> {
                val owner = this.target as androidx.lifecycle.L_2
                val registry = owner.f
                // Pause is dispatched before the stop check so that setting c here lets the same
                // run also reach ON_STOP: with b = 0 and a = 0 both events fire in order, while
                // with b = 1 and c still false neither does.
                if (owner.b == 0) {
                    owner.c = true
                    registry.f(Lifecycle.Event.ON_PAUSE)
                }
                if (owner.a == 0 && owner.c) {
                    registry.f(Lifecycle.Event.ON_STOP)
                    owner.d = true
                }
            }

            2 -> {
                DefaultAnalyticsCollector.R(this.target as DefaultAnalyticsCollector)
            }

            3 -> {
                SsMediaSource.a(this.target as SsMediaSource)
            }

            4 -> {
                AdsMediaSource.d(this.target as AdsMediaSource)
            }

            // The nullable cast lets a null target through, and the call is then skipped.
            5 -> {
                (this.target as d0_2?)?.a(null)
            }

            6 -> {
                AliRtcEngineImpl.g(this.target as AliRtcEngineImpl)
            }

            7 -> {
                VideoDumpManager.b(this.target as VideoDumpManager)
            }

            8 -> {
                FrameCapturer.a(this.target as FrameCapturer)
                return
            }

            9 -> {
                (this.target as EventChannel.EventSink).endOfStream()
                return
            }

            10 -> {
                val provider = this.target as SwitchingProvider
                // Holding the deque's monitor for the whole loop keeps code that locks the same
                // deque from changing it mid-iteration.
                synchronized(provider.dependency5 as ArrayDeque<*>) {
                    val editor = (provider.dependency2 as SharedPreferences).edit()
                    val key = provider.dependency1 as String
                    val builder = StringBuilder()
                    // Each element is followed by the separator, so the saved string ends with
                    // one: elements x and y with separator , give x,y, and an empty deque stores
                    // an empty string.
                    for (element in provider.dependency5 as ArrayDeque<*>) {
                        builder.append(element as String)
                        builder.append(provider.dependency4 as String)
                    }
                    editor.putString(key, builder.toString()).apply()
                }
            }

            11 -> {
                val pending = this.target as com.google.firebase.messaging.L_2
                Log.w(
                    "FirebaseMessaging",
                    "Service took too long to process intent: " + pending.a.action + " finishing."
                )
                pending.b.d(null)
            }

            12 -> {
                (this.target as h_2).a.notImplemented()
            }

            13 -> {
                (this.target as e_2).a()
                return
            }

            14 -> {
                (this.target as o_2).n = false
                return
            }

            15 -> {
                (this.target as DeferredAction).perform()
                return
            }

            16 -> {
                val handler = this.target as ConnectivityEventHandler
                val events = handler.events
                // Each run re-queries the currently active network, so the sink receives a status
                // for whatever network is active at that moment.
                val manager = handler.monitor.manager as ConnectivityManager
                events.success(
                    NetworkStatus.fromCapabilities(manager.getNetworkCapabilities(manager.activeNetwork))
                )
            }

            // When the sink is null the safe call skips it, so currentStatus() is not evaluated
            // either; kind 24 behaves the same way with state.
            17 -> {
                val handler = this.target as StatusEventHandler
                handler.eventSink?.success(handler.currentStatus())
            }

            18 -> {
                PlatformViewsController.b(this.target as PlatformViewsController)
            }

            19 -> {
                val dispatcher = this.target as TaskDispatcher
                val executor = dispatcher.executor
                // The dispatcher is wrapped with the constant 29 and queued rather than run
                // inline; the executor must be a QueueExecutor or the cast fails.
                val task = a_2(dispatcher, 29)
                (executor as QueueExecutor).enqueue(task)
            }

            20 -> {
                ExternalParser.a(this.target as InputStream)
            }

            21 -> {
                CronetBidirectionalStream.a(this.target as CronetBidirectionalStream)
                return
            }

            22 -> {
                CronetUrlRequest.b(this.target as CronetUrlRequest)
                return
            }

            23 -> {
                JavaUploadDataSinkBase.g(this.target as JavaUploadDataSinkBase)
                return
            }

            24 -> {
                val emitter = this.target as StateEmitter
                emitter.eventSink?.success(emitter.state)
            }

            25 -> {
                val activity = this.target as Activity
                if (!activity.isFinishing) {
                    val handler = ActivityRecreator.mainHandler
                    val relaunchMethod = ActivityRecreator.relaunchMethod
                    val sdk = Build.VERSION.SDK_INT
                    // From SDK 28 onward recreate() is called directly and the reflective path
                    // below is never tried.
                    if (sdk >= Build.VERSION_CODES.P) {
                        activity.recreate()
                    } else {
                        // Falls back to a plain recreate() when the reflective path is unavailable or fails.
                        val recreated = run {
                            // At least one hook is required, and on SDK 26 and 27 also
                            // relaunchMethod: SDK 27 with relaunchMethod null goes straight to
                            // plain recreate(), while SDK 25 with primaryHook set enters the try.
                            if ((sdk != Build.VERSION_CODES.O && sdk != Build.VERSION_CODES.O_MR1 || relaunchMethod != null) &&
                                (ActivityRecreator.primaryHook != null || ActivityRecreator.secondaryHook != null)
                            ) {
                                try {
                                    // A null token or thread value ends the attempt before any
                                    // callbacks are registered, so the fallback recreate() runs
                                    // with nothing posted.
                                    val token = ActivityRecreator.tokenField.get(activity) ?: return@run false
                                    val thread = ActivityRecreator.threadField.get(activity) ?: return@run false
                                    val application = activity.application
                                    val callbacks = RecreationCallbacks(activity)
                                    // Callbacks are registered before the relaunch, and the
                                    // finally block posts a second task with the application and
                                    // callbacks whether or not the relaunch throws.
                                    application.registerActivityLifecycleCallbacks(callbacks)
                                    handler.post(k_2(8, callbacks, token))
                                    try {
                                        if (sdk == Build.VERSION_CODES.O || sdk == Build.VERSION_CODES.O_MR1) {
                                            // The !! holds because the guard above required
                                            // relaunchMethod to be non-null on these two versions;
                                            // it is invoked on the object read from threadField
                                            // with the token and fixed arguments.
                                            relaunchMethod!!.invoke(
                                                thread, token, null, null, 0, false, null, null, false, false
                                            )
                                        } else {
                                            activity.recreate()
                                        }
                                    } finally {
                                        handler.post(k_2(9, application, callbacks))
                                    }
                                    true
                                } catch (e: Throwable) {
                                    // Any Throwable, including reflection failures, yields false
                                    // and sends control to the plain recreate() below.
                                    false
                                }
                            } else {
                                false
                            }
                        }
                        if (!recreated) {
                            activity.recreate()
                        }
                    }
                }
            }

            26 -> {
                (this.target as UpdateHandler).sendEmptyMessage(1)
                return
            }

            27 -> {
                (this.target as RefreshHandler).sendEmptyMessage(1)
                return
            }

            28 -> {
                val executors = this.target as ArrayList<*>
                // All executors are told to stop before any wait begins, so their shutdowns
                // overlap instead of running one after another.
                val size = executors.size
                var index = 0
                while (index < size) {
                    val executorService: ExecutorService = executors[index] as ExecutorService
                    index++
                    executorService.shutdownNow()
                }

                // Each wait is capped at one second, so three executors that never stop delay this
                // run by about three seconds before it returns.
                val secondSize = executors.size
                var secondIndex = 0
                while (secondIndex < secondSize) {
                    val executorService: ExecutorService = executors[secondIndex] as ExecutorService
                    secondIndex++
                    executorService.awaitTermination(1L, TimeUnit.SECONDS)
                }
            }

            else -> {
                // Any kind not matched above, including negative values, lands here and expects a
                // HandlerThread.
                val thread = this.target as HandlerThread
                thread.quit()
                // quit() stops the looper first so join can finish; join waits at most 1000 ms and
                // returns even if the thread is still alive.
                thread.join(1000L)
            }
        }
    }
}

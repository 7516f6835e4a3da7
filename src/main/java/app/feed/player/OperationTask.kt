/*
 * Runs one of three deferred operations chosen by kind, casting the three constructor slots to
 * what that kind needs. Kind 0 serves a Flutter MethodChannel call against the Media3FeedPlugin's
 * manager, and every path ends in a success, error or notImplemented reply. Kind 1 unregisters a
 * connectivity network callback when a shared flag says one is registered. Any other kind derives
 * an operating-mode value from an N_2 and passes it, with the other values, to captureOptions.a,
 * returning that call's result.
 */
package app.feed.player

import android.net.ConnectivityManager
import android.util.Log

import androidx.camera.camera2.adapter.E_2
import androidx.camera.camera2.adapter.N_2
import androidx.work.y_2

import com.quanorix.tb_video_player.Media3FeedNativeException

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import kotlin.jvm.internal.Ref

import app.callbacks2.Supplier

class OperationTask(
    private val kind: Int,
    private val owner: Any?,
    private val call: Any?,
    private val result: Any?
) : Supplier {

    override fun get(): Any? {
        when (kind) {
            0 -> {
                val self = owner as Media3FeedPlugin
                val call = this.call as MethodCall
                val result = this.result as MethodChannel.Result
                // Logging is toggled before the manager check so it works even when the native
                // player is unavailable, and a missing or non-Boolean argument turns it off.
                if (call.method == "setDebugLoggingEnabled") {
                    FeedDebug.enabled = call.arguments as? Boolean ?: false
                    result.success(null)
                    return Unit
                }
                val manager = self.manager
                // Every other method needs the manager, and without one the call fails with
                // av_feed_native_unavailable.
                if (manager == null) {
                    result.error("av_feed_native_unavailable", "The native feed player is unavailable.", null)
                    return Unit
                }
                try {
                    when (call.method) {
                        "create" -> result.success(manager.create(call.arguments))
                        "dispose" -> {
                            manager.dispose(self.feedId(call.arguments))
                            result.success(null)
                        }
                        "feedSettled" -> {
                            val values = self.toMap(call.arguments)
                            val feedId = self.requireString("feedId", values)
                            val index = self.requireLong("index", values)
                            // Both longs must fit in an Int before toInt; 3000000000 would
                            // otherwise wrap to -1294967296, so it is rejected as invalid.
                            if (index < Int.MIN_VALUE || index > Int.MAX_VALUE) {
                                throw Media3FeedNativeException.invalid()
                            }
                            val mediaIndex = self.requireLong("mediaIndex", values)
                            if (mediaIndex < Int.MIN_VALUE || mediaIndex > Int.MAX_VALUE) {
                                throw Media3FeedNativeException.invalid()
                            }
                            manager.feedSettled(index.toInt(), mediaIndex.toInt(), feedId)
                            result.success(null)
                        }
                        "feedDragStarted" -> {
                            manager.feedDragStarted(self.requireString("feedId", self.toMap(call.arguments)))
                            result.success(null)
                        }
                        "disposeAll" -> {
                            manager.disposeAll()
                            result.success(null)
                        }
                        "play" -> {
                            val feedId = self.feedId(call.arguments)
                            // The flag is stored before applyState so that applyState runs with
                            // the new value; pause does the same with false.
                            manager.stateFor(feedId).playing = true
                            manager.applyState(feedId)
                            result.success(null)
                        }
                        "pause" -> {
                            val feedId = self.feedId(call.arguments)
                            manager.stateFor(feedId).playing = false
                            manager.applyState(feedId)
                            result.success(null)
                        }
                        "seekTo" -> {
                            val values = self.toMap(call.arguments)
                            val feedId = self.feedId(values)
                            // positionMs is read as a long and passed on without range checks,
                            // unlike the Int-bounded indices of feedSettled.
                            manager.seekTo(self.requireLong("positionMs", values), feedId)
                            result.success(null)
                        }
                        "getPosition" -> {
                            result.success(manager.position(self.feedId(call.arguments)))
                        }
                        "setPlaybackSpeed" -> {
                            val values = self.toMap(call.arguments)
                            manager.setPlaybackSpeed(self.feedId(values), self.requireDouble("speed", values))
                            result.success(null)
                        }
                        "setLooping" -> {
                            val values = self.toMap(call.arguments)
                            val feedId = self.feedId(values)
                            // A missing or non-Boolean looping value is rejected rather than given
                            // a default, unlike the debug flag.
                            val looping = values["looping"] as? Boolean ?: throw Media3FeedNativeException.invalid()
                            manager.stateFor(feedId).looping = looping
                            manager.applyState(feedId)
                            result.success(null)
                        }
                        "setVolume" -> {
                            val values = self.toMap(call.arguments)
                            manager.setVolume(self.feedId(values), self.requireDouble("volume", values))
                            result.success(null)
                        }
                        "setViewTransform" -> {
                            val values = self.toMap(call.arguments)
                            manager.setViewTransform(
                                self.feedId(values),
                                self.requireDouble("scale", values),
                                self.requireDouble("translationX", values),
                                self.requireDouble("translationY", values),
                            )
                            result.success(null)
                        }
                        else -> result.notImplemented()
                    }
                } catch (error: Media3FeedNativeException) {
                    // Expected failures keep their own code and message, while anything else
                    // thrown during dispatch becomes the generic av_feed_native_failure with no
                    // details.
                    result.error(error.code, error.message, null)
                } catch (e: Throwable) {
                    result.error("av_feed_native_failure", "Native feed player operation failed.", null)
                }
                return Unit
            }
            1 -> {
                val callbackRegistered = this.owner as Ref.BooleanRef
                val manager = this.call as ConnectivityManager
                val networkCallback = this.result as A2.u_2
                // Unregistering happens only when the flag is set, so a callback that was never
                // registered is not passed to unregisterNetworkCallback, which throws for a
                // callback it does not know.
                if (callbackRegistered.element) {
                    y_2.e().a(androidx.work.impl.constraints.j_2.a, "NetworkRequestConstraintController unregister callback")
                    manager.unregisterNetworkCallback(networkCallback)
                }
                return Unit
            }
            else -> {
                val systemAction = this.owner as N_2
                val captureOptions = this.call as androidx.camera.camera2.impl.j_2
                val captureOutput = this.result as E_2
                // The extension is used only when systemAction.e reports c() as true; otherwise it
                // is null.
                val sessionKeyExtension =
                    if (systemAction.e.value.c()) {
                        systemAction.f.value
                    } else {
                        null
                    }
                // A null extension or an h of 0 gives 0, an h of 1 gives 1, and any other h passes
                // through unchanged, so h = 5 gives 5.
                val operatingMode = when {
                    sessionKeyExtension == null -> 0
                    sessionKeyExtension.h == 1 -> 1
                    sessionKeyExtension.h == 0 -> 0
                    sessionKeyExtension.h == 0 || sessionKeyExtension.h == 1 -> {
                        val msg = "Custom operating mode ${sessionKeyExtension.h} conflicts with standard modes"
                        Log.e("CXCP", msg)
                        throw IllegalArgumentException(Unit.toString())
                    }
                    else -> sessionKeyExtension.h
                }
                // Arguments go in a fixed order: operating mode, extension, false, the capture output,
                // null, then the current values of systemAction.c and systemAction.d.
                return captureOptions.a(
                    operatingMode,
                    sessionKeyExtension,
                    false,
                    captureOutput,
                    null,
                    systemAction.c.value,
                    systemAction.d.value,
                )
            }
        }
    }
}

/*
 * Routes Flutter method-channel calls from one handler class to twelve native features: voice
 * morphing on the WebRTC capture chain, the per-app locale, screen sharing, speaker and proximity
 * control, launching other apps, the keyboard language, accessibility state, biometric prompts,
 * the rotation lock, the call and video picture-in-picture, screen brightness and screen corner
 * radii. Each router instance is built with one handler object and a channelId, and onMethodCall
 * casts the handler to the type that id expects. The cast handler supplies the activity, context,
 * coroutine scope or coordinator that the action needs. Most failures are caught and sent back as
 * false or null success replies rather than channel errors.
 */
package com.syvilix.quanorix.quanorix_main

import android.app.LocaleManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.LocaleList
import android.os.PowerManager
import android.provider.Settings
import android.util.Log
import android.view.RoundedCorner
import android.view.WindowInsets
import android.view.accessibility.AccessibilityManager
import androidx.biometric.BiometricManager
import app.biometric.BiometricAuthCallback
import app.biometric.BiometricSession
import com.cloudwebrtc.webrtc.FlutterWebRTCPlugin
import com.cloudwebrtc.webrtc.audio.AudioProcessingController
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.launch
import kotlin.math.roundToInt
import prompt.BiometricSupport
import prompt.PromptSession
import prompt.PromptSpecBuilder

/**
 * Shared method-call handler for the app's platform channels; [channelId] selects
 * which channel [handler] belongs to.
 */
class MethodChannelRouter(
    val handler: Any,
    val channelId: Int,
) : MethodChannel.MethodCallHandler {
    /**
     * Dispatch has two levels: channelId picks the handler cast, then call.method picks the
     * action, and unknown method names reply notImplemented. Every synchronous branch answers
     * result once before returning, including on caught failures. The one exception is
     * processAudioFile with valid paths, which hands result to the job it launches.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (channelId) {
            0 -> {
                // The cast throws ClassCastException if the router was built with a handler of
                // another type for this id, and the same holds for every branch below.
                val h = handler as VoiceMorphChannel
                val plugin = h.webRtcPlugin
                when (call.method) {
                    "setEnabled" -> {
                        // A missing enabled flag means disable, so a call with no arguments takes
                        // the unregister path; a missing preset falls back to "bubble".
                        val enabled = call.argument<Boolean>("enabled") ?: false
                        val preset = call.argument<String>("preset") ?: "bubble"
                        // The tuning values stay nullable and go to applySettings as received,
                        // without the fallbacks that processAudioFile applies.
                        val pitchRatio = call.argument<Double>("pitchRatio")
                        val hpfHz = call.argument<Double>("hpfHz")
                        val shelfHz = call.argument<Double>("shelfHz")
                        val shelfDb = call.argument<Double>("shelfDb")
                        val formantShiftRatio = call.argument<Double>("formantShiftRatio")
                        val tName = Thread.currentThread().name
                        Log.d(
                            "quanorix.voice_morph",
                            "setEnabled enabled=$enabled preset=$preset pitch=$pitchRatio hpfHz=$hpfHz shelfHz=$shelfHz shelfDb=$shelfDb formantShift=$formantShiftRatio thread=$tName",
                        )
                        // Prefer the engine's plugin instance, fall back to the shared singleton
                        val p = plugin ?: FlutterWebRTCPlugin.sharedSingleton
                        // Identity hashes let the log show whether the engine plugin and the
                        // shared singleton are the same object; -1 marks no plugin, and the
                        // singleton id prints as null when it is absent.
                        val pId = p?.let { System.identityHashCode(it) } ?: -1
                        val sIdStr = FlutterWebRTCPlugin.sharedSingleton?.let { System.identityHashCode(it) }
                        val src = if (plugin != null) "engine" else "fallback_singleton"
                        Log.d("quanorix.voice_morph", "FlutterWebRTC plugin for morph pluginId=$pId sharedSingletonId=$sIdStr source=$src")
                        // One shared processor instance serves register, unregister and
                        // tuneParams, so removeProcessor is given the same object that
                        // addProcessor received.
                        val processor = VoiceMorphProcessor.DEFAULT
                        // Settings are applied before the enable check, so even a disabling call
                        // updates the shared processor.
                        processor.applySettings(pitchRatio, hpfHz, shelfHz, shelfDb, formantShiftRatio)
                        // Registration needs both the flag and a preset listed in voiceEffects;
                        // enabled with an unlisted preset is treated as a disable and removes the
                        // processor.
                        if (enabled && preset in VoiceMorphChannel.Companion.voiceEffects) {
                            if (p == null) {
                                Log.w("quanorix.voice_morph", "register skipped: FlutterWebRTCPlugin is null")
                            } else {
                                VoiceMorphDiagnostics.logPluginState("register(before)", p)
                                // If the getter throws, the branch still replies success(null) and
                                // returns, so Flutter sees no error for a skipped registration.
                                val controller: AudioProcessingController? = try {
                                    p.audioProcessingController
                                } catch (e: Throwable) {
                                    Log.e("quanorix.voice_morph", "register skipped: getAudioProcessingController() threw", e)
                                    result.success(null)
                                    return
                                }
                                // Without a controller or its capture post-processing chain there
                                // is nothing to attach to, and only a warning is logged.
                                val post = controller?.capturePostProcessing
                                if (post == null) {
                                    Log.w("quanorix.voice_morph", "register skipped: audioProcessingController=$controller (native initialize 未创建或 methodCallHandler 未附着)")
                                } else {
                                    Log.d("quanorix.voice_morph", "register: addProcessor female pitch processor")
                                    // Remove-then-add makes a repeated enable call end with the
                                    // processor added once after its removal, rather than adding
                                    // it a second time.
                                    post.removeProcessor(processor)
                                    post.addProcessor(processor)
                                }
                            }
                        } else {
                            if (p == null) {
                                Log.w("quanorix.voice_morph", "unregister skipped: FlutterWebRTCPlugin is null")
                            } else {
                                VoiceMorphDiagnostics.logPluginState("unregister(before)", p)
                                // This mirrors the register path: a throwing getter still replies
                                // success and returns early.
                                val controller: AudioProcessingController? = try {
                                    p.audioProcessingController
                                } catch (e: Throwable) {
                                    Log.w("quanorix.voice_morph", "unregister skipped: getAudioProcessingController() threw (无链可摘属正常)", e)
                                    result.success(null)
                                    return
                                }
                                val post = controller?.capturePostProcessing
                                if (post == null) {
                                    Log.w("quanorix.voice_morph", "unregister skipped: capturePostProcessing=null audioProcessingController=$controller (若从未 register 成功，此日志可忽略)")
                                } else {
                                    Log.d("quanorix.voice_morph", "unregister: removeProcessor")
                                    post.removeProcessor(processor)
                                    // Native state is cleared only when the processor was removed
                                    // from an existing chain, so a later register starts from
                                    // cleared native state.
                                    SoundTouchNativeBridge.clearState()
                                }
                            }
                        }
                        // Every path that did not return early ends here, and the reply carries no
                        // value, so the caller cannot tell a skipped registration from a completed
                        // one.
                        result.success(null)
                    }
                    "tuneParams" -> {
                        val pitchRatio = call.argument<Double>("pitchRatio")
                        val hpfHz = call.argument<Double>("hpfHz")
                        val shelfHz = call.argument<Double>("shelfHz")
                        val shelfDb = call.argument<Double>("shelfDb")
                        val formantShiftRatio = call.argument<Double>("formantShiftRatio")
                        Log.d("quanorix.voice_morph", "tuneParams pitch=$pitchRatio hpfHz=$hpfHz shelfHz=$shelfHz shelfDb=$shelfDb formantShift=$formantShiftRatio")
                        // Only the shared processor's settings change here; whether it is attached
                        // to a chain is decided by setEnabled alone.
                        VoiceMorphProcessor.DEFAULT.applySettings(pitchRatio, hpfHz, shelfHz, shelfDb, formantShiftRatio)
                        result.success(null)
                    }
                    "processAudioFile" -> {
                        val inputPath = call.argument<String>("inputPath")
                        val outputPath = call.argument<String>("outputPath")
                        // Unlike setEnabled, missing values get fixed defaults here: pitch 1.0,
                        // and 0.0 for the filter, shelf and formant values.
                        val pitch = call.argument<Double>("pitchRatio") ?: 1.0
                        val hpf = call.argument<Double>("hpfHz") ?: 0.0
                        val shelf = call.argument<Double>("shelfHz") ?: 0.0
                        val shelfDb = call.argument<Double>("shelfDb") ?: 0.0
                        val formant = call.argument<Double>("formantShiftRatio") ?: 0.0
                        // A null or empty path on either side fails at once with an error reply,
                        // and no job is started.
                        if (inputPath.isNullOrEmpty() || outputPath.isNullOrEmpty()) {
                            result.error("voice_morph_invalid_args", "inputPath/outputPath empty", null)
                        } else {
                            // The work runs on the handler's coroutine scope so the platform
                            // thread is not blocked. result is passed into the job, which must
                            // send the reply, because this branch sends none on this path.
                            h.scope.launch(
                                block = VoiceMorphFileJob(inputPath, outputPath, pitch, hpf, shelf, shelfDb, formant, result),
                            )
                        }
                    }
                    else -> result.notImplemented()
                }
            }
            1 -> {
                val h = handler as AppLocaleChannel
                when (call.method) {
                    "setAppLocale" -> {
                        // The language tag arrives as the bare argument rather than a map entry,
                        // and a non-string argument becomes null.
                        val languageTag = call.arguments as? String
                        var applied = true
                        // Per-app locales through LocaleManager need API 33, so older devices
                        // always get false and no change is made.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            try {
                                val localeManager = h.activity.getSystemService(LocaleManager::class.java)
                                if (localeManager != null) {
                                    // A null or empty tag sets an empty list, which returns the
                                    // app to the system locale; otherwise forLanguageTags parses a
                                    // comma-separated list such as "en-US,fr".
                                    localeManager.applicationLocales = if (languageTag.isNullOrEmpty()) {
                                        LocaleList.getEmptyLocaleList()
                                    } else {
                                        LocaleList.forLanguageTags(languageTag)
                                    }
                                } else {
                                    Log.w("AppLocaleChannel", "LocaleManager unavailable, app locale not applied")
                                    applied = false
                                }
                            } catch (e: Exception) {
                                Log.w("AppLocaleChannel", "Failed to set app locale to $languageTag", e)
                                applied = false
                            }
                        } else {
                            applied = false
                        }
                        // The Boolean reply is false for an old API level, a missing service or a
                        // thrown exception, and true only after the assignment has completed.
                        result.success(applied)
                    }
                    else -> result.notImplemented()
                }
            }
            2 -> {
                val h = handler as ScreenShareController
                when (call.method) {
                    "start" -> {
                        val streamId = call.argument<String>("streamId")
                        // A missing or empty streamId is rejected before any capture starts.
                        if (streamId.isNullOrEmpty()) {
                            result.error("share", "missing streamId", null)
                        } else {
                            try {
                                // startCapture's return value is sent back as the reply.
                                result.success(h.startCapture(streamId))
                            } catch (e: Exception) {
                                Log.e("AppWindowShare", "start failed", e)
                                // Capture is stopped after a failed start so that no capture keeps
                                // running once the error reply has been sent.
                                h.stopCapture()
                                result.error("share", e.message, null)
                            }
                        }
                    }
                    "stop" -> {
                        // Stop always replies null, whether or not a capture was running.
                        h.stopCapture()
                        result.success(null)
                    }
                    else -> result.notImplemented()
                }
            }
            3 -> {
                val h = handler as CallAudioChannel
                when (call.method) {
                    "setSpeaker" -> {
                        // A missing flag turns the speaker off.
                        val on = call.argument<Boolean>("on") ?: false
                        val am = h.audioHelper.audioManager
                        // Any exception from the setter becomes a false reply instead of a channel
                        // error.
                        val success = try {
                            am.isSpeakerphoneOn = on
                            true
                        } catch (e: Exception) {
                            false
                        }
                        result.success(success)
                    }
                    "setProximitySensor" -> {
                        val on = call.argument<Boolean>("on") ?: false
                        val helper = h.wakeLockHolder
                        // Devices without a proximity sensor reply false, and the wake lock is
                        // left untouched.
                        val hasProximity = helper.activity.packageManager.hasSystemFeature("android.hardware.sensor.proximity")
                        val success = if (hasProximity) {
                            try {
                                if (on) {
                                    // A lock that is already held is released before it is
                                    // acquired again, so repeated on calls keep one acquisition
                                    // instead of stacking counted ones. A failure in that release
                                    // is ignored.
                                    if (helper.wakeLock?.isHeld == true) {
                                        try {
                                            helper.wakeLock?.release()
                                        } catch (e: Exception) {
                                        }
                                    }
                                    // The wake lock is created once, on first use, and reused by
                                    // later calls.
                                    if (helper.wakeLock == null) {
                                        helper.wakeLock = helper.powerManager.newWakeLock(
                                            PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK,
                                            "quanorix:proximity",
                                        )
                                    }
                                    helper.wakeLock?.acquire()
                                } else {
                                    // Turning off only releases a held lock, so an off call made
                                    // twice, or before any on call, does not release an unheld
                                    // lock.
                                    if (helper.wakeLock?.isHeld == true) {
                                        helper.wakeLock?.release()
                                    }
                                }
                                // True means the on or off steps finished without throwing, not
                                // that the screen state changed.
                                true
                            } catch (e: Exception) {
                                false
                            }
                        } else {
                            false
                        }
                        result.success(success)
                    }
                    else -> result.notImplemented()
                }
            }
            4 -> {
                val h = handler as ExternalWalletChannel
                when (call.method) {
                    "isAppInstalled" -> {
                        val packageName = call.argument<String>("packageName")
                        // An empty name replies false without any lookup.
                        val installed = if (packageName.isNullOrEmpty()) {
                            false
                        } else {
                            try {
                                // getPackageInfo runs with flags 0, on API 33 and above through
                                // PackageInfoFlags. Returning without an exception counts as
                                // installed.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                    h.activity.packageManager.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(0))
                                } else {
                                    h.activity.packageManager.getPackageInfo(packageName, 0)
                                }
                                true
                            } catch (e: PackageManager.NameNotFoundException) {
                                // Package lookup can be hidden by visibility rules; a launch intent still proves it exists
                                try {
                                    h.activity.packageManager.getLaunchIntentForPackage(packageName) != null
                                } catch (e2: Exception) {
                                    false
                                }
                            } catch (e: Exception) {
                                Log.w("ExternalWalletChannel", "Failed to check if app is installed: $packageName", e)
                                false
                            }
                        }
                        result.success(installed)
                    }
                    "launchApp" -> {
                        val packageName = call.argument<String>("packageName")
                        val launched = if (packageName.isNullOrEmpty()) {
                            false
                        } else {
                            try {
                                // getLaunchIntentForPackage returns null for a package with no
                                // launchable activity, and that path replies false.
                                val intent = h.activity.packageManager.getLaunchIntentForPackage(packageName)
                                if (intent != null) {
                                    // NEW_TASK starts the other app in its own task, separate from
                                    // this activity's.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    h.activity.startActivity(intent)
                                    true
                                } else {
                                    Log.w("ExternalWalletChannel", "Launch intent not found for package: $packageName")
                                    false
                                }
                            } catch (e: Exception) {
                                Log.w("ExternalWalletChannel", "Failed to launch app with package: $packageName", e)
                                false
                            }
                        }
                        // A true reply means startActivity returned without throwing, not that the
                        // other app finished opening.
                        result.success(launched)
                    }
                    else -> result.notImplemented()
                }
            }
            5 -> {
                val h = handler as KeyboardLanguageHandler
                when (call.method) {
                    "getCurrentLanguage" -> {
                        val tag = h.currentLanguageTag()
                        // An empty tag is sent as null, so Dart receives no language rather than
                        // an empty string.
                        result.success(tag.ifEmpty { null })
                    }
                    else -> result.notImplemented()
                }
            }
            6 -> {
                val h = handler as MainActivity
                when (call.method) {
                    "isEnabled" -> {
                        try {
                            // Failing to read the service gives an error reply, unlike most
                            // branches here, which fold failures into false.
                            val manager = h.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
                            result.success(manager.isEnabled)
                        } catch (e: Exception) {
                            result.error("ACCESSIBILITY_CHECK_FAILED", "Unable to read accessibility state", null)
                        }
                    }
                    else -> result.notImplemented()
                }
            }
            7 -> {
                val h = handler as BiometricSession
                val activity = h.activity
                when (call.method) {
                    "isDeviceSupported" -> {
                        val helper = BiometricSupport.forContext(activity)
                        // isDeviceSupported accepts status 0 and also 11, while canCheckBiometrics
                        // accepts 0 only, so a device can report support without being ready to
                        // check.
                        val status = helper.checkStatus(BiometricManager.Authenticators.BIOMETRIC_WEAK)
                        result.success(status == BiometricManager.BIOMETRIC_SUCCESS || status == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED)
                    }
                    "getAvailableBiometrics" -> {
                        val helper = BiometricSupport.forContext(activity)
                        // The list holds at most the single entry "fingerprint", added only when
                        // the status is 0, and no other biometric kind is ever listed.
                        val available = mutableListOf<String>()
                        if (helper.checkStatus(BiometricManager.Authenticators.BIOMETRIC_WEAK) == BiometricManager.BIOMETRIC_SUCCESS) {
                            available.add("fingerprint")
                        }
                        result.success(available)
                    }
                    "canCheckBiometrics" -> {
                        val helper = BiometricSupport.forContext(activity)
                        val status = helper.checkStatus(BiometricManager.Authenticators.BIOMETRIC_WEAK)
                        result.success(status == BiometricManager.BIOMETRIC_SUCCESS)
                    }
                    "authenticate" -> {
                        // Each prompt text falls back to a fixed default string when its argument
                        // is missing.
                        val localizedReason = call.argument<String>("localizedReason") ?: "请验证您的身份"
                        val authType = call.argument<String>("authType") ?: "fingerprint"
                        val title = call.argument<String>("title") ?: "生物识别验证"
                        val negativeButtonText = call.argument<String>("negativeButtonText") ?: "取消"
                        // The authenticators value matches the one passed to checkStatus in the
                        // queries above.
                        val promptInfo = PromptSpecBuilder().apply {
                            this.title = title
                            this.reason = localizedReason
                            this.negativeButtonText = negativeButtonText
                            this.authenticators = BiometricManager.Authenticators.BIOMETRIC_WEAK
                        }.build()
                        // The new session replaces the stored one. The callback receives authType
                        // and the holder h, so the outcome travels through them rather than
                        // through this reply.
                        h.promptSession = PromptSession(
                            activity,
                            h.executor,
                            BiometricAuthCallback(authType, h),
                        )
                        h.promptSession?.start(promptInfo)
                        // Replies null right after the prompt starts; the reply says nothing about
                        // whether authentication succeeded.
                        result.success(null)
                    }
                    "cancelAuthentication" -> {
                        // With no stored session this only replies, and clearing the field
                        // afterwards makes a second cancel do nothing.
                        h.promptSession?.cancel()
                        h.promptSession = null
                        result.success(null)
                    }
                    else -> result.notImplemented()
                }
            }
            8 -> {
                val h = handler as OrientationChannel
                when (call.method) {
                    "isSystemRotationLocked" -> {
                        // ACCELEROMETER_ROTATION is 1 when auto-rotate is on; a missing setting
                        // defaults to 0 here and so reads as locked.
                        val rotation = Settings.System.getInt(h.context.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0)
                        result.success(rotation == 0)
                    }
                    else -> result.notImplemented()
                }
            }
            9 -> {
                val h = handler as PipChannelController
                when (call.method) {
                    "setInCall" -> {
                        // Only a Boolean true turns the call state on; a missing or non-Boolean
                        // argument counts as false.
                        h.enabled = call.argument<Any>("inCall") == true
                        if (h.enabled) {
                            // Stores the call's request in the coordinator under PipClient.CALL.
                            h.coordinator.setRequest(
                                PipClient.CALL,
                                PipRequest(9, 16, playing = false),
                            )
                        } else {
                            val coordinator = h.coordinator
                            // Params are refreshed only when a call request was actually present,
                            // so repeated off calls cause no update.
                            if (coordinator.requests.remove(PipClient.CALL) != null) {
                                coordinator.updateParams()
                            }
                        }
                        result.success(null)
                    }
                    "enterPipNow" -> {
                        // Entering PiP is skipped unless setInCall enabled it, yet the reply is
                        // success either way.
                        if (h.enabled) {
                            h.coordinator.enterPip(PipClient.CALL)
                        }
                        result.success(null)
                    }
                    else -> result.notImplemented()
                }
            }
            10 -> {
                val h = handler as ScreenBrightnessChannel
                val activity = h.activity
                when (call.method) {
                    "setManualMode" -> {
                        var success = false
                        // Without write-settings permission nothing is written and the reply is
                        // false; openWriteSettings is how the user is sent to grant it.
                        if (Settings.System.canWrite(activity)) {
                            try {
                                success = Settings.System.putInt(
                                    activity.contentResolver,
                                    Settings.System.SCREEN_BRIGHTNESS_MODE,
                                    Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL,
                                )
                            } catch (e: Exception) {
                                Log.w("ScreenBrightnessChannel", "Failed to switch brightness mode to manual", e)
                            }
                        }
                        result.success(success)
                    }
                    "openWriteSettings" -> {
                        var success = false
                        try {
                            // The package: URI opens the write-settings page for this app. Success
                            // means that screen was launched, not that permission was granted.
                            val uri = Uri.parse("package:${activity.packageName}")
                            val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            activity.startActivity(intent)
                            success = true
                        } catch (e: Exception) {
                            Log.w("ScreenBrightnessChannel", "Failed to open write settings", e)
                        }
                        result.success(success)
                    }
                    else -> result.notImplemented()
                }
            }
            11 -> {
                val h = handler as ScreenCornersChannel
                when (call.method) {
                    "getScreenCornerRadius" -> {
                        val activity = h.activity
                        // Rounded-corner data is read from root insets only on API 31 and later.
                        // Older devices, and a decor view whose root insets are null, reply null
                        // for the whole map.
                        val rootInsets: WindowInsets? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            activity.window.decorView.rootWindowInsets
                        } else {
                            null
                        }
                        val map = if (rootInsets != null) {
                            // The display density is passed with each corner index so that
                            // getCornerRadius can work from the raw inset values.
                            val density = activity.resources.displayMetrics.density.toDouble()
                            // Corner positions: 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left
                            mapOf(
                                "topLeft" to ScreenCornersChannel.getCornerRadius(rootInsets, density, RoundedCorner.POSITION_TOP_LEFT),
                                "topRight" to ScreenCornersChannel.getCornerRadius(rootInsets, density, RoundedCorner.POSITION_TOP_RIGHT),
                                "bottomLeft" to ScreenCornersChannel.getCornerRadius(rootInsets, density, RoundedCorner.POSITION_BOTTOM_LEFT),
                                "bottomRight" to ScreenCornersChannel.getCornerRadius(rootInsets, density, RoundedCorner.POSITION_BOTTOM_RIGHT),
                            )
                        } else {
                            null
                        }
                        result.success(map)
                    }
                    else -> result.notImplemented()
                }
            }
            else -> {
                // Any channelId outside 0 to 11 lands here, so the handler for every other id must
                // be a VideoPipController.
                val h = handler as VideoPipController
                when (call.method) {
                    "isSupported" -> result.success(h.coordinator.isPipSupported())
                    "arm" -> {
                        // Missing dimensions become 0 and a missing playing flag becomes true; the
                        // request is stored on the controller, and pushState hands it on.
                        val width = call.argument<Int>("width") ?: 0
                        val height = call.argument<Int>("height") ?: 0
                        val playing = call.argument<Boolean>("playing") ?: true
                        h.state = PipRequest(width, height, isVideo = true, playing = playing)
                        h.pushState()
                        result.success(null)
                    }
                    "disarm" -> {
                        // Clearing the state and pushing it withdraws the armed video request.
                        h.state = null
                        h.pushState()
                        result.success(null)
                    }
                    "setSourceRect" -> {
                        val left = call.argument<Double>("x")
                        val top = call.argument<Double>("y")
                        val width = call.argument<Double>("width")
                        val height = call.argument<Double>("height")
                        // Logical pixels from Flutter are converted to physical pixels
                        h.sourceRect = if (left != null && top != null && width != null && height != null) {
                            val density = h.context.resources.displayMetrics.density
                            val l = (left * density).roundToInt()
                            val t = (top * density).roundToInt()
                            val r = ((left + width) * density).roundToInt()
                            val b = ((top + height) * density).roundToInt()
                            PipRect(l, t, r, b)
                        } else {
                            null
                        }
                        // As in arm and disarm, pushState follows the change so that the new rect
                        // is passed on.
                        h.pushState()
                        result.success(null)
                    }
                    else -> result.notImplemented()
                }
            }
        }
    }
}

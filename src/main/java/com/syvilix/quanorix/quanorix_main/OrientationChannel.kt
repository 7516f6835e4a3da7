/*
 * Exposes orientation control to Flutter over a method channel and forwards each call to
 * AutoOrientationUtility. Calls that arrive off the main thread are re-posted to the main looper
 * first. Setters reply with null and getOrientation replies with an index. Any exception becomes a
 * native_orientation_error reply. Other methods go to MethodChannelRouter with this object and 8.
 */
package com.syvilix.quanorix.quanorix_main

import android.content.Context
import android.os.Handler
import android.os.Looper
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class OrientationChannel(val context: Context, messenger: BinaryMessenger) {

    val methodChannel = MethodChannel(messenger, "com.quanorix.io/orientation")

    init {
        methodChannel.setMethodCallHandler(::methodCallHandler)
    }

    private fun methodCallHandler(call: MethodCall, result: MethodChannel.Result) {
        try {
            // The re-post carries the same result object, so the single reply is sent from the
            // main-thread invocation.
            if(Looper.myLooper() != Looper.getMainLooper()) {
                Handler(Looper.getMainLooper()).post { methodCallHandler(call, result) }
                return;
            }
            when (call.method) {
                "disableAutoRotation" -> AutoOrientationUtility.disableAutoRotation(context)
                "allowOrientation" -> {
                    // The type argument is an index into OrientationType.entries. A missing or
                    // out-of-range value throws, and the catch below reports it as an error.
                    val type = OrientationType.entries[call.argument<Int>("type")!!]
                    AutoOrientationUtility.allowOrientation(context, type)
                }
                "enableAutoRotation" -> AutoOrientationUtility.enableAutoRotation(context)
                "setLockedOrientation" -> {
                    val type = OrientationType.entries[call.argument<Int>("type")!!]
                    AutoOrientationUtility.setLockedOrientation(context, type)
                }
                "getOrientation" -> {
                    result.success(AutoOrientationUtility.getOrientation(context).index)
                    return
                }
                else -> return MethodChannelRouter(this, 8).onMethodCall(call, result)
            }
            result.success(null)
        }catch(exception: Exception) {
            result.error("native_orientation_error", exception.localizedMessage, exception)
        }
    }
}

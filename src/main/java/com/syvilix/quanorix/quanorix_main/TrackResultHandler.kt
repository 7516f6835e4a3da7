/*
 * Receives the outcome of mediaStreamAddTrack. success and notImplemented do nothing, while an
 * error's code and message are passed to StringBuilderHelpers.appendAndLogError with the "AppWindowShare" tag.
 */
package com.syvilix.quanorix.quanorix_main

import com.google.android.gms.internal.measurement.StringBuilderHelpers
import io.flutter.plugin.common.MethodChannel

class TrackResultHandler : MethodChannel.Result {
    override fun success(result: Any?) {}
    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
        StringBuilderHelpers.appendAndLogError(StringBuilder("mediaStreamAddTrack ").append(errorCode).append(" "), errorMessage, "AppWindowShare")
    }
    override fun notImplemented() {}
}

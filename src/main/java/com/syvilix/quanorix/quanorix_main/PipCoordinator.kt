/*
 * Merges picture-in-picture requests from several PipClient callers into one set of params for the
 * activity. setRequest stores a client's PipRequest and rebuilds the params from the
 * highest-priority client, and enterPip acts only for that same client. buildPipParams turns
 * the winning request into a clamped aspect ratio and a source-rect hint cropped to that ratio. It
 * also adds optional remote actions and, on API 31+, the auto-enter and seamless-resize flags.
 */
package com.syvilix.quanorix.quanorix_main

import android.app.PictureInPictureParams
import android.app.RemoteAction
import android.content.pm.PackageManager
import android.graphics.Rect
import android.os.Build
import android.util.Log
import android.util.Rational
import androidx.activity.ComponentActivity
import kotlin.math.ceil
import kotlin.math.roundToInt

/**
 * Coordinates one shared activity's PiP params across multiple callers.
 * The request of the highest-priority caller wins for parameter computation.
 */
class PipCoordinator(
    val activity: ComponentActivity,
) {
    // Insertion order breaks priority ties: the earliest registered caller wins.
    val requests = LinkedHashMap<PipClient, PipRequest?>()
    val callbacks = LinkedHashMap<PipClient, PipEventEmitter>()

    /** Callback registered for the app for generating custom actions */
    var actionsProvider: ((Boolean) -> List<RemoteAction>)? = null

    var activeClient: PipClient? = null

    /**
     * PiP params exist only from API 26, so older devices report no support even if the feature
     * flag is present.
     */
    fun isPipSupported(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
            activity.packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)

    fun setRequest(client: PipClient, request: PipRequest?) {
        // PipRequest is a data class, so this compares fields. A null request for a client that is
        // not yet registered returns here, so that client is never added; a null request for a
        // registered client removes it, so it no longer outranks the others.
        if (requests[client] == request) return
        if (request == null) requests.remove(client) else requests[client] = request
        updateParams()
    }

    fun enterPip(client: PipClient) {
        // Does nothing when the activity is already in PiP; that flag is read only on API 24+.
        if (!isPipSupported() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity.isInPictureInPictureMode)) {
            return
        }
        // Only enter PiP if this is the highest-priority caller.
        val top = requests.keys.maxByOrNull { it.priority }
        if (top != client) return
        val params = buildPipParams(false) ?: return
        try {
            activity.enterPictureInPictureMode(params)
        } catch (e: IllegalStateException) {
            Log.w("PipCoordinator", "enterPictureInPictureMode refused", e)
        }
    }

    /** Rebuild params for the currently-highest-priority caller. */
    fun updateParams() {
        if (!isPipSupported()) return
        val top = requests.keys.maxByOrNull { it.priority }
        // Auto-enter is on only when a top client exists and its request is playing.
        val params = buildPipParams(top != null && requests[top]?.playing != false) ?: return
        // The system may refuse the params; log it instead of crashing.
        try {
            activity.setPictureInPictureParams(params)
        } catch (e: IllegalStateException) {
            Log.w("PipCoordinator", "setPictureInPictureParams refused", e)
        }
    }

    private fun buildPipParams(playing: Boolean): PictureInPictureParams? {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return null
        val top = requests.keys.maxByOrNull { it.priority }
        val request = top?.let { requests[it] }

        val builder = PictureInPictureParams.Builder()

        if (request != null) {
            val w = request.aspectWidth
            val h = request.aspectHeight
            var effectiveW = w
            var effectiveH = h
            // For example, 4000x1000 has ratio 4.0, which is above 2.39, so it becomes 2390:1000.
            // 1000x4000 becomes 419:1000: 1000/2.39 = 418.4 is rounded up, as 418:1000 would be just
            // past the platform's limit. A non-positive size falls back to 16:9.
            if (w > 0 && h > 0) {
                // Clamp aspect ratio to [1:2.39, 2.39:1] — same limits applied to source rect.
                val ratio = w.toDouble() / h.toDouble()
                if (ratio > 2.39) {
                    effectiveW = (2.39 * 1000).roundToInt()
                    effectiveH = 1000
                } else if (ratio < 1.0 / 2.39) {
                    effectiveW = ceil(1000.0 / 2.39).toInt()
                    effectiveH = 1000
                }
            } else {
                effectiveW = 16
                effectiveH = 9
            }
            val rational = Rational(effectiveW, effectiveH)
            builder.setAspectRatio(rational)

            // Clamp source rect to the effective aspect ratio — the system only uses this
            // as a hint (crop animation), so aligning it with the clamped ratio keeps it
            // consistent with the actual PiP window dimensions.
            val sr = request.sourceRect?.let { r ->
                val srcW = r.right - r.left
                val srcH = r.bottom - r.top
                // A degenerate rect gives a null hint instead of dividing by zero.
                if (srcW <= 0 || srcH <= 0 || effectiveW <= 0 || effectiveH <= 0) return@let null
                val srAspect = srcW.toDouble() / srcH.toDouble()
                val targetAspect = effectiveW.toDouble() / effectiveH.toDouble()
                // For example, a 1920x1080 rect with a 1:1 target is wider than the target. It
                // keeps height 1080, narrows to width 1080, and the left edge shifts by
                // (1920-1080)/2 = 420 to stay centred.
                val (finalW, finalH) = if (srAspect > targetAspect) {
                    Pair((srcH * targetAspect).roundToInt(), srcH)
                } else {
                    Pair(srcW, (srcW / targetAspect).roundToInt())
                }
                if (finalW <= 0 || finalH <= 0) return@let null
                val left = r.left + (srcW - finalW) / 2
                val top = r.top + (srcH - finalH) / 2
                PipRect(left, top, left + finalW, top + finalH)
            }
            builder.setSourceRectHint(sr?.let { Rect(it.left, it.top, it.right, it.bottom) })

        }

        // Actions are requested only when the request asks for media controls. Otherwise an empty
        // list is set, which clears any earlier actions.
        val actions = if (request != null && request.mediaControls) actionsProvider?.invoke(request.playing) else null
        builder.setActions(actions ?: emptyList())

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // enterPip always passes false, so params applied on explicit entry have
            // auto-enter off.
            builder.setAutoEnterEnabled(playing)
            // Seamless resize only when not showing video
            builder.setSeamlessResizeEnabled(!(request?.isVideo ?: false))
        }
        return builder.build()
    }
}

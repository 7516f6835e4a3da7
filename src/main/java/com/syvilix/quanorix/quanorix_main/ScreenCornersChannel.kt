/*
 * Answers Dart's query for the display's rounded-corner radii. It turns each radius from physical
 * pixels into logical pixels by dividing by a device pixel ratio. The reply is a map of the four
 * corners, or null when the radii can't be read. Other methods go to MethodChannelRouter with
 * this object and 11, which uses getCornerRadius too.
 */
package com.syvilix.quanorix.quanorix_main

import android.os.Build
import android.view.RoundedCorner
import android.view.WindowInsets
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel

class ScreenCornersChannel(
    val activity: MainActivity,
    messenger: BinaryMessenger,
) {
    val methodChannel = MethodChannel(
        messenger,
        "com.quanorix.io/screen_corners",
    ).apply {
        setMethodCallHandler { call, result ->
            when (call.method) {
                "getCornerRadii" -> {
                    // The ratio Dart sends is preferred, so the numbers match Flutter's layout
                    // units; without it, the display density is used.
                    val devicePixelRatio = call.argument<Double>("devicePixelRatio")
                        ?: activity.resources.displayMetrics.density.toDouble()
                    val insets = activity.window.decorView.rootWindowInsets
                    // Insets are null when the view is not attached, and getRoundedCorner exists
                    // only from API 31; either case replies null rather than a map of zeros.
                    if (insets == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                        result.success(null)
                    } else {
                        result.success(
                            mapOf(
                                "topLeft" to getCornerRadius(insets, devicePixelRatio, RoundedCorner.POSITION_TOP_LEFT),
                                "topRight" to getCornerRadius(insets, devicePixelRatio, RoundedCorner.POSITION_TOP_RIGHT),
                                "bottomLeft" to getCornerRadius(insets, devicePixelRatio, RoundedCorner.POSITION_BOTTOM_LEFT),
                                "bottomRight" to getCornerRadius(insets, devicePixelRatio, RoundedCorner.POSITION_BOTTOM_RIGHT),
                            ),
                        )
                    }
                }
                else -> MethodChannelRouter(this@ScreenCornersChannel, 11).onMethodCall(call, result)
            }
        }
    }

    companion object {
    // Corner radius in logical pixels, or 0 when the display reports no rounded corner there.
    fun getCornerRadius(insets: WindowInsets, dpr: Double, position: Int): Double {
        val rc = insets.getRoundedCorner(position)
        // For example, a 120 px radius with a ratio of 3.0 gives 40.0.
        if (rc != null) return rc.radius / dpr
        return 0.0
    }
    }
}

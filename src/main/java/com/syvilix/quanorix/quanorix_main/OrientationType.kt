/*
 * The four device orientations in the order of Flutter's DeviceOrientation, so Dart's index
 * picks the entry. The index is also the display rotation (Surface.ROTATION_0 to ROTATION_270)
 * that shows the screen that way up.
 */
package com.syvilix.quanorix.quanorix_main

enum class OrientationType {
    PORTRAIT_UP,
    LANDSCAPE_LEFT,
    PORTRAIT_DOWN,
    LANDSCAPE_RIGHT;

    val index: Int get() = ordinal
}

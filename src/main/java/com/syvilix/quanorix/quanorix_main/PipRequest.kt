package com.syvilix.quanorix.quanorix_main

/**
 * A snapshot of the PiP parameters a caller wants applied.
 */
data class PipRequest(
    val aspectWidth: Int,
    val aspectHeight: Int,
    /** Source rect; cropped to the PiP aspect ratio before sending to the system. */
    val sourceRect: PipRect? = null,
    /** True when this request comes from video; disables seamless resize. */
    val isVideo: Boolean = false,
    /** Whether the media is currently playing; passed to the actions provider. */
    val playing: Boolean = true,
    /** When true, app-provided remote actions (from [PipCoordinator.actionsProvider]) are shown. */
    val mediaControls: Boolean = false,
) {
    /** Only a playing request enters PiP by itself. */
    val autoEnter: Boolean get() = playing
}

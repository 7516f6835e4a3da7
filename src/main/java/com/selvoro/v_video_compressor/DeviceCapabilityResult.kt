/*
 * Whether the device can handle 4K, and why; the reason-only constructor means no.
 */
package com.selvoro.v_video_compressor

data class DeviceCapabilityResult(
    val canHandle4K: Boolean,
    val reason: String,
    val details: CapabilityDetails? = null
) {
    constructor(reason: String) : this(false, reason, null)
}

/*
 * Snapshot of the device memory, CPU and codec figures behind a 4K capability verdict.
 */
package com.selvoro.v_video_compressor

data class CapabilityDetails(
    val totalMemoryMB: Long,
    val availableMemoryMB: Long,
    val cpuCores: Int,
    val cpuArchitecture: String,
    val cpuFrequencyMHz: Long?,
    val performanceScore: Int?,
    val hasCodecSupport: Boolean
)

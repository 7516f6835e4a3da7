/*
 * Outcome of a CPU check, with a reason and measured figures.
 */
package com.selvoro.v_video_compressor

data class CpuAnalysisResult(
    val isCpuSufficient: Boolean,
    val reason: String,
    val cores: Int,
    val architecture: String,
    val frequencyMHz: Long?
)

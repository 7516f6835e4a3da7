/*
 * Outcome of a memory check, with a reason and sizes in MB.
 */
package com.selvoro.v_video_compressor

data class MemoryAnalysisResult(
    val isMemorySufficient: Boolean,
    val reason: String,
    val totalMemoryMB: Long,
    val availableMemoryMB: Long
)

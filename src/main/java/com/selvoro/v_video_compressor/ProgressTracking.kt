/*
 * Reports estimated compression progress to a callback about every 100 ms. It starts after one
 * second and stops once the engine's isRunning flag clears or isCancelled is set. Each pass takes
 * the larger of a time estimate and a weighted output-size estimate, calls back on the main
 * thread, and never reports above 0.98.
 */
package com.selvoro.v_video_compressor

import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Progress tracking with estimation from elapsed time and output file size.
 * Features:
 * - Progress calculation based on both time and estimated output size
 * - Memory-aware operation with low memory detection
 * - Progress capped at 98% until actual completion
 *
 * Errors inside the tracking loop are caught and tracking continues.
 */
internal suspend fun VVideoCompressionEngine.trackProgress(
    videoInfo: VideoInfo,
    outputFile: File,
    callback: ProgressCallback
) {
    // Taken before the initial delay, so elapsed time includes that first second.
    val startTime = System.currentTimeMillis()
    val videoDuration = videoInfo.durationMs
    val originalSize = videoInfo.size
    var lastMemoryCheck = 0L
    
    // Delay before starting progress tracking to allow transcoding to start properly
    delay(1000)
    
    while (isRunning.get() && !isCancelled.get()) {
        try {
            val currentTime = System.currentTimeMillis()
            val elapsedTime = currentTime - startTime
            
            // Check memory every 5 seconds
            if (currentTime - lastMemoryCheck > 5000) {
                // Fills the engine's shared memoryInfo object in place.
                activityManager.getMemoryInfo(memoryInfo)
                if (memoryInfo.lowMemory) {
                    // Reduce progress tracking frequency in low memory
                    delay(300)
                    // lastMemoryCheck is not updated here, so while memory stays low every pass
                    // rechecks, waits 300 ms and skips reporting.
                    continue
                }
                lastMemoryCheck = currentTime
            }

            // Estimate progress based on duration (more conservative)
            // Multiply by 2 to prevent reaching 100% too quickly
            var timeProgress = if (videoDuration > 0) {
                // Example: a 60 s video after 30 s gives 30000 / 120000 = 0.25.
                val baseProgress = elapsedTime / (videoDuration.toFloat() * 2)
                baseProgress.coerceAtMost(0.95f) // Cap at 95%
            } else {
                0f
            }

            // Estimate progress from the current output size
            var actualProgress = 0.95f
            if (outputFile.exists() && originalSize > 0) {
                val currentSize = getFileSize(outputFile)
                // Assume the output ends up at 50% of the original size
                val estimatedOutputSize = originalSize * 0.5f
                actualProgress = if (estimatedOutputSize > 0) {
                    // Example: a 100 MB source with 20 MB written so far gives 20 / 50 = 0.4,
                    // which the 70% weight turns into 0.28.
                    val calculatedProgress = currentSize / estimatedOutputSize
                    calculatedProgress.coerceAtMost(0.95f)
                } else {
                    0f
                }
            } else {
                actualProgress = 0f
            }

            // Size-based progress is weighted at 70%; never go below time-based progress
            val combinedProgress = Math.max(timeProgress, 0.7f * actualProgress)
                .coerceIn(0f, 0.98f) // Never exceed 98% until completion

            // Safe callback invocation
            withContext(Dispatchers.Main) {
                try {
                    // Exceptions from the callback are swallowed so the loop keeps running; with
                    // the examples above it receives max(0.25, 0.28) = 0.28.
                    callback.onProgress(combinedProgress)
                } catch (e: Exception) {
                    // Ignore callback errors - don't crash progress tracking
                }
            }

            delay(100) // Update progress every 100ms

        } catch (e: OutOfMemoryError) {
            // Handle OOM during progress tracking
            System.gc()
            // After an out-of-memory error, requests garbage collection and waits a second before
            // retrying the pass.
            delay(1000)
        } catch (e: Exception) {
            // Continue tracking on other errors
            delay(100)
        }
    }
}

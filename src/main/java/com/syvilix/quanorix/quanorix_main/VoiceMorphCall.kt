/*
 * Runs a native voice-morph pipeline over a 16-bit WAV file and reports a Boolean back to Flutter.
 * The work runs on the IO dispatcher. It checks the native library and the input file, then reads
 * sampleRate, channels, dataOffset and dataBytes from the object WavFile.readHeader returns. It creates and
 * configures a pipeline handle and streams the data through it in chunks into the output file.
 * Every failure path yields false, and the finally blocks close both files and release any nonzero
 * handle.
 */
package com.syvilix.quanorix.quanorix_main

import android.util.Log
import com.google.android.gms.internal.mlkit_vision_common.WavFile
import io.flutter.plugin.common.MethodChannel
import java.io.File
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// 输出流式落盘: 每个 4096 帧 chunk 处理完立即 write 进 RandomAccessFile.
//
// 文件协议:
//   输入: PCM 16-bit LE WAV
//   输出: PCM 16-bit LE WAV, 由 RandomAccessFile 流式落盘.
//
// 异常 → Log.w + result.success(false).
internal suspend fun voiceMorphCall(
    inputPath: String,
    outputPath: String,
    pitch: Double,
    hpfHz: Double,
    shelfHz: Double,
    shelfDb: Double,
    formant: Double,
    result: MethodChannel.Result,
) {
    val ok = withContext(Dispatchers.IO) {
        if (!SoundTouchNativeBridge.loaded) {
            Log.w("quanorix.voice_morph.file", "native lib not loaded, skip")
            return@withContext false
        }
        val inFile = File(inputPath)
        // Anything shorter than 44 bytes cannot hold a standard WAV header, so it is rejected
        // before the file is opened.
        if (!inFile.exists() || inFile.length() < 44L) {
            Log.w("quanorix.voice_morph.file", "input missing or too small: $inputPath len=${inFile.length()}")
            return@withContext false
        }
        val inRaf = try {
            RandomAccessFile(inFile, "r")
        } catch (e: Exception) {
            Log.w("quanorix.voice_morph.file", "open input failed: $e")
            return@withContext false
        }
        // Zero means no native pipeline exists, and the outer finally releases only a nonzero
        // handle, so returns before createPipeline skip the release.
        var ptr = 0L
        return@withContext try {
            // A null result ends the call with false, and the outer finally still closes inRaf.
            val header = WavFile.readHeader(inRaf) ?: return@withContext false
            ptr = SoundTouchNativeBridge.createPipeline()
            if (ptr == 0L) {
                Log.w("quanorix.voice_morph.file", "createPipeline returned 0")
                return@withContext false
            }
            SoundTouchNativeBridge.configurePipeline(
                ptr,
                header.sampleRate,
                header.channels,
                pitch,
                hpfHz,
                shelfHz,
                shelfDb,
                formant,
            )

            // 边处理边落盘, 不在内存中累积整段 PCM.
            val outFile = File(outputPath)
            outFile.parentFile?.mkdirs()
            // RandomAccessFile in rw mode does not truncate, so an older, longer file is deleted
            // first to leave no stale bytes past the new data.
            if (outFile.exists()) {
                outFile.delete()
            }
            var outRaf: RandomAccessFile? = null
            try {
                outRaf = RandomAccessFile(outFile, "rw")
                // 先写 WAV 头, 处理完后回填 RIFF / data 大小.
                WavFile.writeHeader(outRaf, header.sampleRate, header.channels)
                inRaf.seek(header.dataOffset.toLong())
                // Buffers hold one chunk of 4096 frames: for stereo that is 16384 bytes and 8192
                // shorts.
                val byteBuf = ByteArray(4096 * header.channels * 2)
                val inShorts = ShortArray(4096 * header.channels)
                var remaining = header.dataBytes
                var totalSamples = 0L
                while (remaining > 0) {
                    val toRead = minOf(byteBuf.size, remaining)
                    val n = inRaf.read(byteBuf, 0, toRead)
                    // A failed or end-of-file read ends the loop early, and the sizes written into
                    // the header below then cover only the chunks actually written.
                    if (n <= 0) break
                    val samples = n / 2
                    val frames = samples / header.channels
                    // Fewer bytes than one frame, for example 2 bytes of stereo data, gives zero
                    // frames and stops the loop.
                    if (frames <= 0) break
                    ByteBuffer.wrap(byteBuf, 0, samples * 2)
                        .order(ByteOrder.LITTLE_ENDIAN)
                        .asShortBuffer()
                        .get(inShorts, 0, samples)
                    val processed = SoundTouchNativeBridge.processShortArrayPipeline(
                        ptr,
                        inShorts,
                        frames,
                        header.channels,
                    )
                    if (!processed) {
                        Log.w("quanorix.voice_morph.file", "processShortArray failed at remaining=$remaining")
                        // Returning here still runs both finally blocks, which close the output
                        // and input files and release the pipeline.
                        return@withContext false
                    }
                    // SoundTouch 就地改写 inShorts, 直接转回字节写盘.
                    val chunkBytes = samples * 2
                    val outBuf = ByteBuffer.allocate(chunkBytes).order(ByteOrder.LITTLE_ENDIAN)
                    outBuf.asShortBuffer().put(inShorts, 0, samples)
                    outRaf.write(outBuf.array(), 0, chunkBytes)
                    totalSamples += samples
                    remaining -= n
                }
                // RIFF + data 大小回填.
                val totalDataBytes = (totalSamples * 2).toInt()
                // The RIFF size is the data size plus 36, the rest of a canonical 44-byte header
                // after its first 8 bytes, so 1000 data bytes give 1036. Offsets 4 and 40 are
                // where a canonical header stores these two sizes.
                val riffSize = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN)
                    .putInt(totalDataBytes + 36).array()
                outRaf.seek(4L)
                outRaf.write(riffSize)
                val dataSize = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN)
                    .putInt(totalDataBytes).array()
                outRaf.seek(40L)
                outRaf.write(dataSize)
                Log.d(
                    "quanorix.voice_morph.file",
                    "processed sr=${header.sampleRate} ch=${header.channels} " +
                        "inBytes=${header.dataBytes} outBytes=$totalDataBytes → $outputPath",
                )
                true
            } finally {
                runCatching { outRaf?.close() }
            }
        } catch (e: Exception) {
            Log.w("quanorix.voice_morph.file", "process exception: $e")
            false
        } finally {
            runCatching { inRaf.close() }
            if (ptr != 0L) {
                SoundTouchNativeBridge.releasePipeline(ptr)
            }
        }
    }
    // Flutter expects MethodChannel results on the platform thread, so the result is posted on
    // Main after the IO work.
    withContext(Dispatchers.Main) {
        result.success(ok)
    }
}

// The block processAudioFile launches on VoiceMorphChannel's scope.
internal fun VoiceMorphFileJob(
    inputPath: String,
    outputPath: String,
    pitch: Double,
    hpfHz: Double,
    shelfHz: Double,
    shelfDb: Double,
    formant: Double,
    result: MethodChannel.Result,
): suspend CoroutineScope.() -> Unit = {
    voiceMorphCall(inputPath, outputPath, pitch, hpfHz, shelfHz, shelfDb, formant, result)
}

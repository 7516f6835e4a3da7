/*
 * Holds static helpers for argument checks and for building an input image writer bound to a
 * camera surface. createImageWriter uses the format-aware factory on API 29 and newer. Older
 * releases fall back to the format-less factory and log a warning. The raw writer is then wrapped,
 * and the wrapper is registered as its image-released listener on the given handler.
 */
package app.tasks

import android.media.ImageWriter
import android.os.Build
import android.os.Handler
import android.util.Log
import android.view.Surface
import app.compat.ImageWriterApi29
import app.pipe.StreamFormat
import app.writer.InputImageWriter

object CameraUtils {
    @JvmStatic
    fun checkRoundingNecessary(roundingNecessary: Boolean) {
        if (!roundingNecessary) {
            throw ArithmeticException("mode was UNNECESSARY, but rounding was necessary")
        }
    }

    @JvmStatic
    fun checkNonNegative(num: Long, name: String) {
        require(num >= 0) { "$name ($num) must be >= 0" }
    }

    @JvmStatic
    fun createImageWriter(outputSurface: Surface, inputIndex: Int, streamFormat: StreamFormat, callbackHandler: Handler): InputImageWriter {
        val inputName = "Input-$inputIndex"
        val fmt = streamFormat.value
        val sdk = Build.VERSION.SDK_INT
        @Suppress("NewApi")
        val imgWriter = if (sdk >= Build.VERSION_CODES.Q) {
            ImageWriterApi29.newInstance(fmt, outputSurface)
        } else {
            Log.w(
                "CXCP",
                "Ignoring format (${StreamFormat.describe(fmt)}) for " +
                        "$inputName. Android ${Build.VERSION.SDK_INT} does not support creating " +
                        "ImageWriters with formats. This may lead to unexpected behaviors.",
            )
            @Suppress("DEPRECATION")
            ImageWriter.newInstance(outputSurface, 1)
        }
        val writerComponent = InputImageWriter(imgWriter, inputIndex)
        imgWriter.setOnImageReleasedListener(writerComponent, callbackHandler)
        return writerComponent
    }
}

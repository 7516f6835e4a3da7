/*
 * Handles the end of one window copy in the screen-share loop. It first clears the owner's
 * in-flight flag. If capture has stopped or the owner's generation has moved on, it recycles the
 * bitmap and ends that loop (a newer session, whose first request found this copy in flight, gets
 * its request then). On success it converts the bitmap's ARGB pixels to an I420 buffer using BT.601
 * limited-range integer coefficients and hands the frame to the video source's capturer observer.
 * On success or failure it then schedules requestFrame 66 ms later on the owner's handler.
 */
package com.syvilix.quanorix.quanorix_main

import android.graphics.Bitmap
import android.view.PixelCopy
import kotlin.jvm.internal.Ref
import app.tasks.DebugLog
import org.webrtc.JavaI420Buffer
import org.webrtc.VideoFrame
import org.webrtc.VideoSource

class FrameCopyListener(
    private val owner: ScreenShareController,
    private val generation: Int,
    private val bitmapRef: Ref.ObjectRef<Bitmap>,
    private val source: VideoSource,
) : PixelCopy.OnPixelCopyFinishedListener {
    override fun onPixelCopyFinished(copyResult: Int) {
        owner.frameInFlight = false
        // generation was fixed when this request was made, and stopCapture increments
        // owner.generation, so a callback from an earlier session fails this check even while a
        // newer session is active.
        if (!owner.active || generation != owner.generation) {
            if (owner.lastBitmap === bitmapRef.element) owner.lastBitmap = null
            bitmapRef.element!!.recycle()
            // A newer session's first request was skipped while this copy was in flight.
            if (owner.active) owner.requestFrame()
            return
        }

        if (copyResult == PixelCopy.SUCCESS) {
            val bitmap = bitmapRef.element!!
            val observer = source.capturerObserver
            val w = bitmap.width
            val h = bitmap.height
            // startCapture resets frameWidth and frameHeight to 0, so the first frame always calls
            // adaptOutputFormat; after that, only a change of bitmap size does.
            if (owner.frameWidth != w || owner.frameHeight != h) {
                source.adaptOutputFormat(w, h, 15)
                owner.frameWidth = w
                owner.frameHeight = h
            }
            val pixels = IntArray(w * h)
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h)

            val i420 = JavaI420Buffer.allocate(w, h)
            val strideY = i420.getStrideY()
            val strideU = i420.getStrideU()
            val strideV = i420.getStrideV()
            val y = ByteArray(strideY * h)
            // Chroma planes have (h + 1) / 2 rows. For example, h = 5 gives 3 rows, which hold the
            // samples from even rows 0, 2 and 4.
            val u = ByteArray(strideU * ((h + 1) / 2))
            val v = ByteArray(strideV * ((h + 1) / 2))

            // ARGB to I420, chroma sampled at even rows and columns
            var offset = 0
            for (row in 0 until h) {
                for (col in 0 until w) {
                    val c = pixels[offset++]
                    val r = (c shr 16) and 0xff
                    val g = (c shr 8) and 0xff
                    val b = c and 0xff
                    // For example, white (255, 255, 255) gives (56100 + 128) shr 8 = 219, plus 16
                    // = 235, while U and V both come out at 128.
                    val yy = ((66 * r + 129 * g + 25 * b + 128) shr 8) + 16
                    y[row * strideY + col] = yy.coerceIn(0, 255).toByte()

                    if (row % 2 == 0 && col % 2 == 0) {
                        val uu = ((-38 * r - 74 * g + 112 * b + 128) shr 8) + 128
                        val vv = ((112 * r - 94 * g - 18 * b + 128) shr 8) + 128
                        u[(row / 2) * strideU + (col / 2)] = uu.coerceIn(0, 255).toByte()
                        v[(row / 2) * strideV + (col / 2)] = vv.coerceIn(0, 255).toByte()
                    }
                }
            }
            val dataY = i420.dataY
            // clear sets position 0 and limit to capacity so put writes from the start of the
            // plane; rewind returns position to 0 so readers see the whole plane.
            dataY.clear()
            dataY.put(y)
            dataY.rewind()
            val dataU = i420.dataU
            dataU.clear()
            dataU.put(u)
            dataU.rewind()
            val dataV = i420.dataV
            dataV.clear()
            dataV.put(v)
            dataV.rewind()

            val frame = VideoFrame(i420, 0, System.nanoTime())
            try {
                observer.onFrameCaptured(frame)
            } finally {
                frame.release()
            }
        } else if (!owner.errorLogged) {
            owner.errorLogged = true
            DebugLog.logCode(copyResult, "PixelCopy failed: ", "AppWindowShare")
        }
        // A 66 ms gap between requests gives about 15 frames per second, the same rate passed to
        // adaptOutputFormat.
        owner.handler.postDelayed({ owner.requestFrame() }, 66L)
    }
}

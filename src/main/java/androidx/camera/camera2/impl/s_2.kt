/*
 * Turns capture request callbacks into one outcome for a waiting continuation. A failed or
 * cancelled request builds an ImageCaptureException and hands it to continuation.h0, and a
 * completed capture hands null to continuation.Q. The frame number, metadata and capture result
 * are never read.
 */
package androidx.camera.camera2.impl

import androidx.camera.camera2.pipe.compat.o_2
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import kotlinx.coroutines.q_2
import pipe.Request
import pipe.RequestFailure
import pipe.RequestListener
import pipe.RequestMetadata

/**
 * The class keeps no state besides the continuation, so each callback reports straight to it.
 */
class s_2(
    val continuation: q_2
) : RequestListener {
    override fun onCaptureFailed(
        requestMetadata: RequestMetadata,
        frameNumber: Long,
        captureFailure: RequestFailure
    ) {
        // The failure reason is copied into the message text only, and the exception gets no
        // cause.
        continuation.h0(
            ImageCaptureException(
                ImageCapture.ERROR_CAPTURE_FAILED,
                "Capture request failed with reason ${captureFailure.reason}",
                null
            )
        )
    }

    override fun onCaptureCompleted(
        requestMetadata: RequestMetadata,
        frameNumber: Long,
        result: o_2
    ) {
        continuation.Q(null)
    }

    /**
     * Cancellation uses ERROR_CAMERA_CLOSED instead of ERROR_CAPTURE_FAILED, so a caller can tell
     * a closed camera from a failed request by the error code.
     */
    override fun onCaptureCancelled(request: Request) {
        continuation.h0(
            ImageCaptureException(
                ImageCapture.ERROR_CAMERA_CLOSED,
                "Capture request is cancelled because camera is closed",
                null
            )
        )
    }
}

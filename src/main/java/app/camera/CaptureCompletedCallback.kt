/*
 * For every completed capture, queues a CaptureCompletedRunnable with the same requestId on the
 * controller's main executor, so completion is handled there rather than inside the capture
 * callback.
 */
package app.camera

import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.TotalCaptureResult

class CaptureCompletedCallback(
    val controller: CameraController,
    val requestId: Int
) : CameraCaptureSession.CaptureCallback() {
    override fun onCaptureCompleted(
        session: CameraCaptureSession,
        request: CaptureRequest,
        result: TotalCaptureResult
    ) {
        controller.mainExecutor.execute(CaptureCompletedRunnable(controller, requestId))
    }
}

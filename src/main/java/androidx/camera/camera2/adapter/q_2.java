/*
 * Subclass of the core q_2 type that only stores one platform
 * CameraCaptureSession.CaptureCallback, fixed at construction.
 */
package androidx.camera.camera2.adapter;

import android.hardware.camera2.CameraCaptureSession;

public final class q_2 extends androidx.camera.core.impl.q_2 {
    public final CameraCaptureSession.CaptureCallback captureCallback;

    public q_2(CameraCaptureSession.CaptureCallback captureCallback) {
        this.captureCallback = captureCallback;
    }
}

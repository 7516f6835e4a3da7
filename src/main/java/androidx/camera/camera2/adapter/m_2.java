/*
 * Maps numeric error codes to androidx.camera.core.b_2 error values, and separately tests whether
 * a code belongs to one fixed subset.
 */
package androidx.camera.camera2.adapter;

import app.camera.CameraErrors;

public abstract class m_2 {
    /**
     * True only for codes 1, 2, 4 and 6.
     */
    public static boolean a(int errorCode) {
        return errorCode == 6 || errorCode == 1 || errorCode == 2 || errorCode == 4;
    }

    /**
     * Traced results: codes 0, 5, 7, 8, 11, 12 and 13 give 6; codes 1 and 6 give 2; 2 gives 1; 3
     * gives 5; 4 gives 3; 9 gives 4; 10 gives 7. Any other value throws.
     */
    public static androidx.camera.core.b_2 b(int errorCode) {
        int cameraError = 6;
        if (errorCode != 0) {
            int mapped = 1;
            if (errorCode != 1) {
                if (errorCode != 2) {
                    mapped = 5;
                    if (errorCode != 3) {
                        if (errorCode == 4) {
                            cameraError = 3;
                        } else if (errorCode != 5) {
                            if (errorCode == 6) {
                                cameraError = 2;
                            } else {
                                // mapped holds 1, then 5, then 7, and is copied into cameraError
                                // only on the branches for codes 2, 3 and 10.
                                mapped = 7;
                                if (errorCode != 7 && errorCode != 8) {
                                    if (errorCode == 9) {
                                        cameraError = 4;
                                    } else if (errorCode != 10) {
                                        if (errorCode != 11 && errorCode != 12 && errorCode != 13) {
                                            // Codes outside 0 to 13, including negatives, reach
                                            // this throw with a description from CameraErrors.
                                            throw new IllegalArgumentException("Unexpected CameraError: " + CameraErrors.describe(errorCode));
                                        }
                                    } else {
                                        cameraError = mapped;
                                    }
                                }
                            }
                        }
                    } else {
                        cameraError = mapped;
                    }
                } else {
                    cameraError = mapped;
                }
            } else {
                cameraError = 2;
            }
        }
        return new androidx.camera.core.b_2(cameraError);
    }
}

/*
 * Static wrapper around CamcorderProfile.getAll; note that its arguments are in the reverse order
 * of the platform call.
 */
package androidx.camera.camera2.adapter;

import android.media.CamcorderProfile;
import android.media.EncoderProfiles;

public abstract class B_2 {
    public static EncoderProfiles getAll(int quality, String cameraId) {
        return CamcorderProfile.getAll(cameraId, quality);
    }
}

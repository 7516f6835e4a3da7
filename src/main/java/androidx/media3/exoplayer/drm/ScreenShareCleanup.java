/*
 * Runnable posted to a handler by kind. Kind 4 is the screen-share cleanup that
 * ScreenShareController.stopCapture posts to its own thread with the ended session's source and
 * track (either may be null): the capturer observer hears that capture stopped, the track and the
 * source are disposed, and the reused window bitmap is recycled unless a copy into it is still in
 * flight (FrameCopyListener recycles it then).
 */
package androidx.media3.exoplayer.drm;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.syvilix.quanorix.quanorix_main.ScreenShareController;

import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

public final class ScreenShareCleanup implements Runnable {
    private final int kind;
    private final Object owner;
    @Nullable
    private final Object first;
    @Nullable
    private final Object second;

    // media3's packages default to non-null, so the parameters that may be null say so.
    public ScreenShareCleanup(int kind, Object owner, @Nullable Object first, @Nullable Object second) {
        this.kind = kind;
        this.owner = owner;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        switch (kind) {
            case 4: {
                ScreenShareController share = (ScreenShareController) owner;
                VideoSource source = (VideoSource) first;
                VideoTrack track = (VideoTrack) second;
                if (source != null) {
                    source.getCapturerObserver().onCapturerStopped();
                }
                if (track != null) {
                    track.dispose();
                }
                if (source != null) {
                    source.dispose();
                }
                Bitmap bitmap = share.getLastBitmap();
                if (bitmap != null && !share.getFrameInFlight()) {
                    bitmap.recycle();
                    share.setLastBitmap(null);
                }
                return;
            }
            default:
                throw new IllegalArgumentException("ScreenShareCleanup kind " + kind);
        }
    }
}

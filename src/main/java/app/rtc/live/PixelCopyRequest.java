/*
 * Runnable posted to a handler by kind. Kind 0 (RtcEngineEventHandler.onOccurError) sends the
 * engine's error code and message to Dart as an "error" event. Kind 8 (ScreenShareController's
 * requestFrame, on the share thread) copies the activity's window into the reused bitmap, one copy
 * in flight at a time; FrameCopyListener takes the result. It does nothing once capture stopped or
 * the generation it was stamped with has moved on.
 */
package app.rtc.live;

import android.graphics.Bitmap;
import android.view.PixelCopy;
import android.view.View;
import android.view.Window;

import com.syvilix.quanorix.quanorix_main.FrameCopyListener;
import com.syvilix.quanorix.quanorix_main.ScreenShareController;

import java.util.HashMap;

import kotlin.jvm.internal.Ref;

import org.webrtc.VideoSource;

public final class PixelCopyRequest implements Runnable {
    private final int value;
    private final int kind;
    private final Object owner;
    private final Object argument;

    public PixelCopyRequest(int value, int kind, Object owner, Object argument) {
        this.value = value;
        this.kind = kind;
        this.owner = owner;
        this.argument = argument;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                TbLiveRtcPlugin plugin = ((RtcEngineEventHandler) owner).owner;
                HashMap event = TbLiveRtcPlugin.createEvent("error");
                event.put("code", value);
                event.put("message", argument);
                plugin.sendEvent(event);
                return;
            }
            case 8: {
                ScreenShareController share = (ScreenShareController) owner;
                if (!share.getActive() || value != share.getGeneration() || share.getFrameInFlight()) {
                    return;
                }
                Window window = share.getActivity().getWindow();
                View decor = window.getDecorView();
                int width = decor.getWidth();
                int height = decor.getHeight();
                // A window not laid out yet has nothing to copy; the next request comes at the
                // frame interval.
                if (width <= 0 || height <= 0) {
                    share.getHandler().postDelayed(share::requestFrame, 66L);
                    return;
                }
                Bitmap bitmap = share.getLastBitmap();
                if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() != width || bitmap.getHeight() != height) {
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                    bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    share.setLastBitmap(bitmap);
                }
                Ref.ObjectRef<Bitmap> bitmapRef = new Ref.ObjectRef<>();
                bitmapRef.element = bitmap;
                share.setFrameInFlight(true);
                PixelCopy.request(window, bitmap, new FrameCopyListener(share, value, bitmapRef, (VideoSource) argument), share.getHandler());
                return;
            }
            default:
                throw new IllegalArgumentException("PixelCopyRequest kind " + kind);
        }
    }
}

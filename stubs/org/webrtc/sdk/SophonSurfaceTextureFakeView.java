/*
 * Stand-in for the AliRtc SDK's render view over a SurfaceTexture
 * (org.webrtc.sdk.SophonSurfaceTextureFakeView): a plain View that keeps the texture it draws into
 * and records Release.
 */
package org.webrtc.sdk;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.View;

public class SophonSurfaceTextureFakeView extends View {
    public final SurfaceTexture texture;
    public boolean released;

    public SophonSurfaceTextureFakeView(Context context, SurfaceTexture texture) {
        super(context);
        this.texture = texture;
    }

    public void Release() {
        this.released = true;
    }
}

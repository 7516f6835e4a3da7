/*
 * Stand-in for the AliRtc SDK's render view over a SurfaceTexture
 * (org.webrtc.sdk.SophonSurfaceTextureFakeView): a plain View that draws nothing and records
 * Release.
 */
package org.webrtc.sdk;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.View;

public class SophonSurfaceTextureFakeView extends View {
    public boolean released;

    public SophonSurfaceTextureFakeView(Context context, SurfaceTexture texture) {
        super(context);
    }

    public void Release() {
        this.released = true;
    }
}

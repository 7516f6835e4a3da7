/*
 * Holds one shared static SyncHandle created by e3_2.b(0).
 */
package androidx.camera.camera2.adapter;

import app.sync.SyncHandle;

import com.google.android.gms.internal.mlkit_vision_common.e3_2;

public abstract class j_2 {

    public static final SyncHandle a = e3_2.b(0);
}

/*
 * Fixed snapshot of a platform BackEvent as four final fields, read once through the a_2.a reader
 * at construction. It also builds a debug string.
 */
package androidx.activity;

import android.window.BackEvent;

import app.tasks.DebugLog;

public final class BackEventCompat {

    public final float progress;
    public final int swipeEdge;
    public final float touchX;
    public final float touchY;

    public BackEventCompat(BackEvent backEvent) {
        // The four readings are primitives stored at construction, so later reads of these fields
        // never consult the BackEvent again.
        a_2 reader = a_2.a;
        this.touchX = reader.d(backEvent);
        this.touchY = reader.e(backEvent);
        this.progress = reader.b(backEvent);
        this.swipeEdge = reader.c(backEvent);
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("BackEventCompat{touchX=");
        builder.append(this.touchX);
        builder.append(", touchY=");
        builder.append(this.touchY);
        builder.append(", progress=");
        builder.append(this.progress);
        builder.append(", swipeEdge=");
        // The last value and the closing brace are completed by DebugLog.appendAndBuild, and its
        // result is returned.
        return DebugLog.appendAndBuild(builder, this.swipeEdge, '}');
    }
}

/*
 * One StateBundleProvider type serves two sources, chosen by the kind tag: kind 0 saves state from
 * a ComponentActivity, any other kind from a Q_2.
 */
package androidx.activity;

import android.os.Bundle;

import androidx.lifecycle.Q_2;

import app.state.StateBundleProvider;

public final class f_2 implements StateBundleProvider {

    public final int kind;
    public final Object source;

    public f_2(Object source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Bundle saveState() {
        switch (this.kind) {
            case 0:
                return ComponentActivity.c((ComponentActivity) this.source);
            default:
                // Every kind other than 0 lands here, so source must hold a Q_2 or the cast throws
                // ClassCastException.
                return Q_2.a((Q_2) this.source);
        }
    }
}

/*
 * One StateBundleProvider type serves two sources, chosen by the kind tag: kind 0 saves state from
 * a ComponentActivity, any other kind from a Q_2.
 */
package androidx.activity;

import android.os.Bundle;

import androidx.lifecycle.Q_2;

import app.state.StateBundleProvider;

public final class f_2 implements StateBundleProvider {

    public final int a;
    public final Object b;

    public f_2(Object source, int kind) {
        this.a = kind;
        this.b = source;
    }

    @Override
    public final Bundle saveState() {
        switch (this.a) {
            case 0:
                return ComponentActivity.c((ComponentActivity) this.b);
            default:
                // Every kind other than 0 lands here, so b must hold a Q_2 or the cast throws
                // ClassCastException.
                return Q_2.a((Q_2) this.b);
        }
    }
}

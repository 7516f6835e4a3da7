/*
 * Supplier that builds a new PipCoordinator for MainActivity on every get call. Nothing is cached,
 * so each caller receives its own instance.
 */
package com.syvilix.quanorix.quanorix_main;

import app.callbacks2.Supplier;

public final class XFactory implements Supplier {
    public final MainActivity activity;

    public XFactory(MainActivity host) {
        this.activity = host;
    }

    @Override
    public final Object get() {
        int type = MainActivity.DEFAULT_CODE;
        return new PipCoordinator(this.activity);
    }
}

/*
 * Supplier that builds a new PipCoordinator for MainActivity on every get call. Nothing is cached,
 * so each caller receives its own instance.
 */
package com.syvilix.quanorix.quanorix_main;

import app.callbacks2.Supplier;

public final class PipCoordinatorFactory implements Supplier {
    public final MainActivity activity;

    public PipCoordinatorFactory(MainActivity host) {
        this.activity = host;
    }

    @Override
    public final Object get() {
        return new PipCoordinator(this.activity);
    }
}

/*
 * Two picture-in-picture users, each with a fixed priority: VIDEO is 1 and CALL is 2.
 */
package com.syvilix.quanorix.quanorix_main;

public enum PipClient {
    VIDEO(1),
    CALL(2);

    private final int priority;

    PipClient(int value) {
        this.priority = value;
    }

    public final int getPriority() {
        return this.priority;
    }
}

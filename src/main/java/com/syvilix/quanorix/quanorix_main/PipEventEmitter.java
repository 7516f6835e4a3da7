/*
 * Pushes picture-in-picture start and stop events to Flutter through the event sink held by the
 * shared VideoPipController.
 */
package com.syvilix.quanorix.quanorix_main;

import io.flutter.plugin.common.EventChannel;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class PipEventEmitter {
    public final VideoPipController controller;

    public PipEventEmitter(VideoPipController controller) {
        this.controller = controller;
    }

    /**
     * restoredFlag only travels with a stopped event, and a started event carries the event key
     * alone. Nothing is sent while the sink is null.
     */
    public final void onPipModeChanged(boolean isStarted, boolean restoredFlag) {
        Map map = isStarted
            ? MapsKt.mapOf(new Pair("event", "started"))
            : MapsKt.mapOf(new Pair("event", "stopped"), new Pair("restored", restoredFlag));

        EventChannel.EventSink value = controller.getEventSink();
        if (value != null) {
            value.success(map);
        }
    }
}

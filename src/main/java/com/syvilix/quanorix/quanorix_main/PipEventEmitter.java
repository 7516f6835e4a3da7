/*
 * Pushes picture-in-picture start and stop events to Flutter through the event sink held by the
 * shared VideoPipController.
 */
package com.syvilix.quanorix.quanorix_main;

import io.flutter.plugin.common.EventChannel;

import java.util.Map;

import kotlin.Pair;

import maps.MapHelpers;

public final class PipEventEmitter {
    public final VideoPipController state;

    public PipEventEmitter(VideoPipController controller) {
        this.state = controller;
    }

    /**
     * restoredFlag only travels with a stopped event, and a started event carries the event key
     * alone. Nothing is sent while the sink is null.
     */
    public final void emitPipEvent(boolean isStarted, boolean restoredFlag) {
        Map map = isStarted
            ? MapHelpers.mapOf(new Pair("event", "started"))
            : kotlin.collections.a_2.f(new Pair("event", "stopped"), new Pair("restored", restoredFlag));

        EventChannel.EventSink value = state.eventSink;
        if (value != null) {
            value.success(map);
        }
    }
}

/*
 * Translates lifecycle events from an observed owner into "foreground" and "background" strings
 * sent on the AppLifecycleChannel host's event sink. It depends on the shared static
 * AppLifecycleChannel.userLeaving flag, which must already be true at ON_STOP for a background
 * event to go out. All other event types are ignored.
 */
package com.syvilix.quanorix.quanorix_main;

import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import io.flutter.plugin.common.EventChannel;

/**
 * 应用生命周期事件监听。
 * ON_START 发出 foreground；ON_STOP 仅在用户主动离开时发出 background。
 */
public final class AppLifecycleObserver implements LifecycleEventObserver {
    public final AppLifecycleChannel host;

    public AppLifecycleObserver(AppLifecycleChannel controller) {
        this.host = controller;
    }

    @Override
    public final void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
        switch (event) {
            case ON_STOP:
                // The flag is cleared after emitting, even when the sink is null and nothing is
                // sent, so each flagged leave yields at most one background event.
                if (AppLifecycleChannel.userLeaving) {
                    Log.d("AppRealLifecycle", "ON_STOP with userLeaving=true -> emit background");
                    EventChannel.EventSink backgroundSink = host.eventSink;
                    if (backgroundSink != null) {
                        backgroundSink.success("background");
                    }
                    AppLifecycleChannel.userLeaving = false;
                } else {
                    Log.d("AppRealLifecycle", "ON_STOP ignored: not a user-initiated leave");
                }
                break;
            case ON_START:
                Log.d("AppRealLifecycle", "ON_START -> emit foreground, reset userLeaving");
                EventChannel.EventSink foregroundSink = host.eventSink;
                if (foregroundSink != null) {
                    foregroundSink.success("foreground");
                }
                // Clearing here too means a leave that was flagged without a following ON_STOP
                // cannot turn a later ON_STOP into a background event.
                AppLifecycleChannel.userLeaving = false;
                break;
            default:
                break;
        }
    }
}

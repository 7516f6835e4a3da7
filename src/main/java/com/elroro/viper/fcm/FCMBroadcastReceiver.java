/*
 * Dispatches app broadcasts by action string. Hangup data goes to the current event sink, and
 * foreground, P2P and ringtone actions go to the shared CallManager returned by
 * FCMService.Companion.getInstance().
 */
package com.elroro.viper.fcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import common.EventSinkHolder;

import xj.d_2;

public final class FCMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or null action is ignored.
        String action = intent == null ? null : intent.getAction();
        if (action != null) {
            switch (action) {
                case "action_hangup_avChat" -> {
                    String data = intent.getStringExtra("data");
                    d_2.b_2 eventSink = EventSinkHolder.INSTANCE.getSink();
                    // If no sink is registered, the hangup data is dropped.
                    if (eventSink != null) {
                        eventSink.success(data);
                    }
                }
                // If the extra is missing, the app is treated as in the foreground.
                case "action_foreground" -> handleForeground(intent.getBooleanExtra("isForeground", true));
                // If the extra is missing, P2P is treated as disconnected.
                case "action_p2p_state" -> handleP2pState(intent.getBooleanExtra("isP2pConnected", false));
                case "action_stop_ringtone" -> stopRingtone();
                default -> {
                }
            }
        }
    }

    public final void handleForeground(boolean isForeground) {
        FCMService.Companion.getInstance().setForeground(isForeground);
    }

    public final void handleP2pState(boolean isP2pConnected) {
        FCMService.Companion.getInstance().setP2pConnected(isP2pConnected);
    }

    public final void stopRingtone() {
        FCMService.Companion.getInstance().stopRingtone();
    }
}

/*
 * Wires the app_call_audio MethodChannel for MainActivity by building two activity-bound helpers and then
 * installing a MethodChannelRouter over this setup.
 */
package com.syvilix.quanorix.quanorix_main;

import androidx.appcompat.widget.AppLanguageHelper;

import com.google.android.gms.internal.measurement.WakeLockHolder;

import io.flutter.plugin.common.MethodChannel;

public final class CallAudioChannel {
    public final AppLanguageHelper audioHelper;
    public final WakeLockHolder wakeLockHolder;

    public CallAudioChannel(MainActivity activity, MethodChannel channel) {
        this.audioHelper = new AppLanguageHelper(activity);
        this.wakeLockHolder = new WakeLockHolder(activity);
        // Registration comes last so that both helper fields are assigned before any incoming call
        // can reach the router.
        channel.setMethodCallHandler(new MethodChannelRouter(this, 3));
    }
}

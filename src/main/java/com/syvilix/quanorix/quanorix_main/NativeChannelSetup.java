/*
 * Wires a Flutter MethodChannel for MainActivity by building two activity-bound helpers and then
 * installing a MethodChannelRouter over this setup.
 */
package com.syvilix.quanorix.quanorix_main;

import androidx.appcompat.widget.AppLanguageHelper;

import com.google.android.gms.internal.measurement.l6_2;

import io.flutter.plugin.common.MethodChannel;

public final class NativeChannelSetup {
    public final AppLanguageHelper appCompatHelper;
    public final l6_2 measurementHelper;

    public NativeChannelSetup(MainActivity activity, MethodChannel channel) {
        this.appCompatHelper = new AppLanguageHelper(activity);
        this.measurementHelper = new l6_2(activity);
        // Registration comes last so that both helper fields are assigned before any incoming call
        // can reach the router.
        channel.setMethodCallHandler(new MethodChannelRouter(this, 3));
    }
}

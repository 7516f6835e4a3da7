/*
 * Holds what the call-audio channel needs for the proximity wake lock: the activity (b), its
 * PowerManager (c) and the wake lock (d), which stays null until the first setProximitySensor on
 * call creates it.
 */
package com.google.android.gms.internal.measurement;

import android.content.Context;
import android.os.PowerManager;

import com.syvilix.quanorix.quanorix_main.MainActivity;

public final class l6_2 {
    public final MainActivity b;
    public final PowerManager c;
    public PowerManager.WakeLock d;

    public l6_2(MainActivity activity) {
        this.b = activity;
        this.c = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
    }
}

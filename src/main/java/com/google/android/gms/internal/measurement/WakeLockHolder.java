/*
 * Holds what the call-audio channel needs for the proximity wake lock: the activity, its
 * PowerManager and the wake lock, which stays null until the first setProximitySensor on
 * call creates it.
 */
package com.google.android.gms.internal.measurement;

import android.content.Context;
import android.os.PowerManager;

import com.syvilix.quanorix.quanorix_main.MainActivity;

public final class WakeLockHolder {
    public final MainActivity activity;
    public final PowerManager powerManager;
    public PowerManager.WakeLock wakeLock;

    public WakeLockHolder(MainActivity activity) {
        this.activity = activity;
        this.powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
    }
}

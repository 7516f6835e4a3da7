/*
 * Stand-in for the live_activities plug-in: the holder of the app's notification manager. The app
 * sets a (MainActivity.configureFlutterEngine); LiveActivitiesPlugin reads it on every call.
 */
package com.google.android.gms.internal.mlkit_vision_common;

import com.istornz.live_activities.b_2;

public final class t4_2 {
    public static b_2 a;
}

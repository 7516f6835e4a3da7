/*
 * Stand-in for the live_activities plug-in: the holder of the app's notification manager. The app
 * sets instance (MainActivity.configureFlutterEngine); LiveActivitiesPlugin reads it on every call.
 */
package com.istornz.live_activities;

public final class LiveActivityManagerHolder {
    public static LiveActivityManager instance;
}

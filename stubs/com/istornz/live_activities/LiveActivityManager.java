/*
 * Stand-in for the live_activities plug-in: the notification manager base class the app extends
 * (LiveActivityNotification) to turn a live activity's data map into a notification. The plug-in
 * (LiveActivitiesPlugin) posts what buildNotification returns, one notification id per live activity, on the
 * channel CHANNEL_ID.
 */
package com.istornz.live_activities;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import java.util.Map;

public abstract class LiveActivityManager {
    public static final String CHANNEL_ID = "live_activities";

    private final Context context;

    public LiveActivityManager(Context context) {
        this.context = context;
    }

    /** The notification for data, built on builder. */
    public abstract Notification buildNotification(Notification.Builder builder, Map<String, Object> data);

    /** Posts the notification of live activity id, replacing the one posted before. */
    void show(int id, Map<String, Object> data) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        manager.createNotificationChannel(
                new NotificationChannel(CHANNEL_ID, "Live activities", NotificationManager.IMPORTANCE_LOW));
        manager.notify(id, buildNotification(new Notification.Builder(context, CHANNEL_ID), data));
    }

    void end(int id) {
        context.getSystemService(NotificationManager.class).cancel(id);
    }
}

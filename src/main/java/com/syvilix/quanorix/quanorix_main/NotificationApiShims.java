/*
 * Static factories and setters for notification channels, vibration effects, picture-in-picture
 * params, remote actions and autofill.
 */
package com.syvilix.quanorix.quanorix_main;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.app.RemoteAction;
import android.graphics.drawable.Icon;
import android.os.VibrationEffect;
import android.view.View;

import io.flutter.embedding.android.FlutterView;

public abstract class NotificationApiShims {
    public static PictureInPictureParams.Builder createPipParamsBuilder() {
        return new PictureInPictureParams.Builder();
    }

    public static RemoteAction createRemoteAction(Icon icon, String title, String contentDescription, PendingIntent intent) {
        return new RemoteAction(icon, title, contentDescription, intent);
    }

    /**
     * The channel id is fixed, so every call describes the same geolocator_channel_01 channel and
     * only the title varies.
     */
    public static NotificationChannel createGeolocatorChannel(String title) {
        return new NotificationChannel("geolocator_channel_01", title, NotificationManager.IMPORTANCE_NONE);
    }

    public static void setPrivateLockscreenVisibility(NotificationChannel notificationChannel) {
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
    }

    /**
     * The arguments are swapped: callers pass amplitude first, while createOneShot takes the
     * duration first. createDefaultVibration passes -1, which is
     * VibrationEffect.DEFAULT_AMPLITUDE.
     */
    public static VibrationEffect createVibration(int amplitude, long milliseconds) {
        return VibrationEffect.createOneShot(milliseconds, amplitude);
    }

    public static VibrationEffect createDefaultVibration(long milliseconds) {
        return VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE);
    }

    public static void noOp() {
    }

    /**
     * 1 is View.IMPORTANT_FOR_AUTOFILL_YES, which marks the Flutter view as relevant to autofill.
     */
    public static void setAutofillImportant(FlutterView flutterView) {
        flutterView.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
    }
}

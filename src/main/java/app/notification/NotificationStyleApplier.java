/*
 * Puts a style on the platform Notification.Builder held inside the wrapper, building it from a
 * base style with null arguments.
 */
package app.notification;

import android.app.Notification;
import android.os.Build;

import app.compat.NotificationStyle;

public class NotificationStyleApplier extends NotificationStyle {
    @Override
    public final void applyStyle(androidx.recyclerview.widget.b_2 builderWrapper) {
        Notification.Builder builder = (Notification.Builder) builderWrapper.d;
        // Below API 34 the base style is used unchanged; from 34 on it first goes through
        // StyleApi34Helper.configure with null, 0, null and FALSE.
        if (Build.VERSION.SDK_INT < 34) {
            NotificationStyleHelper.setStyle(builder, NotificationStyleHelper.buildStyle(NotificationStyleHelper.createBaseStyle(), null, null));
            return;
        }
        NotificationStyleHelper.setStyle(builder, NotificationStyleHelper.buildStyle(
                StyleApi34Helper.configure(NotificationStyleHelper.createBaseStyle(), null, 0, null, Boolean.FALSE), null, null));
    }
}

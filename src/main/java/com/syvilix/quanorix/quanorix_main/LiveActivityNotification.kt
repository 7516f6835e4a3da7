/*
 * Builds the ongoing progress notification from a data map. A single RemoteViews on the
 * rounded_notification layout is reused and updated on every call, and it serves as both the
 * normal and the expanded view. Tapping the notification reopens MainActivity, bringing an
 * existing instance to the front.
 */
package com.syvilix.quanorix.quanorix_main

import android.app.Notification
import android.app.PendingIntent
import android.content.Intent
import android.view.View
import android.widget.RemoteViews
import com.istornz.live_activities.LiveActivityManager

class LiveActivityNotification(activity: MainActivity) : LiveActivityManager(activity) {

    private val contentIntent: PendingIntent
    private val remoteViews: RemoteViews

    init {
        val launchIntent = Intent(activity, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        }
        // FLAG_UPDATE_CURRENT keeps one PendingIntent for request code 200, and FLAG_IMMUTABLE
        // stops the receiver from altering it.
        contentIntent = PendingIntent.getActivity(
            activity,
            200,
            launchIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        remoteViews = RemoteViews(activity.packageName, R.layout.rounded_notification)
    }

    override fun buildNotification(builder: Notification.Builder, data: Map<String, Any?>): Notification {
        // An empty or missing cardTitle falls back to fileName. For example, cardTitle "" with
        // fileName "a.pdf" gives "a.pdf"; a value that is not a string counts as missing.
        val title = ((data["cardTitle"] as? String)?.takeIf { it.isNotEmpty() })
            ?: (data["fileName"] as? String)
            ?: ""
        val subtitle = ((data["cardSubtitle"] as? String)?.takeIf { it.isNotEmpty() })
            ?: (data["status"] as? String)
            ?: ""
        // Fractions are truncated and out-of-range values are clamped, so 57.9 shows 57 and 150
        // shows 100.
        val progress = ((data["progress"] as? Number)?.toInt() ?: 0).coerceIn(0, 100)
        val isPaused = data["isPaused"] as? Boolean ?: false

        remoteViews.apply {
            setTextViewText(R.id.title, title)
            setTextViewText(R.id.subtitle, subtitle)
            setProgressBar(R.id.progressBar, 100, progress, false)
            // At 100 the check icon shows, and the pause icon stays hidden even when isPaused is
            // true.
            val completed = progress >= 100
            setViewVisibility(R.id.check, if (completed) View.VISIBLE else View.GONE)
            setViewVisibility(
                R.id.pause,
                if (isPaused && !completed) View.VISIBLE else View.GONE
            )
        }

        return builder
            .setSmallIcon(R.drawable.progress_notification)
            .setOngoing(true)
            .setContentTitle(title)
            .setContentText(subtitle)
            .setContentIntent(contentIntent)
            .setStyle(Notification.DecoratedCustomViewStyle())
            .setCustomContentView(remoteViews)
            .setCustomBigContentView(remoteViews)
            .setPriority(Notification.PRIORITY_MAX)
            .setCategory(Notification.CATEGORY_PROGRESS)
            .setVisibility(Notification.VISIBILITY_PUBLIC)
            .build()
    }
}

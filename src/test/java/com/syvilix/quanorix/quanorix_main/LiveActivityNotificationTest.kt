/*
 * Drives the live-activity channel as Dart would and checks the ongoing notification it produces,
 * read through the Robolectric notification shadow. The single test creates an activity, updates
 * it by the id the create call returned, and ends it, so the calls must come in that order. After
 * each step the notification's custom content view is inflated into a throwaway FrameLayout, and
 * its subtitle, progress bar, pause icon and check icon are read.
 */
package com.syvilix.quanorix.quanorix_main

import android.app.Notification
import android.app.NotificationManager
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import io.flutter.embedding.engine.dart.DartSide
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LiveActivityNotificationTest {
    @Before
    fun startProcess() {
        Start.startProcess()
    }

    @Test
    fun dartCreatesUpdatesAndEndsALiveActivity() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val dart = activity.flutterEngine!!.dartExecutor.dartSide
        val manager = shadowOf(activity.getSystemService(NotificationManager::class.java))
        // Exactly one notification must be posted, else single() throws; inflating again after
        // each call shows the latest content view.
        fun shown(): View = manager.allNotifications.single().contentView.apply(activity, FrameLayout(activity))

        val created = dart.invokeMethod("live_activities", "createActivity", mapOf(
            "data" to mapOf("cardTitle" to "", "fileName" to "a.pdf", "status" to "Uploading", "progress" to 57.9, "isPaused" to true),
        ))
        val id = created.value() as String
        val n = manager.allNotifications.single()
        assertEquals("a.pdf", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertTrue(n.flags and Notification.FLAG_ONGOING_EVENT != 0)
        assertEquals(MainActivity::class.java.name, shadowOf(n.contentIntent).savedIntent.component!!.className)
        var view = shown()
        assertEquals("Uploading", view.findViewById<TextView>(R.id.subtitle).text.toString())
        // The 57.9 sent shows as 57, so the fraction is dropped rather than rounded.
        assertEquals(57, view.findViewById<ProgressBar>(R.id.progressBar).progress)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.pause).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.check).visibility)

        val updated = dart.invokeMethod("live_activities", "updateActivity", mapOf(
            "activityId" to id, "data" to mapOf("cardTitle" to "a.pdf", "progress" to 150, "isPaused" to true),
        ))
        assertEquals(DartSide.Status.SUCCESS, updated.status())
        view = shown()
        // 150 is clamped to the bar's 100, and at full progress the check replaces the pause icon
        // even though isPaused is still true.
        assertEquals(100, view.findViewById<ProgressBar>(R.id.progressBar).progress)
        assertEquals(View.GONE, view.findViewById<View>(R.id.pause).visibility)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.check).visibility)

        // Ending removes the notification instead of leaving it in a finished state.
        assertEquals(DartSide.Status.SUCCESS, dart.invokeMethod("live_activities", "endActivity", mapOf("activityId" to id)).status())
        assertTrue(manager.allNotifications.isEmpty())
    }
}

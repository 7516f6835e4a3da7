/*
 * Looks for new screenshots in the external images store. MediaContentObserver calls onChange for
 * every change under the images collection; the newest image is read, and its path is handed to
 * onScreenshot when the path names a screenshot and the image was added at most maxAgeSeconds ago
 * (a deleted or edited image also causes a change, and must not report an older screenshot).
 */
package watch

import android.content.Context
import android.provider.MediaStore
import screenshot.detector.MediaContentObserver

class MediaWatcher(
    val context: Context,
    val maxAgeSeconds: Int,
    val onScreenshot: (String) -> Unit,
) {
    /** The observer registered for this watcher, null until registered and after stop. */
    var contentObserver: MediaContentObserver? = null

    fun onChange() {
        val cursor = context.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED),
            null,
            null,
            MediaStore.Images.Media.DATE_ADDED + " DESC",
        ) ?: return
        cursor.use {
            if (!it.moveToFirst()) return
            val path = it.getString(0) ?: return
            val ageSeconds = System.currentTimeMillis() / 1000 - it.getLong(1)
            if (ageSeconds <= maxAgeSeconds && path.lowercase().contains("screenshot")) {
                onScreenshot(path)
            }
        }
    }

    fun stop() {
        contentObserver?.let { context.contentResolver.unregisterContentObserver(it) }
        contentObserver = null
    }
}

/*
 * Observer registered on the external images collection: every change is handed to its
 * MediaWatcher on the handler's thread.
 */
package screenshot.detector

import android.database.ContentObserver
import android.os.Handler
import watch.MediaWatcher

class MediaContentObserver(val watcher: MediaWatcher, handler: Handler) : ContentObserver(handler) {
    override fun onChange(selfChange: Boolean) {
        watcher.onChange()
    }
}

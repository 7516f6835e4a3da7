/*
 * Serves the Flutter side's host calls and sets up screenshot detection by watching the external
 * image store. registerObserver must run before any path is reported. It creates the main-thread
 * handler that SwitchFunction kind 0 needs, builds a MediaWatcher with that callback, and
 * registers a MediaContentObserver for external images.
 */
package screenshot.detector

import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import io.flutter.embedding.engine.plugins.FlutterPlugin
import unnamed.ScreenShotCallbackFlutterApi
import unnamed.ScreenShotCallbackHostApi
import watch.MediaWatcher

class ScreenshotHostApi(
    val pluginBinding: FlutterPlugin.FlutterPluginBinding,
    val messenger: ScreenShotCallbackFlutterApi,
) : ScreenShotCallbackHostApi {
    var observer: MediaWatcher? = null
    /**
     * The last path reported. SwitchFunction kind 0 reads and updates it to drop repeats.
     */
    var lastPath: String? = null
    var handler: Handler? = null
    
    fun registerObserver() {
        // Without this handler, SwitchFunction kind 0 drops every path.
        handler = Handler(Looper.getMainLooper())

        val companion = MediaWatcher.Companion
        val applicationContext = pluginBinding.applicationContext
        val watcher = MediaWatcher(applicationContext, 12, SwitchFunction(this, 0))
        observer = watcher

        // Watch external images once per watcher
        if ((watcher.contentObserver as MediaContentObserver?) == null) {
            val contentResolver = applicationContext.contentResolver
            val contentObserver = MediaContentObserver(watcher, Handler(Looper.getMainLooper()))
            // true makes changes under descendant URIs of the images collection notify the
            // observer too.
            contentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, contentObserver)
            watcher.contentObserver = contentObserver
        }
    }
}

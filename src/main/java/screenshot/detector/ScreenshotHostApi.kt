/*
 * Serves the Flutter side's host calls and sets up screenshot detection by watching the external
 * image store. registerObserver must run before any path is reported. It creates the main-thread
 * handler that the path callback needs, builds a MediaWatcher with that callback, and registers a
 * MediaContentObserver for external images. initialize registers; dispose stops the watcher.
 */
package screenshot.detector

import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BasicMessageChannel
import unnamed.ScreenShotCallbackFlutterApi
import unnamed.ScreenShotCallbackHostApi
import watch.MediaWatcher

class ScreenshotHostApi(
    val pluginBinding: FlutterPlugin.FlutterPluginBinding,
    val flutterApi: ScreenShotCallbackFlutterApi,
) : ScreenShotCallbackHostApi {
    var mediaWatcher: MediaWatcher? = null
    /**
     * The last path reported. The path callback reads and updates it to drop repeats.
     */
    var lastPath: String? = null
    var handler: Handler? = null
    
    fun registerObserver() {
        // Without this handler, the path callback drops every path.
        handler = Handler(Looper.getMainLooper())

        val applicationContext = pluginBinding.applicationContext
        // A repeated path, for example "a.png" then "a.png", is posted only once.
        val watcher = MediaWatcher(applicationContext, 12) { path ->
            // Only forward a path that differs from the last one reported
            if (handler != null && path != lastPath) {
                lastPath = path
                // Sent from the main looper, with a null message on the API's codec and no reply.
                handler?.post {
                    BasicMessageChannel<Any?>(
                        flutterApi.binaryMessenger,
                        "dev.flutter.pigeon.screenshot_detector_callback.ScreenShotCallbackFlutterApi.screenShotCallback",
                        ScreenShotCallbackFlutterApi.codec
                    ).send(null, null)
                }
            }
        }
        mediaWatcher = watcher

        // Watch external images once per watcher
        if (watcher.contentObserver == null) {
            val contentResolver = applicationContext.contentResolver
            val contentObserver = MediaContentObserver(watcher, Handler(Looper.getMainLooper()))
            // true makes changes under descendant URIs of the images collection notify the
            // observer too.
            contentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, contentObserver)
            watcher.contentObserver = contentObserver
        }
    }

    override fun initialize() = registerObserver()

    override fun dispose() {
        mediaWatcher?.stop()
        mediaWatcher = null
    }
}

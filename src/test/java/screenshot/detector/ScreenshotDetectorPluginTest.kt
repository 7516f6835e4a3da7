/*
 * Drives the screenshot detector plug-in under Robolectric, with DartSide playing Dart: each test
 * sends initialize or dispose on the Pigeon host API channel, inserts images through
 * MediaStoreProvider and counts the messages recorded on the callback channel.
 */
package screenshot.detector

import android.os.Looper
import android.provider.MediaStore
import com.syvilix.quanorix.quanorix_main.MainActivity
import com.syvilix.quanorix.quanorix_main.Start
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ScreenshotDetectorPluginTest {
    private val hostApi = "dev.flutter.pigeon.screenshot_detector_callback.ScreenShotCallbackHostApi"
    private val callback = "dev.flutter.pigeon.screenshot_detector_callback.ScreenShotCallbackFlutterApi.screenShotCallback"

    /**
     * Kotlin runs initializers in textual order, so the process is started and the provider
     * registered before the activity below is built.
     */
    init {
        Start.startProcess()
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)
    }

    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val dart = activity.flutterEngine!!.dartExecutor.dartSide

    private fun addImage(path: String, secondsAgo: Long = 0) {
        MediaStoreProvider.addImage(activity, path, secondsAgo)
        // Runs the main looper so the insert's change notice is handled before any callback count.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun callbacks() = dart.records().count { it.channel == callback }

    @Test
    fun aNewScreenshotReachesDart() {
        // A successful call with no result answers with a one-element list holding null.
        assertEquals(listOf(null), dart.send("$hostApi.initialize", null).value())
        addImage("/storage/emulated/0/Pictures/Screenshots/Screenshot_20240101-120000.png")
        assertEquals(1, callbacks())
    }

    @Test
    fun oldImagesRepeatsOtherImagesAndImagesAfterDisposeAreNotReported() {
        dart.send("$hostApi.initialize", null)
        // Of these four inserts, only one callback is expected.
        addImage("/storage/emulated/0/Pictures/Screenshots/Screenshot_0.png", secondsAgo = 60)
        addImage("/storage/emulated/0/Pictures/Screenshots/Screenshot_1.png")
        addImage("/storage/emulated/0/Pictures/Screenshots/Screenshot_1.png")
        addImage("/storage/emulated/0/DCIM/Camera/IMG_1.jpg")
        assertEquals(1, callbacks())

        dart.send("$hostApi.dispose", null)
        addImage("/storage/emulated/0/Pictures/Screenshots/Screenshot_2.png")
        assertEquals(1, callbacks())
    }
}

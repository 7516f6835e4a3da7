/*
 * Attaches and detaches a Media3FeedSlot's video surface as the Flutter texture producer reports
 * availability and cleanup, acting only while this callback's identity and producer are still the
 * slot's current ones.
 */
package app.feed.player

import com.quanorix.tb_video_player.Media3FeedSlot
import io.flutter.view.TextureRegistry

class SurfaceCallback(
    private val slot: Media3FeedSlot,
    private val identity: Media3FeedSlotIdentity,
    private val producer: TextureRegistry.SurfaceProducer,
) : TextureRegistry.SurfaceProducer.Callback {
    override fun onSurfaceAvailable() {
        // Reattaches only after a cleanup has set surfaceDetached, so a repeated availability call
        // does not prepare and set the surface twice.
        if (slot.listenerRef.value == identity &&
            slot.currentIdentity == identity &&
            slot.surfaceProducer === producer &&
            slot.surfaceDetached
        ) {
            slot.preparePlaybackSurface()
            slot.player.setVideoSurface(producer.surface)
            slot.surfaceDetached = false
        }
    }

    override fun onSurfaceCleanup() {
        if (slot.listenerRef.value == identity &&
            slot.currentIdentity == identity &&
            slot.surfaceProducer === producer
        ) {
            slot.player.setVideoSurface(null)
            slot.surfaceDetached = true
        }
    }
}

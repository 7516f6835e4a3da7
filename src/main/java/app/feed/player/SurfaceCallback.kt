/*
 * Attaches and detaches a Media3FeedSlot's video surface as the Flutter texture producer reports
 * availability and cleanup, acting only while this callback's identity and producer are still the
 * slot's current ones.
 */
package app.feed.player

import com.quanorix.tb_video_player.Media3FeedSlot
import io.flutter.view.TextureRegistry

class SurfaceCallback(
    private val player: Media3FeedSlot,
    private val identity: Media3FeedSlotIdentity,
    private val producer: TextureRegistry.SurfaceProducer,
) : TextureRegistry.SurfaceProducer.Callback {
    override fun onSurfaceAvailable() {
        // Reattaches only after a cleanup has set surfaceDetached, so a repeated availability call
        // does not prepare and set the surface twice.
        if (player.listenerRef.value == identity &&
            player.currentIdentity == identity &&
            player.surfaceProducer === producer &&
            player.surfaceDetached
        ) {
            player.preparePlaybackSurface()
            player.player.setVideoSurface(producer.surface)
            player.surfaceDetached = false
        }
    }

    override fun onSurfaceCleanup() {
        if (player.listenerRef.value == identity &&
            player.currentIdentity == identity &&
            player.surfaceProducer === producer
        ) {
            player.player.setVideoSurface(null)
            player.surfaceDetached = true
        }
    }
}

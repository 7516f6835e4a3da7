/*
 * Turns Media3 player events into slot events passed to Media3FeedSlot.dispatch, each tagged with
 * the identity this listener was built for.
 */
package app.feed.player

import androidx.media3.common.C
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import androidx.media3.exoplayer.ExoPlaybackException
import com.quanorix.tb_video_player.Media3FeedSlot

class PlayerListener(
    private val slot: Media3FeedSlot,
    private val identity: Media3FeedSlotIdentity,
) : Player.Listener {
    override fun onIsPlayingChanged(isPlaying: Boolean) {
        slot.dispatch(identity, IsPlaying(isPlaying = isPlaying))
    }

    override fun onPlaybackStateChanged(state: Int) {
        // State and size changes are dropped once the slot's listenerRef holds another identity,
        // so a replaced listener cannot mark the slot ready.
        if (slot.listenerRef.value != identity) {
            return
        }
        when (state) {
            Player.STATE_BUFFERING -> slot.dispatch(identity, Buffering(isBuffering = true))
            Player.STATE_READY -> {
                slot.dispatch(identity, Buffering(isBuffering = false))
                slot.markReady(identity)
            }
            Player.STATE_ENDED -> slot.dispatch(identity, Completed)
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        // renderer holds the format-support value only for renderer-type ExoPlaybackExceptions and
        // is null otherwise, so the renderer checks below are false for all other errors.
        val renderer = when (val cause = (error as? ExoPlaybackException)?.takeIf { it.type == ExoPlaybackException.TYPE_RENDERER }) {
            null -> null
            else -> cause.rendererFormatSupport
        }
        // The first flag marks an unsupported container, a decoder that failed to initialise, an
        // unsupported decoding format, or a renderer rejecting the format; the second marks only a
        // decoding failure.
        slot.dispatch(
            identity,
            Failed(
                error.errorCode == PlaybackException.ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED ||
                    error.errorCode == PlaybackException.ERROR_CODE_DECODER_INIT_FAILED ||
                    error.errorCode == PlaybackException.ERROR_CODE_DECODING_FORMAT_UNSUPPORTED ||
                    renderer == C.FORMAT_EXCEEDS_CAPABILITIES ||
                    renderer == C.FORMAT_UNSUPPORTED_SUBTYPE ||
                    renderer == C.FORMAT_UNSUPPORTED_TYPE,
                error.errorCode == PlaybackException.ERROR_CODE_DECODING_FAILED,
            ),
        )
    }

    override fun onRenderedFirstFrame() {
        slot.dispatch(identity, FirstFrame)
    }

    override fun onVideoSizeChanged(videoSize: VideoSize) {
        if (slot.listenerRef.value != identity) {
            return
        }
        slot.videoSize = videoSize
        // A size change while already ready calls markReady again so the new size is taken in;
        // before that, the STATE_READY branch calls it.
        if (slot.player.playbackState == Player.STATE_READY) {
            slot.markReady(identity)
        }
    }
}

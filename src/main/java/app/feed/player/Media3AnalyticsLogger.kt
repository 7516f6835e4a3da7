/*
 * Listens to a Media3 player's analytics callbacks and turns each one into a labelled line through
 * FeedDebug.log. It keeps a running count of open video decoders in the shared
 * FeedDebug.openDecoders counter. The count goes up on decoder init and down on release, so every
 * logger on every player adds to one process-wide total.
 */
package app.feed.player

import androidx.media3.common.Format
import androidx.media3.common.PlaybackException
import androidx.media3.exoplayer.DecoderCounters
import androidx.media3.exoplayer.DecoderReuseEvaluation
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime

// Logs player-level playback lifecycle events.
class Media3AnalyticsLogger(val label: String) : AnalyticsListener {
    override fun onPlayerError(eventTime: EventTime, error: PlaybackException) {
        // Error lines carry the current open-decoder count, read without changing it, so a failure
        // can be matched against how many decoders were alive.
        FeedDebug.log(
            label,
            "PLAYER_ERROR positionMs=${eventTime.currentPlaybackPositionMs} openDecoders=${FeedDebug.openDecoders.get()} ${FeedDebug.describeError(error)}",
        )
    }

    override fun onVideoCodecError(eventTime: EventTime, videoCodecError: Exception) {
        FeedDebug.log(
            label,
            "CODEC_ERROR positionMs=${eventTime.currentPlaybackPositionMs} openDecoders=${FeedDebug.openDecoders.get()} ${FeedDebug.describeError(videoCodecError)}",
        )
    }

    override fun onVideoDecoderInitialized(
        eventTime: EventTime,
        decoderName: String,
        initializedTimestampMs: Long,
        initializationDurationMs: Long,
    ) {
        // The increment is inside the string template, which is built before log checks enabled.
        // The count therefore changes even when logging is off and stays accurate if logging is
        // later turned on.
        FeedDebug.log(label, "decoderInit name=$decoderName tookMs=$initializationDurationMs openDecoders=${FeedDebug.openDecoders.incrementAndGet()}")
    }

    override fun onVideoDecoderReleased(eventTime: EventTime, decoderName: String) {
        // Paired with the increment on init. For example, two inits and one release leave the
        // shared count at 1.
        FeedDebug.log(label, "decoderReleased name=$decoderName openDecoders=${FeedDebug.openDecoders.decrementAndGet()}")
    }

    override fun onVideoEnabled(eventTime: EventTime, decoderCounters: DecoderCounters) {
        FeedDebug.log(label, "videoEnabled positionMs=${eventTime.currentPlaybackPositionMs}")
    }

    override fun onVideoDisabled(eventTime: EventTime, decoderCounters: DecoderCounters) {
        // These counters come from the renderer's DecoderCounters when video is disabled, giving
        // totals for that enabled period.
        FeedDebug.log(
            label,
            "videoDisabled inits=${decoderCounters.decoderInitCount} releases=${decoderCounters.decoderReleaseCount} rendered=${decoderCounters.renderedOutputBufferCount} dropped=${decoderCounters.droppedBufferCount}",
        )
    }

    override fun onVideoInputFormatChanged(
        eventTime: EventTime,
        format: Format,
        decoderReuseEvaluation: DecoderReuseEvaluation?,
    ) {
        // The reuse evaluation is nullable, so with none supplied both reuse and discard print as
        // null.
        FeedDebug.log(
            label,
            "inputFormat ${FeedDebug.describeFormat(format)} reuse=${decoderReuseEvaluation?.result} discard=${decoderReuseEvaluation?.discardReasons}",
        )
    }

    override fun onDroppedVideoFrames(eventTime: EventTime, droppedFrames: Int, elapsedMs: Long) {
        FeedDebug.log(label, "droppedFrames count=$droppedFrames inMs=$elapsedMs")
    }

    override fun onRenderedFirstFrame(eventTime: EventTime, output: Any, renderTimeMs: Long) {
        // Only the class name of the output is logged, which shows what kind of surface got the
        // first frame.
        FeedDebug.log(label, "firstFrame output=${output.javaClass.simpleName}")
    }
}

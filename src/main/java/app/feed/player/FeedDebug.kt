/*
 * Holds a global on/off flag for feed debug logging, a process-wide open-decoder counter, and
 * helpers that turn Format objects and exceptions into one log string. Every caller logs through
 * log, which checks the flag first. describeError builds on describeFormat for renderer failures
 * and walks the exception's cause chain.
 */
package app.feed.player

import android.media.MediaCodec
import android.util.Log
import androidx.media3.common.Format
import androidx.media3.common.PlaybackException
import androidx.media3.exoplayer.ExoPlaybackException
import java.util.concurrent.atomic.AtomicInteger

// Switch that turns detailed feed/player logs on, plus helpers that format formats and errors for them.
object FeedDebug {
    private const val FEED_DEBUG_TAG = "TbFeedDebug"

    /**
     * Volatile so a change to enabled made on one thread is seen by player callbacks running on
     * other threads.
     */
    @Volatile
    var enabled = false

    /**
     * Matches http or https followed by every character up to the next whitespace, so
     * describeError can replace a whole URL with a placeholder.
     */
    val urlRegex = Regex("""https?://\S+""")

    // Central log chokepoint; does nothing unless logging is enabled.
    fun log(label: String, message: String) {
        if (!enabled) return
        Log.i(FEED_DEBUG_TAG, "[$label] $message")
    }

    /**
     * Callers, not this object, change the value. It is an AtomicInteger because decoder callbacks
     * from several players can update it at once.
     */
    val openDecoders = AtomicInteger()

    fun describeFormat(format: Format?): String {
        // A null format gives a fixed marker instead of failing, since a renderer error may not
        // carry a format.
        if (format == null) return "format=null"
        return buildString {
            append("mime=").append(format.sampleMimeType)
            append(" codecs=").append(format.codecs)
            append(" size=").append(format.width).append("x").append(format.height)
            append(" fps=").append(format.frameRate)
            append(" rotation=").append(format.rotationDegrees)
            append(" maxInput=").append(format.maxInputSize)
        }
    }

    // Walks the cause chain (up to 8 levels), replacing raw URLs in messages with "<url>".
    fun describeError(throwable: Exception): String {
        val builder = StringBuilder()
        if (throwable is PlaybackException) {
            builder.append("code=").append(throwable.errorCodeName).append(" ")
        }
        // ExoPlaybackException is a PlaybackException, so an ExoPlayer error gets both the code
        // and the type prefix.
        if (throwable is ExoPlaybackException) {
            builder.append("type=").append(throwable.type).append(" ")
            // Renderer details and the offending format appear only for renderer-type failures.
            if (throwable.type == ExoPlaybackException.TYPE_RENDERER) {
                builder.append("renderer=").append(throwable.rendererName).append(" ")
                builder.append("support=").append(throwable.rendererFormatSupport).append(" ")
                builder.append(describeFormat(throwable.rendererFormat))
                builder.append(' ')
            }
        }
        var current: Throwable? = throwable
        var depth = 0
        // The cap keeps the output bounded even when causes loop. A three-exception chain gives
        // cause[0] to cause[2], and a longer one stops after cause[7].
        while (current != null && depth < 8) {
            builder.append("\n  cause[").append(depth).append("] ")
            builder.append(current.javaClass.name).append(": ")
            builder.append(current.message?.replace(urlRegex, "<url>") ?: "null")
            // Codec failures also get the platform error code, printed in hex, and whether the
            // codec reports the error as transient or recoverable.
            if (current is MediaCodec.CodecException) {
                builder.append(" errorCode=0x").append(Integer.toHexString(current.errorCode))
                builder.append(" transient=").append(current.isTransient)
                builder.append(" recoverable=").append(current.isRecoverable)
                builder.append(" diagnostic=").append(current.diagnosticInfo)
            }
            current = current.cause
            depth++
        }
        return builder.toString()
    }
}

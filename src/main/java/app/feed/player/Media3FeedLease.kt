package app.feed.player

import com.quanorix.tb_video_player.Media3FeedPlayerRole

/**
 * Records which player slot and generation a feed item's session holds, together with its role.
 */
data class Media3FeedLease(
    val sessionId: String,
    val feedId: String,
    val feedIndex: Int,
    val mediaIndex: Int,
    val slot: Int,
    val generation: Long,
    val role: Media3FeedPlayerRole,
)

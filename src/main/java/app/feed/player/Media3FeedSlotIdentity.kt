/*
 * Pairs a session id with a generation, and data-class equality over both is how the callbacks
 * tell their own slot from a newer one.
 */
package app.feed.player

data class Media3FeedSlotIdentity(
    val sessionId: String,
    val generation: Long,
)

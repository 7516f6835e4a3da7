/*
 * Describes a request to create a feed media item: a URI, HTTP headers, feed id, feed and media
 * positions, and an optional format hint. Two requests count as equal when all six values match.
 */
package app.feed.player

import java.net.URI

class Media3FeedCreateRequest(
    val uri: URI,
    val httpHeaders: Map<*, *>,
    val feedId: String,
    val feedIndex: Int,
    val mediaIndex: Int,
    val formatHint: String?,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Media3FeedCreateRequest) return false

        if (uri != other.uri) return false
        // Header comparison goes through the maps' own equals, so maps with the same entries match
        // whatever their order.
        if (httpHeaders != other.httpHeaders) return false
        if (feedId != other.feedId) return false
        if (feedIndex != other.feedIndex) return false
        if (mediaIndex != other.mediaIndex) return false
        if (formatHint != other.formatHint) return false

        return true
    }

    override fun hashCode(): Int {
        var result = uri.hashCode()
        result = 31 * result + httpHeaders.hashCode()
        result = 31 * result + feedId.hashCode()
        // The integer positions feed straight into the 31-multiplier hash, so requests differing
        // only in feedIndex or mediaIndex usually hash differently.
        result = 31 * result + feedIndex
        result = 31 * result + mediaIndex
        result = 31 * result + (formatHint?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Media3FeedCreateRequest(uri=$uri, httpHeaders=$httpHeaders, feedId=$feedId, feedIndex=$feedIndex, mediaIndex=$mediaIndex, formatHint=$formatHint)"
    }

    companion object {
        /**
         * Matches a whole run of 1 to 128 characters drawn from the HTTP token character set,
         * letters, digits and the listed symbols; a space or a 129th character makes matchEntire
         * fail.
         */
        val HEADER_NAME_PATTERN = Regex("[A-Za-z0-9!#$%&'*+.^_`|~-]{1,128}")
    }
}

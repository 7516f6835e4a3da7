/*
 * Serves a scrolling video feed from a fixed pool of three Media3 ExoPlayer slots, each drawing
 * into a Flutter texture and fed by one shared DefaultPreloadManager. requestPlayer checks a map
 * of arguments, takes a lease from the pool state, registers the media source with the preload
 * manager, attaches it and a surface to the leased slot, and returns a session id and texture id.
 * updateViewport moves the feed position, fails leases that no longer fit it and reassigns the
 * CURRENT, NEXT and TRANSITION roles. synchronizeSession then applies each session's settings to
 * its player according to that role. The sessions and surfaceProducers maps, the pool leases and
 * the preload manager are kept in step by requestPlayer, releaseSession and releaseAll, and events
 * leave only through eventListener.
 */
package com.quanorix.tb_video_player

import app.feed.player.ApplicationContextHolder
import feed.FeedRoleTracker
import app.feed.player.Media3FeedCreateRequest
import app.feed.player.Media3FeedLease
import app.feed.player.MediaItemState
import app.feed.player.PlayerSession

import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Handler
import android.os.Looper

import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.source.preload.DefaultPreloadManager

import com.google.android.gms.internal.mlkit_vision_common.G2_2
import com.google.android.gms.internal.mlkit_vision_common.H2_2

import io.flutter.view.TextureRegistry

import java.net.URI
import java.net.URISyntaxException
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.UUID

/**
 * The context feeds the data source factories, the preload manager and the slot players; the
 * texture registry supplies one surface producer per session.
 */
internal class Media3FeedPlayerManager(context: Context, private val textureRegistry: TextureRegistry) {
    private val poolState = Media3FeedPoolState()
    private val roleTracker = FeedRoleTracker()
    private val contextHolder = ApplicationContextHolder(context)

    /**
     * Keyed by session id; an entry lives from a successful requestPlayer until releaseSession,
     * and surfaceProducers uses the same keys.
     */
    private val sessions = LinkedHashMap<String, MediaItemState>()

    private val surfaceProducers = LinkedHashMap<String, TextureRegistry.SurfaceProducer>()
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Scheduling and cancelling both go through the main-looper handler, with emitBufferingUpdates
     * as the tick body.
     */
    private val bufferingTicker = PlayerSession(
        { runnable, delayMs -> mainHandler.postDelayed(runnable, delayMs) },
        mainHandler::removeCallbacks,
        ::emitBufferingUpdates,
    )

    /**
     * While null, emitted events are dropped and updateBufferingState keeps the ticker off.
     */
    internal var eventListener: ((Map<String, Any?>) -> Unit)? = null
    /**
     * Read only by updateBufferingState; true keeps the ticker off the next time that runs.
     */
    internal var paused = false
    /**
     * Shares this class's pool state and sessions map, and gets callbacks to emit events and to
     * re-apply a session's settings to its player.
     */
    private val slotEventHandler = Media3FeedSlotEventHandler(
        poolState,
        sessions,
        ::emit,
        ::synchronizeSession,
    )

    // Read by the preload manager off the main thread.
    @Volatile
    private var currentIndex = 0
    private val preloadManager: DefaultPreloadManager
    private val slots: List<Media3FeedSlot>
    init {
        val dataSourceFactory = DefaultDataSource.Factory(context)
        val mediaSourceFactory = DefaultMediaSourceFactory(dataSourceFactory)
        // Buffer at least 10 s and at most 15 s; playback starts after 250 ms is buffered, or
        // after 1 s following a rebuffer; time thresholds take priority over size.
        val loadControl = DefaultLoadControl.Builder()
            .setBufferDurationsMs(10_000, 15_000, 250, 1_000)
            .setPrioritizeTimeOverSizeThresholds(true)
            .build()
        // Ranking data is the feed index each source was added with. Only the source one past
        // currentIndex is preloaded to the prepared stage; null means no preload. With
        // currentIndex 4, the index-5 source is prepared.
        val preloadManagerBuilder = DefaultPreloadManager.Builder(context) { rankingData ->
            if (rankingData == currentIndex + 1) {
                DefaultPreloadManager.Status(DefaultPreloadManager.Status.STAGE_SOURCE_PREPARED)
            } else {
                null
            }
        }
            .setMediaSourceFactory(mediaSourceFactory)
            .setLoadControl(loadControl)
        preloadManager = preloadManagerBuilder.build()

        val debug = (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        val label = Integer.toHexString(System.identityHashCode(this))
        // The three players are built from the preload builder, so they use its load control and
        // media source factory; thread names carry this instance's identity hash and the slot
        // number only in debuggable builds.
        slots = List(3) { index ->
            Media3FeedSlot(
                player = preloadManagerBuilder.buildExoPlayer(),
                eventHandler = ::handleSlotEvent,
                threadName = if (debug) "$label/slot$index" else null,
            )
        }
    }

    /**
     * Checks the arguments, leases a slot and wires a preloaded source and a new surface into it;
     * any failure after the lease is undone before the error is rethrown.
     */
    internal fun requestPlayer(rawArguments: Any?): Map<String, Any?> {
        checkMainThread()
        val arguments = rawArguments as? Map<*, *> ?: throw H2_2.a()
        if (arguments["sourceType"] != "network") {
            throw Media3FeedNativeException(
                "av_feed_unsupported_source",
                "Only network media sources are supported.",
            )
        }
        val feedId = arguments["feedId"] as? String ?: throw H2_2.a()
        if (feedId.isBlank()) throw H2_2.a()
        val feedIndex = G2_2.a(arguments["feedIndex"])
        // Feed index must lie in 0..1_000_000; media index, which is 0 when absent, must lie in
        // 0..10_000.
        if (feedIndex < 0 || feedIndex >= 1_000_001) throw H2_2.a()
        val mediaIndex = G2_2.a(arguments["mediaIndex"] ?: 0)
        if (mediaIndex < 0 || mediaIndex >= 10_001) throw H2_2.a()
        val rawUri = arguments["uri"] as? String ?: throw H2_2.a()
        val parsedUri = try {
            URI(rawUri)
        } catch (error: URISyntaxException) {
            throw Media3FeedNativeException(
                "av_feed_invalid_uri",
                "The native feed media source is invalid.",
            )
        }
        val host = parsedUri.host
        // Only http or https with a non-blank host pass; a relative URI has a null host and fails
        // here.
        if ((parsedUri.scheme != "http" && parsedUri.scheme != "https") || host == null || host.isBlank()) {
            throw Media3FeedNativeException(
                "av_feed_invalid_uri",
                "The native feed media source is invalid.",
            )
        }
        // Drops the fragment while keeping the already encoded parts as they are.
        val uri = URI(
            buildString {
                append(parsedUri.scheme).append("://").append(parsedUri.rawAuthority)
                append(parsedUri.rawPath)
                parsedUri.rawQuery?.let { append('?').append(it) }
            },
        )
        val rawHeaders = arguments["httpHeaders"]
        // No headers means an empty map. Otherwise there may be at most 64 entries, each with a
        // String name matching HEADER_NAME_PATTERN and a String value of at most 8192 characters.
        val httpHeaders: Map<String, String> = if (rawHeaders == null) {
            emptyMap()
        } else {
            val headerMap = rawHeaders as? Map<*, *> ?: throw H2_2.a()
            if (headerMap.size > 64) throw H2_2.a()
            headerMap.entries.associate { (key, value) ->
                val name = key as? String ?: throw H2_2.a()
                val headerValue = value as? String ?: throw H2_2.a()
                if (!Media3FeedCreateRequest.HEADER_NAME_PATTERN.matches(name) || headerValue.length > 8192) {
                    throw H2_2.a()
                }
                // Any character below space, tab included, or DEL rejects the whole request.
                for (character in headerValue) {
                    if (character < ' ' || character == '\u007f') throw H2_2.a()
                }
                name to headerValue
            }
        }
        val formatHint = arguments["formatHint"] as? String
        val request = Media3FeedCreateRequest(uri, httpHeaders, feedId, feedIndex, mediaIndex, formatHint)
        val sessionId = UUID.randomUUID().toString()

        // When the request targets exactly the position last recorded by updateViewport, every
        // lease for the same feed and feed index, whatever its media index, is failed with
        // av_feed_session_replaced before a new lease is taken.
        if (
            poolState.feedId == request.feedId &&
            poolState.index == request.feedIndex &&
            poolState.mediaIndex == request.mediaIndex
        ) {
            val existingLeases = poolState.leases()
            val stalePoolLeases = ArrayList<Media3FeedLease>()

            // Matches are gathered first and failed afterwards, so no release happens while the
            // leases are still being walked.
            for (existingLease in existingLeases) {
                if (
                    existingLease.feedId == request.feedId &&
                    existingLease.feedIndex == request.feedIndex
                ) {
                    stalePoolLeases.add(existingLease)
                }
            }

            for (stalePoolLease in stalePoolLeases) {
                failSession(stalePoolLease)
            }
        }

        // Only pool exhaustion becomes av_feed_pool_exhausted; other errors from acquire propagate
        // before anything needs undoing.
        val lease = try {
            poolState.acquire(
                feedIndex = request.feedIndex,
                mediaIndex = request.mediaIndex,
                sessionId = sessionId,
                feedId = request.feedId,
            )
        } catch (exhausted: Media3FeedPoolException.PoolExhausted) {
            throw Media3FeedNativeException(
                "av_feed_pool_exhausted",
                "No native feed player slot is available.",
            )
        }
        val slotIndex = lease.slot
        // Every slot call below is tagged with this session id and lease generation, and the
        // detach on cleanup uses the same pair.
        val identity = Media3FeedSlotIdentity(sessionId, lease.generation)
        val mediaItem = MediaItem.Builder()
            .setMediaId(sessionId)
            .setUri(request.uri.toString())
            .apply {
                // The hints hls, dash and ss set an explicit MIME type; any other hint, or none,
                // leaves the type unset.
                val mimeType = when (request.formatHint) {
                    "hls" -> MimeTypes.APPLICATION_M3U8
                    "dash" -> MimeTypes.APPLICATION_MPD
                    "ss" -> MimeTypes.APPLICATION_SS
                    else -> null
                }
                if (mimeType != null) setMimeType(mimeType)
            }
            .build()

        // Nullable so that cleanup skips the release when creating the producer itself failed.
        var surfaceProducer: TextureRegistry.SurfaceProducer? = null
        try {
            surfaceProducer = textureRegistry.createSurfaceProducer(
                TextureRegistry.SurfaceLifecycle.manual,
            )
            surfaceProducers[sessionId] = surfaceProducer
            sessions[sessionId] = MediaItemState(
                request = request,
                mediaItem = mediaItem,
            )
            // Each session gets its own HTTP factory, so its headers go only with this source's
            // requests.
            val httpDataSourceFactory = DefaultHttpDataSource.Factory()
            if (request.httpHeaders.isNotEmpty()) {
                httpDataSourceFactory.setDefaultRequestProperties(request.httpHeaders.toMap())
            }
            val mediaSource = DefaultMediaSourceFactory(
                DefaultDataSource.Factory(contextHolder.context, httpDataSourceFactory),
            ).createMediaSource(mediaItem)
            // The source is ranked by its feed index, and invalidate makes the preload manager
            // re-run the ranking lambda with it included.
            preloadManager.add(mediaSource, request.feedIndex)
            preloadManager.invalidate()

            // The slot plays the preload manager's own source for this item, not the raw one just
            // built.
            val preloadMediaSource = preloadManager.getMediaSource(mediaItem)
                ?: throw H2_2.a()

            slots[slotIndex].attachSource(identity, preloadMediaSource)

            val attached = slots[slotIndex].attachSurface(identity, surfaceProducer)

            // A refused surface takes the same cleanup path as any other failure.
            if (!attached) throw H2_2.a()
            synchronizeSession(sessionId)
            updateBufferingState()
            return mapOf(
                "sessionId" to sessionId,
                "textureId" to surfaceProducer.id(),
            )
        } catch (error: Throwable) {
            // The map removals and the preload removal tolerate entries that were never added. The
            // lease is freed only after the slot has been detached.
            sessions.remove(sessionId)
            surfaceProducers.remove(sessionId)
            slots[slotIndex].detach(identity)
            surfaceProducer?.release()
            preloadManager.remove(mediaItem)
            poolState.release(sessionId)
            preloadManager.invalidate()
            throw error
        }
    }

    /**
     * Returns at once for an unknown id, so a second release of the same session does nothing.
     */
    fun releaseSession(sessionId: String) {
        checkMainThread()
        val session = sessions.remove(sessionId) ?: return
        val surfaceProducer = surfaceProducers.remove(sessionId)
        // The released lease supplies the slot and generation that rebuild the identity used at
        // attach time; with no lease the detach is skipped.
        val lease = poolState.release(sessionId)
        lease?.let { slots[it.slot].detach(Media3FeedSlotIdentity(sessionId, it.generation)) }
        surfaceProducer?.release()
        preloadManager.remove(session.mediaItem)
        preloadManager.invalidate()
        updateBufferingState()
    }

    fun releaseAll() {
        checkMainThread()
        // The keys are copied first because releaseSession removes from sessions during this loop.
        sessions.keys.toList().forEach(::releaseSession)
        // Once every session is gone, the preloads are reset and the ranking position returns to
        // 0.
        preloadManager.reset()
        currentIndex = 0
        updateBufferingState()
    }

    /**
     * Tells the listener the session was replaced, then releases it; used for leases pushed out by
     * a newer request or a viewport change.
     */
    private fun failSession(lease: Media3FeedLease) {
        eventListener?.invoke(
            mapOf(
                "sessionId" to lease.sessionId,
                "event" to "error",
                "code" to "av_feed_session_replaced",
                "message" to "Native AV feed playback failed.",
            ),
        )
        releaseSession(lease.sessionId)
    }

    /**
     * Only prepares that feed's NEXT player if it is idle with media; roles don't change, and it
     * keeps playWhenReady false because it is not CURRENT.
     */
    fun feedDragStarted(feedId: String) {
        checkMainThread()
        if (feedId.isBlank()) throw H2_2.a()
        val leases = poolState.leases()
        val transition = leases.firstOrNull {
            it.feedId == feedId && it.role == Media3FeedPlayerRole.NEXT
        } ?: return
        synchronizeSession(transition.sessionId)
    }

    /**
     * Each step below reads the leases left by the step before, so the order of failing,
     * reassigning and failing again matters.
     */
    fun updateViewport(stageIndex: Int, mediaIndex: Int, feedId: String) {
        checkMainThread()
        if (
            feedId.isBlank() ||
            stageIndex < 0 ||
            stageIndex >= 1_000_001 ||
            mediaIndex < 0 ||
            mediaIndex >= 10_001
        ) {
            throw H2_2.a()
        }
        // Set before the preload invalidation below, so the ranking lambda sees the new stage.
        currentIndex = stageIndex
        poolState.leases()
            .filter { it.feedId != feedId }
            .forEach { failSession(it) }

        // Only when the exact stage and media index already hold a lease are sibling media at that
        // stage failed; if nothing matches, the siblings survive.
        if (
            poolState.leases().any {
                it.feedId == feedId && it.feedIndex == stageIndex && it.mediaIndex == mediaIndex
            }
        ) {
            poolState.leases()
                .filter {
                    it.feedId == feedId &&
                        it.feedIndex == stageIndex &&
                        it.mediaIndex != mediaIndex
                }
                .forEach { failSession(it) }
        }

        val entries = poolState.slotEntries
        if (
            stageIndex >= 0 &&
            stageIndex < 1_000_001 &&
            mediaIndex >= 0 &&
            mediaIndex < 10_001
        ) {
            poolState.feedId = feedId
            poolState.index = stageIndex
            poolState.mediaIndex = mediaIndex
            // indexOfFirst gives -1 on no match, which no entry index equals. If neither the
            // current nor the next position matches, every leased entry becomes TRANSITION.
            val currentSlot = entries.indexOfFirst {
                it.lease?.feedId == feedId &&
                    it.lease?.feedIndex == stageIndex &&
                    it.lease?.mediaIndex == mediaIndex
            }
            val nextSlot = entries.indexOfFirst {
                it.lease?.feedId == feedId &&
                    it.lease?.feedIndex == stageIndex + 1
            }
            val changedLeases = ArrayList<Media3FeedLease>()
            entries.forEachIndexed { index, entry ->
                val lease = entry.lease ?: return@forEachIndexed
                // Example, stage 5 with media 0: the 5/0 entry becomes CURRENT, the first stage-6
                // entry becomes NEXT, and one left at stage 4 becomes TRANSITION.
                val role = when (index) {
                    currentSlot -> Media3FeedPlayerRole.CURRENT
                    nextSlot -> Media3FeedPlayerRole.NEXT
                    else -> Media3FeedPlayerRole.TRANSITION
                }
                // A lease is replaced by a copy carrying the new role rather than changed in
                // place.
                if (lease.role != role) {
                    val updated = Media3FeedLease(
                        sessionId = lease.sessionId,
                        feedId = lease.feedId,
                        feedIndex = lease.feedIndex,
                        mediaIndex = lease.mediaIndex,
                        slot = lease.slot,
                        generation = lease.generation,
                        role = role,
                    )
                    entry.lease = updated
                    changedLeases.add(updated)
                } else if (role == Media3FeedPlayerRole.CURRENT || role == Media3FeedPlayerRole.NEXT) {
                    changedLeases.add(lease)
                }
            }
        }
        // The only TRANSITION lease kept is one from this feed at the previous stage whose session
        // is marked failed. At stage 5, a failed stage-4 session stays, while a healthy stage-4
        // one or any other stage is failed.
        poolState.leases()
            .filter { lease ->
                val session = sessions[lease.sessionId]
                val isCurrentFeedFallback = session?.failed == true
                lease.role == Media3FeedPlayerRole.TRANSITION &&
                    (lease.feedId != feedId || lease.feedIndex != stageIndex - 1 || !isCurrentFeedFallback)
            }
            .forEach { failSession(it) }
        // After the preload manager learns the playing index, every session is re-synchronized, so
        // volume, speed and playWhenReady follow the new roles.
        preloadManager.setCurrentPlayingIndex(stageIndex)
        preloadManager.invalidate()
        sessions.keys.forEach(::synchronizeSession)
        updateBufferingState()
    }

    fun currentPosition(sessionId: String): Long {
        requireSession(sessionId)
        val lease = poolState.lease(sessionId) ?: throw Media3FeedNativeException(
            "av_feed_session_not_found",
            "The native feed player session was not found.",
        )
        // Reads from whichever slot holds the lease; a negative player position is reported as 0.
        val position = slots[lease.slot].player.currentPosition
        if (position < 0L) return 0L
        return position
    }

    fun seekTo(positionMs: Long, sessionId: String) {
        // A negative position is rejected before the session lookup, so it fails even for an
        // unknown session.
        if (positionMs < 0L) {
            throw Media3FeedNativeException(
                "av_feed_invalid_value",
                "The native feed player value is invalid.",
            )
        }
        requireSession(sessionId)
        val lease = poolState.lease(sessionId) ?: throw Media3FeedNativeException(
            "av_feed_session_not_found",
            "The native feed player session was not found.",
        )
        slots[lease.slot].player.seekTo(positionMs)
    }

    /**
     * Checks the main thread and looks up the session for the per-session setters; a missing id
     * throws av_feed_session_not_found.
     */
    internal fun requireSession(sessionId: String): MediaItemState {
        checkMainThread()
        return sessions[sessionId] ?: throw Media3FeedNativeException(
            "av_feed_session_not_found",
            "The native feed player session was not found.",
        )
    }

    fun setPlaybackSpeed(sessionId: String, speed: Double) {
        // Accepts 0.5 through 2.0 inclusive; the negated comparisons also reject NaN. The stored
        // speed reaches the player only while the lease is CURRENT.
        if (!speed.isFinite() || !(0.5 <= speed) || !(speed <= 2.0)) {
            throw Media3FeedNativeException(
                "av_feed_invalid_value",
                "The native feed player value is invalid.",
            )
        }
        requireSession(sessionId).speed = speed
        synchronizeSession(sessionId)
    }

    fun setTransform(sessionId: String, scale: Double, offsetX: Double, offsetY: Double) {
        requireSession(sessionId)
        // Needs a live session, finite values, a scale in 0.5..4.0 and offsets of at most 10_000
        // either way.
        if (
            !scale.isFinite() ||
            !offsetX.isFinite() ||
            !offsetY.isFinite() ||
            !(0.5 <= scale) ||
            !(scale <= 4.0) ||
            Math.abs(offsetX) > 10_000.0 ||
            Math.abs(offsetY) > 10_000.0
        ) {
            throw Media3FeedNativeException(
                "av_feed_invalid_value",
                "The native feed player value is invalid.",
            )
        }
    }

    fun setVolume(sessionId: String, volume: Double) {
        // Accepts 0.0 through 1.0; as with speed, it is heard only while the lease is CURRENT.
        if (!volume.isFinite() || !(0.0 <= volume) || !(volume <= 1.0)) {
            throw Media3FeedNativeException(
                "av_feed_invalid_value",
                "The native feed player value is invalid.",
            )
        }
        requireSession(sessionId).volume = volume
        synchronizeSession(sessionId)
    }

    /**
     * Skips sessions that are unknown or hold no lease.
     */
    private fun synchronizeSession(sessionId: String) {
        val session = sessions[sessionId] ?: return
        val lease = poolState.lease(sessionId) ?: return
        val role = lease.role
        val isCurrent = role == Media3FeedPlayerRole.CURRENT
        // Current and next players are prepared as soon as they have media.
        if (role == Media3FeedPlayerRole.CURRENT || role == Media3FeedPlayerRole.NEXT) {
            val player = slots[lease.slot].player
            if (player.mediaItemCount != 0 && player.playbackState == Player.STATE_IDLE) {
                player.prepare()
            }
        }
        val slot = slots[lease.slot]
        // Non-current players stay paused, muted and at speed 1.0; for a NEXT session with volume
        // 0.8, the player volume becomes 0. Looping applies in every role.
        val playWhenReady = isCurrent && session.playWhenReady
        val volume = if (isCurrent) session.volume else 0.0
        val speed = if (isCurrent) session.speed else 1.0
        val repeatMode = if (session.looping) Player.REPEAT_MODE_ONE else Player.REPEAT_MODE_OFF
        val player = slot.player
        // Each property is written only when it differs, so repeated synchronization issues no
        // player calls.
        if (player.repeatMode != repeatMode) {
            player.repeatMode = repeatMode
        }
        val playerVolume = volume.toFloat()
        if (player.volume != playerVolume) {
            player.volume = playerVolume
        }
        val playerSpeed = speed.toFloat()
        if (player.playbackParameters.speed != playerSpeed) {
            player.playbackParameters = PlaybackParameters(playerSpeed)
        }
        if (player.playWhenReady != playWhenReady) {
            player.playWhenReady = playWhenReady
        }
    }

    private fun updateBufferingState() {
        val hasCurrent = poolState.leases().any { it.role == Media3FeedPlayerRole.CURRENT }
        // The ticker runs only while not paused, a listener is set and some lease is CURRENT.
        val active = !paused && eventListener != null && hasCurrent
        val ticker = bufferingTicker
        val tick = ticker.tick
        // The ticker is changed only when the flag flips: off cancels the pending tick, and on
        // posts the first tick after 250 ms.
        if (ticker.active != active) {
            ticker.active = active
            if (!active) {
                ticker.removeCallbacks(tick)
                ticker.scheduled = false
                return
            }
            if (active && !ticker.scheduled) {
                ticker.scheduled = true
                ticker.postDelayed(tick, 250L)
            }
        }
    }

    private fun emit(event: Map<String, Any?>) {
        eventListener?.invoke(event)
    }

    private fun emitBufferingUpdates() {
        // Emits one buffering event per CURRENT lease, carrying that slot player's buffered
        // position.
        for (lease in poolState.leases()) {
            if (lease.role != Media3FeedPlayerRole.CURRENT) continue
            emit(
                mapOf(
                    "sessionId" to lease.sessionId,
                    "event" to "buffering",
                    "bufferedPosition" to slots[lease.slot].player.bufferedPosition,
                ),
            )
        }
    }

    /**
     * Slot players report here with the identity they were attached with; the handler checks it
     * against the shared sessions and pool state.
     */
    private fun handleSlotEvent(identity: Media3FeedSlotIdentity, event: Media3FeedSlotEvent) {
        slotEventHandler.handle(identity, event)
    }

    /**
     * Entry points call this directly or through requireSession; off the main thread, check throws
     * IllegalStateException.
     */
    private fun checkMainThread() {
        check(Looper.myLooper() == Looper.getMainLooper()) {
            "Media3 feed player must be called on the main thread."
        }
    }
}

package app.browsing

import androidx.media3.common.MediaItem
import androidx.media3.session.CommandButton
import app.content.model.MediaItemRequest

/**
 * Resolves what the player plays: items from their ids, the speed and buttons for an item, and the
 * item and queue stored from the last session.
 */
interface PlayerUseCases {

    /**
     * A playable item for the request, or null when none can be built.
     */
    suspend fun fetchPlayerContent(mediaItemRequest: MediaItemRequest): MediaItem?

    /**
     * The playback speed and the custom buttons for an item of the given id and media type.
     */
    suspend fun getPlayerSpeedAndCommands(
        id: String,
        type: Int,
        playingAd: Boolean = false,
    ): Pair<Float, List<CommandButton>>

    /**
     * The item stored when playback last changed, resolved again, or null when none is stored.
     */
    suspend fun getInitialState(): MediaItem?

    /**
     * The cached queue, resolved again.
     */
    suspend fun getInitialQueueState(): List<MediaItem>

    /**
     * Like fetchPlayerContent, but an item that cannot be built is an error.
     */
    suspend fun toMediaItem(mediaItemRequest: MediaItemRequest): MediaItem =
        fetchPlayerContent(mediaItemRequest)
            ?: throw IllegalStateException("No playable item for ${mediaItemRequest.mediaId}")
}

package app.seek

import android.os.Bundle
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Player
import app.browsing.action.AddToLast
import app.browsing.action.AddToNext
import app.browsing.action.Clear
import app.browsing.action.Move
import app.browsing.action.QueueAction
import app.browsing.action.Remove
import app.content.model.EpisodeFilter
import fi.pridarel.browsing.domain.entity.ItemType

/**
 * Builds the items a controller sends to the player service and applies queue edits to a
 * controller's player. The service resolves each item from its id and the request extras "type"
 * (3 podcast episode, 4 radio) and "playlist" (an EpisodeFilter name).
 */
object SeekHelper {

    /**
     * Null for item types the player cannot play.
     */
    fun create(contentId: String, type: ItemType, playlist: EpisodeFilter?): MediaItem? {
        val mediaType = when (type) {
            ItemType.PODCAST_EPISODE -> MediaMetadata.MEDIA_TYPE_PODCAST_EPISODE
            ItemType.RADIO, ItemType.CHANNEL -> MediaMetadata.MEDIA_TYPE_RADIO_STATION
            else -> return null
        }
        return MediaItem.Builder()
            .setMediaId(contentId)
            .setRequestMetadata(buildRequestMetadata(mediaType, playlist))
            .setMediaMetadata(
                if (mediaType == MediaMetadata.MEDIA_TYPE_PODCAST_EPISODE) buildFilteredMetadata(playlist)
                else buildMetadata()
            )
            .build()
    }

    /**
     * The request extras the service resolves an item from: its media type and playlist name.
     */
    fun buildRequestMetadata(mediaType: Int, playlist: EpisodeFilter?): MediaItem.RequestMetadata =
        MediaItem.RequestMetadata.Builder().setExtras(Bundle().apply {
            putInt("type", mediaType)
            playlist?.let { putString("playlist", it.name) }
        }).build()

    /**
     * Metadata of a stored podcast episode; the playlist name goes to the extras when there is one.
     */
    fun buildFilteredMetadata(playlist: EpisodeFilter?): MediaMetadata =
        MediaMetadata.Builder()
            .setMediaType(MediaMetadata.MEDIA_TYPE_PODCAST_EPISODE)
            .setExtras(Bundle().apply { playlist?.let { putString("playlist", it.name) } })
            .build()

    /**
     * Metadata of a stored radio channel.
     */
    fun buildMetadata(): MediaMetadata =
        MediaMetadata.Builder()
            .setMediaType(MediaMetadata.MEDIA_TYPE_RADIO_STATION)
            .build()

    fun findQueueItem(player: Player, mediaId: String): MediaItem? =
        queueIndexOf(player, mediaId).takeIf { it != -1 }?.let { player.getMediaItemAt(it) }

    /**
     * Items are found by media id; an id not in the queue leaves the queue as it is.
     */
    fun applyAction(player: Player, action: QueueAction) {
        when (action) {
            is Move -> {
                val from = queueIndexOf(player, action.fromMediaId)
                val to = queueIndexOf(player, action.toMediaId)
                if (from != -1 && to != -1) player.moveMediaItem(from, to)
            }

            is Remove -> {
                val index = queueIndexOf(player, action.contentId)
                if (index != -1) player.removeMediaItem(index)
            }

            is Clear -> player.clearMediaItems()

            is AddToLast -> create(action.contentId, ItemType.PODCAST_EPISODE, null)?.let {
                player.addMediaItem(it)
            }

            is AddToNext -> create(action.contentId, ItemType.PODCAST_EPISODE, null)?.let {
                player.addMediaItem(player.currentMediaItemIndex + 1, it)
            }
        }
    }

    fun applyQueueAction(player: Player, action: QueueAction) = applyAction(player, action)

    private fun queueIndexOf(player: Player, mediaId: String): Int =
        (0 until player.mediaItemCount).firstOrNull { player.getMediaItemAt(it).mediaId == mediaId } ?: -1
}

package app.seek

import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Player
import media.MediaType

// Flags of the items MediaItemFactory builds: the media type is 3 (podcast episode) or 4 (radio
// station), and the extras carry "free", "sample", "startPos" and "publicationDate".

fun MediaItem.isRadio(): Boolean = mediaMetadata.mediaType == MediaMetadata.MEDIA_TYPE_RADIO_STATION

/**
 * Podcast episodes are served by Richie and carry its mime type.
 */
fun MediaItem.isRichie(): Boolean = localConfiguration?.mimeType == "audio/richie-podcast"

fun MediaItem.isFree(): Boolean = mediaMetadata.extras?.getBoolean("free", false) ?: false

fun MediaItem.isSample(): Boolean = mediaMetadata.isSample()

/**
 * The stored resume position in milliseconds, 0 when there is none.
 */
fun MediaItem.startTime(): Long = mediaMetadata.extras?.getLong("startPos", 0L) ?: 0L

fun MediaMetadata.publicationDate(): String = extras?.getString("publicationDate") ?: ""

/**
 * A live video stream, by the media type its analytics data carries (under "key_type"); the
 * player plays audio only.
 */
fun MediaItem.isLiveStream(): Boolean =
    mediaMetadata.extras?.getString("key_type") == MediaType.VIDEO_LIVE.value

/**
 * A radio station plays live.
 */
val MediaItem.isLive: Boolean
    get() = isRadio()

/**
 * Only podcast episodes have a position to seek to and to store.
 */
val MediaItem.isSeekable: Boolean
    get() = mediaMetadata.mediaType == MediaMetadata.MEDIA_TYPE_PODCAST_EPISODE

object SeekEligibility {
    fun isSeekable(mediaItem: MediaItem): Boolean = mediaItem.isSeekable
}

object QueueUtils {
    /**
     * The player's playlist in order.
     */
    fun queueItems(player: Player): List<MediaItem> = List(player.mediaItemCount) { player.getMediaItemAt(it) }
}

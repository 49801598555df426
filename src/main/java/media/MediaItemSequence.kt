package media

import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import app.seek.isSample

/**
 * Podcast episodes have a next episode in their sequence; a live radio stream never ends.
 */
fun MediaItem.hasNextInSequence(): Boolean =
    mediaMetadata.mediaType == MediaMetadata.MEDIA_TYPE_PODCAST_EPISODE

/**
 * A sample ends at the paywall, so the next item is not started after it.
 */
fun MediaItem.isAutoplayBlocked(): Boolean = isSample()

package app.media

import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata

/**
 * True for podcast episodes, which MediaItemFactory marks with the podcast episode media type.
 */
fun MediaItem.isPodcast(): Boolean = mediaMetadata.mediaType == MediaMetadata.MEDIA_TYPE_PODCAST_EPISODE

/**
 * True for items that carry the "isAd" extra, that is items that are themselves an ad.
 */
fun MediaItem.isAd(): Boolean = mediaMetadata.extras?.getBoolean("isAd", false) ?: false

/*
 * Converts a MediaItem's request extras into a MediaItemRequest holding the id, the type and an
 * optional episode filter.
 */
package app.content.model

import timber.log.Timber
import androidx.media3.common.MediaItem

internal fun MediaItem.toMediaItemRequest(): MediaItemRequest {
    val extras = requestMetadata.extras
    // Falls back to type 3 when the extras are missing or unreadable
    val mediaType = runCatching { extras!!.getInt("type", 3) }.getOrDefault(3)
    // Playlist is null when the extra is absent or does not name an EpisodeFilter constant,
    // because valueOf throws and runCatching turns that into null.
    val playlist = runCatching {
        extras?.getString("playlist")?.let { playlist -> EpisodeFilter.valueOf(playlist) }
    }.getOrNull()

    Timber.v("MediaItem.toRequest: mediaId=$mediaId, mediaType=$mediaType, playlist=$playlist")
    return MediaItemRequest(mediaId, mediaType, playlist)
}

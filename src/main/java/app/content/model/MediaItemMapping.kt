package app.content.model

import Eh.a_2
import i2.G_2

internal fun G_2.toMediaItemRequest(): MediaItemRequest {
    val extras = F.A
    // Falls back to type 3 when the extras are missing or unreadable
    val mediaType = runCatching { extras!!.getInt("type") }.getOrDefault(3)
    // valueOf is case-sensitive; an absent or unknown name yields null instead of throwing.
    val playlist = runCatching {
        extras?.getString("playlist")?.let { playlist -> EpisodeFilter.valueOf(playlist) }
    }.getOrNull()

    a_2.a.m("MediaItem.toRequest: mediaId=$t, mediaType=$mediaType, playlist=$playlist")
    return MediaItemRequest(t, mediaType, playlist)
}

package app.content.model

/**
 * Parsed id + type from a MediaItem
 */
data class MediaItemRequest(val mediaId: String, val mediaType: Int, val playlist: EpisodeFilter?) {
    fun isPodcast(): Boolean {
        // Only type 4 counts as a podcast; other values, including the mapping fallback 3, do not.
        return mediaType == 4
    }

    /**
     * Type 4 is the radio station media type.
     */
    val isRadio: Boolean
        get() = mediaType == 4
}

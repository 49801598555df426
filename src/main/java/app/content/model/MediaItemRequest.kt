package app.content.model

/**
 * Parsed id + type from a MediaItem
 */
data class MediaItemRequest(val mediaId: String, val mediaType: Int, val playlist: EpisodeFilter?) {
    fun isPodcast(): Boolean {
        // Type 3, the mapping fallback, is the podcast episode media type.
        return mediaType == 3
    }

    /**
     * Type 4 is the radio station media type.
     */
    val isRadio: Boolean
        get() = mediaType == 4
}

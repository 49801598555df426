package app.content.model

/**
 * The media item and the episode list that the next items in sequence are taken from.
 */
data class NextInSequenceContext(val id: String, val filter: EpisodeFilter)

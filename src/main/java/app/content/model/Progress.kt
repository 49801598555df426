package app.content.model

/**
 * Playback position and duration in milliseconds, with the ad state at that position.
 */
data class Progress(
    val currentPosition: Long,
    val duration: Long,
    val isLive: Boolean,
    val state: AdState = AdState.Idle,
) {
    /** The position as a part of the duration; null while the duration is unknown. */
    val fraction: Float?
        get() = if (duration > 0) currentPosition.toFloat() / duration else null
}

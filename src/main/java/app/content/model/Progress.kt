package app.content.model

/**
 * Playback position and duration in milliseconds, with the ad state at that position.
 */
data class Progress(
    val currentPosition: Long,
    val duration: Long,
    val isLive: Boolean,
    val state: AdState = AdState.Idle,
)

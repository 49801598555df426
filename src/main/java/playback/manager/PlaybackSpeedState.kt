/*
 * Pairs the current playback speed with an optional callback for changing it.
 */
package playback.manager

data class PlaybackSpeedState(
    val speed: Float,
    val change: ((Float) -> Unit)?,
)

package model

/**
 * Position and duration of the playing item in milliseconds, and whether a sleep timer runs.
 */
data class PlaybackProgress(
    val progress: Long,
    val duration: Long,
    val isSleepTimerOn: Boolean,
) {
    /** The played part between 0 and 1; null while the duration is unknown. */
    val fraction: Float?
        get() = if (duration > 0L) progress.toFloat() / duration else null
}

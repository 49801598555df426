/*
 * Playback failure carrying the server message and a category that callers can branch on.
 */
package video.player

class PlaybackException(
    override val message: String?,
    val type: PlaybackErrorType
) : Exception() {
    enum class PlaybackErrorType {
        STREAM_NOT_STARTED,
        NOT_AVAILABLE,
        UNDEFINED
    }
}

package modal

/**
 * Various playback states.
 */
enum class PlaybackState {
    /** Episode is currently playing */
    PLAYING,

    /** Episode is currently paused */
    PAUSED,

    /** No playback */
    NONE,
    /**
     * The trailing semicolon lets members follow the constants if ever added.
     */
    ;
}

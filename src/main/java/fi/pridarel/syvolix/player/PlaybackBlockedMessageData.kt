/*
 * Holds whether a playback-blocked message is shown and its text.
 */
package fi.pridarel.syvolix.player

data class PlaybackBlockedMessageData(
    val showMessage: Boolean,
    val message: String,
)

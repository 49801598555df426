/*
 * Logs the player's events to Log2.Player once this object is added as a Player.Listener: state
 * changes, playing changes and item transitions at debug level, errors at error level. It keeps no
 * state between events.
 */
package debug

import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import logging.Log2

/**
 * Writes the player's state changes to the player log.
 */
object PlayerLogger : Player.Listener {
    override fun onPlaybackStateChanged(playbackState: Int) {
        Log2.Player.debug("Playback state: $playbackState")
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        Log2.Player.debug("Is playing: $isPlaying")
    }

    override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
        // A null media item logs its id as "null".
        Log2.Player.debug("Media item transition: ${mediaItem?.mediaId}, reason $reason")
    }

    override fun onPlayerError(error: PlaybackException) {
        Log2.Player.error(error, "Player error: ${error.errorCodeName}")
    }
}

/*
 * Each case carries the value of one player listener callback, so callbacks can be passed on as
 * one sealed type and handled with a single when.
 */
package app.content.model

import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata

/**
 * Player listener callbacks, published as events.
 */
sealed class PlayerEvent {
    object Idle : PlayerEvent()
    data class MediaMetadataChanged(val mediaMetadata: MediaMetadata) : PlayerEvent()
    data class MediaItemTransition(val mediaItem: MediaItem) : PlayerEvent()
    data class IsPlayingChanged(val isPlaying: Boolean) : PlayerEvent()
    data class PlaybackStateChanged(val playbackState: Int) : PlayerEvent()
    data class PlayingAdChanged(val playingAd: Boolean) : PlayerEvent()
    /**
     * Carries the error's code name and number rather than the exception itself.
     */
    data class PlayerError(val errorCodeName: String, val errorCode: Int) : PlayerEvent()
}

package app.playback

import modal.ModalUiState

/**
 * The texts the player shows for the item it plays.
 */
object PlaybackInfo {

    fun descriptionOf(data: ModalUiState): String = data.description
}

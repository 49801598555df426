/*
 * Mirrors each playback-blocked state onto one shared dialog. When the state asks for a message,
 * the dialog text is replaced and the dialog is shown; otherwise the dialog is hidden.
 */
package fi.pridarel.syvolix.ui

import androidx.appcompat.app.AlertDialog
import fi.pridarel.syvolix.player.PlaybackBlockedMessageData as PlaybackBlockedMessage
import kotlinx.coroutines.flow.FlowCollector

class PlaybackBlockedCollector(private val dialog: AlertDialog) :
    FlowCollector<PlaybackBlockedMessage> {
    override suspend fun emit(value: PlaybackBlockedMessage) {
        applyPlaybackState(value)
    }

    private fun applyPlaybackState(state: PlaybackBlockedMessage) {
        val showMessage = state.showMessage
        val message = state.message
        // Every emission reuses the same dialog, so a shown message overwrites the previous one.
        if (showMessage) {
            dialog.setMessage(message)
            dialog.show()
        } else {
            dialog.hide()
        }
    }
}

/*
 * Builds the Media3 command buttons for the two seek actions. Each button holds a SessionCommand
 * whose action is the enum constant's name, with empty extras. The list is rebuilt on every read
 * of buttons.
 */
package app.seek

import android.os.Bundle
import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi
import androidx.media3.session.CommandButton
import androidx.media3.session.SessionCommand

@OptIn(UnstableApi::class)
object SeekCommands {
    enum class SeekAction(value: String) {
        REWIND("Kelaa Taaksepäin"),
        FORWARD("Kelaa Eteenpäin")
    }

    private fun buildButton(action: SeekAction): CommandButton {
        // Action strings are "REWIND" and "FORWARD", not the enum's constructor strings.
        val command = SessionCommand(action.name, Bundle.EMPTY)
        // Drawable resource ids of the button icons
        val icon = when (action) {
            SeekAction.REWIND -> 2131231089
            SeekAction.FORWARD -> 2131231125
        }
        val name = when (action) {
            SeekAction.REWIND -> "REWIND"
            SeekAction.FORWARD -> "FORWARD"
        }
        return CommandButton.Builder()
            .setSessionCommand(command)
            .setDisplayName(name)
            .setIconResId(icon)
            .build()
    }

    private val actions: List<SeekAction> = listOf(SeekAction.REWIND, SeekAction.FORWARD)

    val buttons: List<CommandButton>
        get() {
            // Order follows actions, so rewind comes first.
            return actions.map(::buildButton)
        }
}

/*
 * Builds the media notification's title and button row for a Media3 session. The notification
 * title is the item's title alone. The buttons are added in a fixed order: the session layout's
 * REWIND custom button, previous, play/pause, next, then the layout's FORWARD custom button. Each
 * built-in button appears only when the player offers a matching command.
 */
package fi.pridarel.syvolix.player

import android.content.Context
import android.os.Bundle
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Player
import androidx.media3.session.CommandButton
import androidx.media3.session.DefaultMediaNotificationProvider
import androidx.media3.session.MediaSession
import com.google.common.collect.ImmutableList
import fi.pridarel.syvolix.R

class CustomCommandLayoutProvider(private val context: Context) : DefaultMediaNotificationProvider(context) {

    /**
     * Only the title is used, so the notification title is null when the metadata carries no
     * title.
     */
    override fun getNotificationContentTitle(metadata: MediaMetadata): CharSequence? {
        return metadata.title
    }

    override fun getMediaButtons(
        session: MediaSession,
        playerCommands: Player.Commands,
        customLayout: ImmutableList<CommandButton>,
        showPauseButton: Boolean
    ): ImmutableList<CommandButton> {
        val flags = ImmutableList.Builder<CommandButton>()

        // Only the first REWIND button in the session layout is taken. If there is none, nothing
        // is added and the row starts at previous.
        customLayout
            .firstOrNull { it.sessionCommand?.customAction == "REWIND" }
            ?.let(flags::add)

        // Either previous command enables the button, but the button always issues
        // COMMAND_SEEK_TO_PREVIOUS_MEDIA_ITEM. Its extras set the compact-view index key to -1
        // rather than to a position.
        if (playerCommands.containsAny(Player.COMMAND_SEEK_TO_PREVIOUS, Player.COMMAND_SEEK_TO_PREVIOUS_MEDIA_ITEM)) {
            flags.add(
                CommandButton.Builder()
                    .setPlayerCommand(Player.COMMAND_SEEK_TO_PREVIOUS_MEDIA_ITEM)
                    .setIconResId(R.drawable.cactus_back_50_icon)
                    .setExtras(Bundle().apply { putInt("androidx.media3.session.command.COMPACT_VIEW_INDEX", -1) })
                    .setDisplayName(context.getString(R.string.notification_previous_button))
                    .build()
            )
        }

        // The single showPauseButton flag picks both the icon and the label, so the two always
        // agree.
        if (playerCommands.contains(Player.COMMAND_PLAY_PAUSE)) {
            val buttonText =
                if (showPauseButton) R.string.notification_pause_button
                else R.string.notification_play_button

            flags.add(
                CommandButton.Builder()
                    .setPlayerCommand(Player.COMMAND_PLAY_PAUSE)
                    .setIconResId(if (showPauseButton) R.drawable.cactus_pause_icon else R.drawable.cactus_play_icon_24)
                    .setExtras(Bundle().apply { putInt("androidx.media3.session.command.COMPACT_VIEW_INDEX", -1) })
                    .setDisplayName(context.getString(buttonText))
                    .build()
            )
        }

        // This mirrors the previous button: either next command enables it, it always issues
        // COMMAND_SEEK_TO_NEXT_MEDIA_ITEM, and it uses the platform's next icon.
        if (playerCommands.containsAny(Player.COMMAND_SEEK_TO_NEXT, Player.COMMAND_SEEK_TO_NEXT_MEDIA_ITEM)) {
            flags.add(
                CommandButton.Builder()
                    .setPlayerCommand(Player.COMMAND_SEEK_TO_NEXT_MEDIA_ITEM)
                    .setIconResId(android.R.drawable.ic_media_next)
                    .setExtras(Bundle().apply { putInt("androidx.media3.session.command.COMPACT_VIEW_INDEX", -1) })
                    .setDisplayName(context.getString(R.string.notification_next_button))
                    .build()
            )
        }

        // FORWARD is added last, so it sits at the end of the row after next.
        customLayout
            .firstOrNull { it.sessionCommand?.customAction == "FORWARD" }
            ?.let(flags::add)

        // The built list keeps insertion order, which becomes the left-to-right order of the
        // buttons.
        return flags.build()
    }
}

/*
 * Shows the "next in sequence" part of a playlist screen, driven by a
 * PlaylistViewModel.PlaylistState. NextInSequenceView picks what to draw from the state. A Success
 * state goes to NextInSequenceSuccess, which draws the header and then either an empty-content
 * message or NextInSequenceList. A loading state shows a spinner. The composables perform no
 * actions themselves: row taps and the add-to-queue button only build PlayAction or AddToLast
 * values and pass them to the caller's callbacks.
 */
package player.playlist

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import app.browsing.action.AddToLast as AddToLastAction
import app.browsing.action.Play as PlayAction
import app.browsing.action.QueueAction
import app.dimens.Dimens
import app.ui.components.LoadingIndicator
import app.ui2.getPlaylistName
import fi.pridarel.browsing.domain.entity.ItemType
import ui.components.ListItem

@Composable
fun NextInSequenceHeader(state: PlaylistViewModel.PlaylistState.Success) {

    // The top padding is large and the other sides use the default, which sets the header apart
    // from whatever sits above it.
    val modifier = Modifier
        .padding(
            start = Dimens.paddingDefault,
            top = Dimens.paddingLarge,
            end = Dimens.paddingDefault,
            bottom = Dimens.paddingDefault
        )

    val headerText
        = state.playlist?.let {
        // The playlist name is passed as a format argument with ": " in front, so a playlist named
        // "News" yields ": News". With no playlist, the argument is empty.
        stringResource(R.string.next_in_playlist,
            ": " + getPlaylistName(it, state.podcast))
    } ?: stringResource(R.string.next_in_playlist, "")

    Text(
        modifier = modifier,
        text = headerText,
        color = Color.White,
        style = MaterialTheme.typography.titleMedium
    )
}

/**
 * Draws one ListItem and one divider for each entry in state.nextInSequence, in list order. Its
 * caller only uses it when that list is non-empty.
 */
@Composable
private fun NextInSequenceList(
    modifier: Modifier = Modifier,
    state: PlaylistViewModel.PlaylistState.Success,
    onEpisodeClick: (PlayAction) -> Unit = {},
    onEntryClick:  (QueueAction) -> Unit = {},
    removable: Boolean,
    ) {
    Column(modifier = modifier) {
        state.nextInSequence.forEach { entry ->
            ListItem(
                modifier = Modifier
                    .clickable {
                        // Every row builds a PlayAction with the fixed type PODCAST_EPISODE,
                        // whatever the entry is. The action carries the entry's id and the entry's
                        // own playlist, not the playlist in the state.
                        onEpisodeClick(
                            PlayAction(
                                contentId = entry.id,
                                itemType = ItemType.PODCAST_EPISODE,
                                playlist = entry.playlist
                            )
                        )
                    }
                    .padding(start = Dimens.paddingDefault),
                title = entry.displayName,
                subtitle = entry.summary,
                icon = entry.imageUrl,
                iconColor = Color.White
            ) {
                // The trailing add-to-queue button is drawn only when removable is true. When it
                // is false, rows have no trailing content.
                if (removable) {
                    // Disabling the button while entry.inQueue is true stops the same entry from
                    // being sent as AddToLast twice from this row. A click sends only the entry
                    // id.
                    IconButton(
                        onClick = {
                            onEntryClick(AddToLastAction(entry.id))
                        },
                        enabled = !entry.inQueue
                    ) {
                        // Dimmed when the entry is already queued
                        val addToQueueColor =
                            if (entry.inQueue) Color.White.copy(alpha = 0.2f)
                            else Color.White

                        Icon(
                            painterResource(R.drawable.outline_library_add_24),
                            contentDescription = "Lisää jonoon",
                            tint = addToQueueColor
                        )
                    }
                }
            }
            // A divider follows every entry, including the last one, so a list of 3 entries draws
            // 3 dividers.
            HorizontalDivider(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = Dimens.paddingDefault,
                        top = Dimens.paddingSmall,
                        bottom = Dimens.paddingSmall
                    ),
                color = Color(color = 0xFF797979)
            )
        }
    }
}

/**
 * The header is drawn in both branches, so the section title stays visible even when there are no
 * entries.
 */
@Composable
private fun NextInSequenceSuccess(
    modifier: Modifier = Modifier,
    state: PlaylistViewModel.PlaylistState.Success,
    onEpisodeClick: (PlayAction) -> Unit = {},
    onEntryClick: (QueueAction) -> Unit = {},
    removable: Boolean
    ) {
    Column(modifier = modifier.fillMaxWidth()) {

// Header
        NextInSequenceHeader(state)

        // An empty nextInSequence list shows the no_content_found text in place of the list.
        if (state.nextInSequence.isEmpty()) {
            Text(
                text = stringResource(R.string.no_content_found),
                modifier = Modifier.padding(horizontal = Dimens.paddingDefault),
                color = Color.White,
                style = MaterialTheme.typography.bodyMedium
            )
        } else {
            NextInSequenceList(
                modifier = Modifier.fillMaxWidth(),
                state = state,
                onEpisodeClick = onEpisodeClick,
                onEntryClick = onEntryClick,
                removable = removable
            )
        }
    }
}

/**
 * This is the public entry point. The modifier is passed to the Success layout or to the loading
 * indicator, and it is ignored when neither branch matches.
 */
@Composable
fun NextInSequenceView(
    modifier: Modifier = Modifier,
    state: PlaylistViewModel.PlaylistState,
    onEpisodeClick: (PlayAction) -> Unit = {},
    onEntryClick: (QueueAction) -> Unit = {},
    removable: Boolean
) {
    // Any PlaylistState other than Success or PlaylistLoading falls to the empty else branch, so
    // the section draws nothing at all, not even the header.
    when (state) {

// Success
        is PlaylistViewModel.PlaylistState.Success ->
            NextInSequenceSuccess(
                modifier,
                state = state,
                onEpisodeClick = onEpisodeClick,
                onEntryClick = onEntryClick,
                removable = removable
            )

// Loading
        is PlaylistViewModel.PlaylistState.PlaylistLoading ->
            LoadingIndicator(modifier.fillMaxWidth().padding(Dimens.paddingLoading))

        else -> {}
    }
}

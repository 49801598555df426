/*
 * Builds the queue part of a Compose list: a header row with a menu button, a message for an empty
 * queue, and draggable, deletable rows for the queued media items. The header keeps a local
 * expanded flag that opens a dialog, and choosing clear there sends ClearAction through onAction.
 * queueItems is a LazyListScope extension that passes the items to draggableItems, shifting their
 * indices by headerCount and keying each row by its media id. Tapping a row sends a PlayAction for
 * that media id, and deleting a row sends a RemoveAction for it.
 */
package player.playlist

import app.browsing.action.Clear as ClearAction
import app.browsing.action.Play as PlayAction
import app.browsing.action.QueueAction
import app.browsing.action.Remove as RemoveAction
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Button
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.window.Dialog
import androidx.media3.common.MediaItem
import components.DeletableItem
import ui.components.ListItem
import dragdrop.DragDropState
import dragdrop.draggableItems
import fi.pridarel.browsing.domain.entity.ItemType
import fi.pridarel.syvolix.R
import app.content.model.EpisodeFilter
import menu.MenuHeader
import app.dimens.Dimens
import media.displaySubtitle

@Composable
fun QueueHeader(
    modifier: Modifier = Modifier,
    enabled: Boolean,
    onAction: (QueueAction) -> Unit = {}
) {
    // The flag is held with remember, so it survives recomposition but not the composable leaving
    // the composition. The dialog below is shown only while it is true.
    val expanded = remember { mutableStateOf(false) }

    Row(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(
                start = Dimens.spacing16,
                end = Dimens.spacing16,
                top = Dimens.spacing16
            ),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = stringResource(id = R.string.heading_queue),
            color = Color.White,
            style = MaterialTheme.typography.titleMedium
        )

        // When enabled is false the button cannot be pressed, so the clear dialog cannot be
        // opened.
        Button(
            onClick = { expanded.value = true },
            enabled = enabled
        ) {
            Icon(imageVector = Icons.Filled.MoreVert, contentDescription = null)
        }
    }

    // Every way out of the dialog resets the flag: dismissing it, collapsing the header, or
    // clearing. Clearing calls onAction before it closes the dialog.
    if (expanded.value) {
        Dialog(
            onDismissRequest = { expanded.value = false },
        ) {
            MenuHeader(
                text = stringResource(id = R.string.action_clear_queue),
                onClear = { onAction(ClearAction); expanded.value = false },
                onCollapse = { expanded.value = false }
            )
        }
    }
}

@Composable
fun QueueEmptyView() {
    Text(
        text = stringResource(id = R.string.message_queue_empty),
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = Dimens.spacing16),
        color = Color.White,
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.bodyMedium
    )
}

/**
 * headerCount is passed as indexOffset, which shifts the index of every queue row by that amount.
 * For example, with a headerCount of 1, the first queued item gets offset index 1 rather than 0.
 */
fun LazyListScope.queueItems(
    list: List<MediaItem>,
    dragDropState: DragDropState,
    headerCount: Int,
    onClick: (PlayAction) -> Unit,
    onDelete: (QueueAction) -> Unit
) {
    draggableItems(
        list = list,
        dragDropState = dragDropState,
        indexOffset = headerCount,
        key = { _, item -> item.mediaId }
    ) { item, isDragging ->
        // Slightly enlarge the item while it is being dragged
        val scale by animateFloatAsState(if (isDragging) 1.05f else 1f, label = "")

        // A row being dragged gets a black background at 20% alpha, and every other row stays
        // transparent.
        DeletableItem(
            Modifier.background(
                color =
                    if (isDragging) {
                        Color.Black.copy(alpha = 0.2f)
                    } else {
                        Color.Transparent
                    }
            ),
            {
                ListItem(
                    modifier = Modifier
                        .padding(
                            start = Dimens.spacing16,
                            top = Dimens.verticalItemPadding,
                            bottom = Dimens.verticalItemPadding
                        )
                        .scale(scale)
                        .clickable {
                            // The action always uses PODCAST_EPISODE and EpisodeFilter.NONE,
                            // whatever the media item holds.
                            onClick(
                                PlayAction(
                                    item.mediaId,
                                    ItemType.PODCAST_EPISODE,
                                    EpisodeFilter.NONE
                                )
                            )
                        },
                    title = item.mediaMetadata.title?.toString() ?: "",
                    subtitle = item.mediaMetadata.displaySubtitle(),
                    icon = item.mediaMetadata.artworkUri?.toString() ?: "",
                    iconColor = Color.White
                ) {
                    // This icon has no content description, so accessibility services pass over
                    // it.
                    Icon(imageVector = Icons.Filled.Menu, contentDescription = null)
                }
            },
            { onDelete(RemoveAction(item.mediaId)) }
        )

        // The start padding matches the rows' start spacing, so the divider lines up with the item
        // content and not with the screen edge.
        Divider(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = Dimens.spacing16),
            color = Color(0xFF797979)
        )
    }
}

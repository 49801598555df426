package player.playlist

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.media3.common.MediaItem
import app.browsing.action.Move as MoveAction
import app.browsing.action.Play as PlayAction
import app.browsing.action.QueueAction
import app.dimens.Dimens
import app.ui.components.LoadingIndicator
import dragdrop.dragContainer
import kotlinx.coroutines.flow.map
import model.PlaybackProgress
import dragdrop.rememberDragDropState

/**
 * The playlist sheet: the state's error message, its loading indicator, or the playlist itself,
 * on a surface whose two top corners are rounded.
 */
@Composable
fun PlaylistScreen(
  modifier: Modifier = Modifier,
  state: PlaylistViewModel.UiState,
  onClosePlaylist: () -> Unit = { },
  onItemEvent: (PlayAction) -> Unit = { },
  onLongItemEvent: (QueueAction) -> Unit = { },
  onDraggingChange: (Boolean) -> Unit = { },
) {
  val surfaceModifier = modifier.fillMaxSize()
  val cornerRadius = 16f
  // Only the two top corners get the 16 radius; the bottom corners stay square.
  val shape = RoundedCornerShape(Dp(cornerRadius), Dp(cornerRadius))
  val backgroundColor: Color = MaterialTheme.colorScheme.onTertiary
  Surface(surfaceModifier, shape = shape, color = backgroundColor) {
    val boxModifier = Modifier
    Box(boxModifier, contentAlignment = Alignment.Center) {
      // Error and Success are matched by type and Loading by equality. Any other state draws
      // nothing in the box.
      if (state is PlaylistViewModel.UiState.UiStateError) {
        Text(
          stringResource(2131952433), boxModifier.align(Alignment.Center), color = Color.White,
          textAlign = TextAlign.Center,
        )
      } else if (state == PlaylistViewModel.UiState.UiStateLoading) {
        LoadingIndicator(boxModifier.align(Alignment.Center), false)
      } else if (state is PlaylistViewModel.UiState.Success) {
        PlaylistView(
          boxModifier.fillMaxHeight().align(Alignment.Center),
          state, onDraggingChange, onClosePlaylist, onItemEvent, onLongItemEvent,
        )
      }
    }
  }
}

/**
 * The row with the button that closes the playlist.
 */
@Composable
fun PlaylistTitle(modifier: Modifier = Modifier, onClosePlaylist: () -> Unit = { }) {
  Row(Modifier.fillMaxWidth()) {
    IconButton(onClick = { onClosePlaylist() }, modifier = modifier.minimumInteractiveComponentSize()) {
      Icon(imageVector = Icons.Filled.Close, contentDescription = null, tint = Color.White)
    }
  }
}

@Composable
private fun PlaylistView(
  modifier: Modifier = Modifier,
  uiState: PlaylistViewModel.UiState.Success,
  onDraggingChange: (Boolean) -> Unit,
  onClosePlaylist: () -> Unit,
  onItemEvent: (PlayAction) -> Unit = { },
  onLongItemEvent: (QueueAction) -> Unit,
) {
  val lazyListState = rememberLazyListState()
  // Sends the negation of canScrollBackward as read when the effect runs, each time either
  // scroll flag changes.
  LaunchedEffect(lazyListState.canScrollBackward, lazyListState.canScrollForward) {
    onDraggingChange(!lazyListState.canScrollBackward)
  }
  // items is created once, starts empty and survives recomposition. The first frame can therefore
  // show an empty queue before the effect below runs.
  val items = remember { mutableStateOf(emptyList<MediaItem>()) }
  // Overwrites the local list wholesale with the queue, discarding any swaps made by dragging
  // since the last run.
  LaunchedEffect(uiState.queueItems) {
    items.value = uiState.queueItems
  }
  // Swaps the two entries rather than shifting the ones between them. For example, with [a, b,
  // c, d], dragging a onto c gives [c, b, a, d]. If either key is absent, indexOfFirst returns -1
  // and the list access throws before MoveAction is sent.
  val onMove = { draggingItem: LazyListItemInfo, targetItem: LazyListItemInfo ->
    val mutableList = items.value.toMutableList()
    val targetIndex = mutableList.indexOfFirst { it.mediaId == targetItem.key.toString() }
    val draggingIndex = mutableList.indexOfFirst { it.mediaId == draggingItem.key.toString() }
    val item = mutableList[draggingIndex]
    mutableList[draggingIndex] = mutableList[targetIndex]
    mutableList[targetIndex] = item
    items.value = mutableList
    onLongItemEvent(MoveAction(draggingItem.key.toString(), targetItem.key.toString()))
  }
  val dragDropState = rememberDragDropState(lazyListState, onMove = onMove)
  // dragContainer uses the same dragDropState whose onMove edits items, and the list is driven by
  // the same lazyListState the scroll effect watches.
  LazyColumn(
    modifier.dragContainer(dragDropState),
    state = lazyListState,
    horizontalAlignment = Alignment.CenterHorizontally,
  ) {
    item {
      PlaylistTitle(onClosePlaylist = onClosePlaylist)
    }
    item {
      val currentItem: MediaItem? = uiState.currentMediaItem
      // The current-item slot is always added but renders nothing when currentItem is null.
      if (currentItem != null) {
        CurrentlyPlayingListItem(
          Modifier.padding(horizontal = Dimens.horizontalPadding),
          currentItem,
          // The list item reads the position as PlaybackProgress; the view model gives Progress.
          remember(uiState.currentProgress) {
            uiState.currentProgress.map { PlaybackProgress(it.currentPosition, it.duration, isSleepTimerOn = false) }
          },
        )
      }
    }
    if (uiState.queueEnabled) {
      // The header and the queue rows exist only while the queue is enabled. The header gets
      // whether the local list, not the state's queue, is non-empty.
      item {
        QueueHeader(enabled = items.value.isNotEmpty(), onAction = onLongItemEvent)
      }
      // Reads the local copy, so the empty placeholder tracks drag edits, not the state directly.
      if (items.value.isEmpty()) {
        item { QueueEmptyView() }
      } else {
        queueItems(items.value, dragDropState, 3, onItemEvent, onLongItemEvent)
      }
    }
    item {
      NextInSequenceView(
        state = uiState.nextInSequence, onEpisodeClick = onItemEvent, onEntryClick = onLongItemEvent,
        removable = uiState.queueEnabled,
      )
    }
  }
}

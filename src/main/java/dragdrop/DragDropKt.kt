/*
 * Long-press drag reordering for a lazy list, with the list container, each item and a scroll loop
 * all sharing one DragDropState. The container modifier passes gesture events into that state.
 * Each item reads the state's dragged and target indices to pick how it is drawn. Scroll amounts
 * the state sends through its channel are applied to the LazyListState by an effect tied to that
 * state.
 */
package dragdrop

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.zIndex

@OptIn(ExperimentalFoundationApi::class)
@Composable
public fun LazyItemScope.DraggableItem(
    dragDropState: DragDropState,
    index: Int,
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.(isDragging: Boolean) -> Unit
) {
    // The dragged item follows the pointer offset, and the target item follows the offset
    // animation. Both get zIndex 1 so they draw above their neighbours; every other item animates
    // its placement.
    val dragging = index == dragDropState.draggedIndex
    val draggingModifier = if (dragging) {
        Modifier
            .zIndex(1f)
            .graphicsLayer {
                translationY = dragDropState.draggingItemOffset
            }
    } else if (index == dragDropState.targetIndex) {
        Modifier
            .zIndex(1f)
            .graphicsLayer {
                translationY = dragDropState.offsetAnimation.value.toFloat()
            }
    } else {
        // Fades are off, so a reordered item only slides to its new slot.
        Modifier.animateItem(fadeInSpec = null, fadeOutSpec = null)
    }
    Column(modifier = modifier then draggingModifier) { content(dragging) }
}
/**
 * Drags start only after a long press. Consuming each change stops parent scrolling from taking
 * the same movement.
 */
public fun Modifier.dragContainer(dragDropState: DragDropState): Modifier {
    return pointerInput(dragDropState) {
        detectDragGesturesAfterLongPress(
            onDrag = { change, offset ->
                change.consume()
                dragDropState.onDrag(offset = offset)
            },
            onDragStart = { offset -> dragDropState.onDragStart(offset) },
            onDragEnd = { dragDropState.onDragInterrupted() },
            onDragCancel = { dragDropState.onDragInterrupted() }
        )
    }
}
/**
 * indexOffset shifts each item's index so it matches its position in the whole lazy list.
 */
public fun <T> LazyListScope.draggableItems(
    list: List<T>,
    dragDropState: DragDropState,
    contentType: String = "draggable",
    indexOffset: Int = 0,
    key: ((index: Int, item: T) -> Any)? = null,
    content: @Composable LazyItemScope.(item: T, isDragging: Boolean) -> Unit
) = items(
    count = list.size,
    key = key?.let { { index: Int -> key(index, list[index]) } },
    contentType = { contentType }
) { index ->
    val item = list[index]
    // With indexOffset 2, list[0] is compared with the drag state as index 2.
    DraggableItem(dragDropState, index + indexOffset) {
        content(item, it)
    }
}
@Composable
public fun rememberDragDropState(
    lazyListState: LazyListState,
    key: String = "draggable",
    onMove: (LazyListItemInfo, LazyListItemInfo) -> Unit
): DragDropState {
    val scope = rememberCoroutineScope()
    // A new state is built only when lazyListState changes, so key and onMove come from the
    // composition that built it.
    return remember(lazyListState) {
        DragDropState(lazyListState, scope, key, onMove)
    }.also {
        // Scrolls the list by each amount requested while dragging
        LaunchedEffect(key1 = it) {
            // receive suspends until a value arrives, and the loop ends only when the effect is
            // cancelled.
            while (true) {
                val diff = it.scrollChannel.receive()
                lazyListState.scrollBy(diff)
            }
        }
    }
}

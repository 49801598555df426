/*
 * Tracks a vertical drag-to-reorder gesture over a lazy list, using only visible items whose
 * content type equals contentType. onDragStart picks the item under the touch. onDrag adds up the
 * movement, swaps the item through onMove with any item its midpoint crosses, and sends overscroll
 * at the list edges to scrollChannel. onDragInterrupted springs the released item back into its
 * slot. The calls share draggedIndex, dragOffset and itemOffset, which are Compose state, so
 * readers of draggingItemOffset recompose as these change.
 */
package dragdrop

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

class DragDropState(
    private val state: LazyListState,
    private val scope: CoroutineScope,
    private val contentType: String,
    private val onMove: (LazyListItemInfo, LazyListItemInfo) -> Unit
) {
    var draggedIndex by mutableStateOf<Int?>(null)
        private set
    /**
     * Rendezvous channel: trySend succeeds only when a collector is already suspended waiting,
     * otherwise that overscroll value is dropped.
     */
    val scrollChannel = Channel<Float>()
    /**
     * Total finger movement along y since the drag started.
     */
    private var dragOffset by mutableFloatStateOf(0f)
    /**
     * Layout offset the dragged item had when the drag started; it is not updated after swaps.
     */
    private var itemOffset by mutableIntStateOf(0)
    var targetIndex by mutableStateOf<Int?>(null)
        private set
    var offsetAnimation = Animatable(0f)
        private set

    private val draggingItem: LazyListItemInfo?
        get() = itemsOfType.firstOrNull { it.index == draggedIndex }

    private val itemsOfType
        get() = state.layoutInfo.visibleItemsInfo.filter { it.contentType == contentType }

    /**
     * Gap between where the finger holds the item and where the list currently lays it out.
     * Example: picked at offset 100 and dragged 30 gives 30; after a swap lays it out at 160 it
     * gives 100 + 30 - 160 = -30, so it stays under the finger.
     */
    val draggingItemOffset: Float
        get() = draggingItem?.let { item ->
            itemOffset + dragOffset - item.offset
        } ?: 0f

    private val LazyListItemInfo.offsetEnd: Int
        get() = this.offset + this.size

    fun onDragStart(offset: Offset) {
        val offsetY = offset.y.toInt()
        // The range is inclusive, so a touch exactly on the border between two items picks the
        // earlier one in layout order.
        state.layoutInfo.visibleItemsInfo.firstOrNull { item -> item.contentType == contentType && offsetY in item.offset..item.offsetEnd }
            ?.also {
                draggedIndex = it.index
                itemOffset = it.offset
            }
    }

    fun onDragInterrupted() {
        draggedIndex?.let {
            // targetIndex stays set until the spring finishes, marking which item offsetAnimation
            // belongs to.
            targetIndex = it
            // Read before the resets below, which would turn it into 0.
            val startOffset = draggingItemOffset
            scope.launch {
                offsetAnimation.snapTo(startOffset)
                offsetAnimation.animateTo(0f, spring(stiffness = Spring.StiffnessMediumLow, visibilityThreshold = 1f))
                targetIndex = null
            }
        }

        dragOffset = 0f
        draggedIndex = null
        itemOffset = 0
    }

    fun onDrag(offset: Offset) {
        dragOffset += offset.y

        val draggingItem = draggingItem ?: return
        val startOffset = draggingItem.offset + draggingItemOffset
        val endOffset = startOffset + draggingItem.size
        // The swap target is the other item whose span contains the dragged item's visual
        // midpoint.
        val middleOffset = startOffset + (endOffset - startOffset) / 2f
        val middleInt = middleOffset.toInt()

        val targetItem = itemsOfType.find { item ->
            middleInt in item.offset..item.offsetEnd &&
                    draggingItem.index != item.index
        }
        if (targetItem != null) {
            // Swapping with the first visible item needs a scroll so the list keeps its anchor
            val scrollToIndex = if (targetItem.index == state.firstVisibleItemIndex) {
                draggingItem.index
            } else if (draggingItem.index == state.firstVisibleItemIndex) {
                targetItem.index
            } else {
                null
            }
            if (scrollToIndex != null) {
                scope.launch {
                    state.scrollToItem(scrollToIndex, state.firstVisibleItemScrollOffset)
                    onMove.invoke(draggingItem, targetItem)
                }
            } else {
                onMove.invoke(draggingItem, targetItem)
            }
            // Follows the item to the slot it was moved into, so later lookups by index find it.
            draggedIndex = targetItem.index
        } else {
            val overscroll = when {
                // Only the part past the viewport edge is sent: positive past the end when moving
                // down, negative past the start when moving up.
                dragOffset > 0 -> (endOffset - state.layoutInfo.viewportEndOffset).coerceAtLeast(0f)
                dragOffset < 0 -> (startOffset - state.layoutInfo.viewportStartOffset).coerceAtMost(0f)
                else -> 0f
            }
            if (overscroll != 0f) {
                scrollChannel.trySend(overscroll)
            }
        }
    }
}

package app.episode

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.gestures.DraggableAnchorsConfig
import ui.components.DragAnchor

// Anchors for a card that can only be swiped towards the end
@OptIn(ExperimentalFoundationApi::class)
fun EndAnchors(endOffset: Float): DraggableAnchorsConfig<DragAnchor>.() -> Unit = {
    DragAnchor.Center at 0f
    DragAnchor.End at endOffset
}

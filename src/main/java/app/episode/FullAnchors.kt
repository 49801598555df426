package app.episode

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.gestures.DraggableAnchorsConfig
import ui.components.DragAnchor

// Anchors for a card that can be swiped in both directions
@OptIn(ExperimentalFoundationApi::class)
fun FullAnchors(offset: Float): DraggableAnchorsConfig<DragAnchor>.() -> Unit = {
    DragAnchor.Start at -offset
    DragAnchor.Center at 0f
    DragAnchor.End at offset
}

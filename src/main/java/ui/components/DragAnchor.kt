package ui.components

/**
 * Rest positions of a card that is swiped sideways: centred, or pulled towards the start or the
 * end.
 */
enum class DragAnchor {
    Start,
    Center,
    End,
}

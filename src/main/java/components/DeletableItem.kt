package components

import androidx.compose.material3.SwipeToDismissBox
import androidx.compose.material3.rememberSwipeToDismissBoxState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * A row that the user swipes away to delete it; [onDelete] runs once the swipe settles dismissed.
 */
@Composable
fun DeletableItem(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
    onDelete: () -> Unit,
) {
    val state = rememberSwipeToDismissBoxState()
    SwipeToDismissBox(
        state = state,
        backgroundContent = {},
        modifier = modifier,
        onDismiss = { onDelete() },
    ) {
        content()
    }
}

/*
 * Renders a TextDisplayViewHolderData row as info text inside the supplied theme wrapper,
 * replacing the ComposeView content on each bind.
 */
package viewholder

import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView

class InfoTextDisplayViewHolder(parent: ViewGroup, private val theme: @Composable (@Composable () -> Unit) -> Unit) :
    rendering.ItemViewHolder(ComposeView(parent.context)) {

    override fun bindItem(item: ListItem) {
        // Other item types return early, leaving any earlier content in place.
        if (item !is TextDisplayViewHolderData) return
        composeView.setContent {
            theme { InfoTextView(item) }
        }
    }
}

/*
 * Renders a TextDisplayViewHolderData row through TitleDisplay at full width inside the supplied
 * theme, replacing the ComposeView content on each bind.
 */
package viewholder

import android.view.ViewGroup
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView

class TitleDisplayViewHolder(parent: ViewGroup, private val theme: @Composable (@Composable () -> Unit) -> Unit) :
    rendering.ItemViewHolder(ComposeView(parent.context)) {

    override fun bindItem(item: ListItem) {
        // Any other item type returns without calling setContent, so the holder keeps showing
        // whatever it was last bound to.
        if (item !is TextDisplayViewHolderData) return
        composeView.setContent {
            theme { TitleDisplay(modifier = Modifier.fillMaxWidth(), item) }
        }
    }
}

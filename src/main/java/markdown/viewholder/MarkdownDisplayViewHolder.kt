/*
 * Renders a markdown list item inside a ComposeView. Bind checks the item type, then sets Compose
 * content wrapped in the injected theme. It draws the markdown full width on the surface colour
 * with large body text, using the shared Markwon renderer.
 */
package markdown.viewholder

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.style.TextAlign
import app.dimens.Dimens
import app.ui.components.MarkdownText
import app.ui.text.AlignmentParser
import io.noties.markwon.Markwon
import viewholder.ListItem
import viewholder.ListViewHolder
import viewholder.MarkDownViewHolderData as MarkdownDisplayData

class MarkdownDisplayViewHolder(
    private val composeView: ComposeView,
    private val theme: @Composable (@Composable () -> Unit) -> Unit,
    private val markwon: Markwon
) : ListViewHolder(composeView) {

    override fun bind(item: ListItem) {
        // Items of any other type are ignored, so the view keeps whatever content it last showed.
        if (item !is MarkdownDisplayData) return
        // Each bind replaces the whole composition, so a recycled holder shows only the latest
        // item. When AlignmentParser returns null for the item's align value, the text falls back
        // to TextAlign.Start.
        composeView.setContent {
            theme {
                MarkdownText(
                    markdown = item.markdown,
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .background(MaterialTheme.colorScheme.surface)
                            .padding(Dimens.spacing16),
                    textAlign = AlignmentParser.parse(item.align) ?: TextAlign.Start,
                    style = MaterialTheme.typography.bodyLarge,
                    color = MaterialTheme.colorScheme.onSurface,
                    markwonRenderer = markwon,
                )
            }
        }
    }
}

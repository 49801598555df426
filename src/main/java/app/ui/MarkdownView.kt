/*
 * Shows a markdown item as full-width padded text, with typography, text color and link color read
 * from the Material theme inside the app theme wrapper.
 */
package app.ui

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import app.dimens.Dimens
import app.ui.components.MarkdownText
import app.ui.components.createMarkwon as markwonAll
import app.ui.text.AlignmentParser.parse as parseTextAlign
import theme.AppTheme
import viewholder.MarkDownViewHolderData as MarkdownDisplayData

@Composable
fun MarkdownView(item: MarkdownDisplayData, context: Context) {
    // MaterialTheme values read inside this block resolve from whatever AppTheme provides.
    AppTheme {
        // A null parse result for the item's align value falls back to TextAlign.Start, so missing
        // or unrecognised alignment starts at the leading edge.
        MarkdownText(
            markdown = item.markdown,
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(Dimens.spacing16),
            textAlign = parseTextAlign(item.align)
                    ?: TextAlign.Start,
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurface,
            linkTextColor = MaterialTheme.colorScheme.primary,
            markwonRenderer = markwonAll(context, 2131296256),
        )
    }
}

/*
 * Lays out one item's details as a centred column: a fixed drawable image, then an inner padded
 * column of text rows, with the caller's content last. Null optional strings leave out their rows,
 * and the description is Markdown that Markwon reduces to plain text.
 */
package ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import fi.pridarel.syvolix.R
import io.noties.markwon.Markwon

/**
 * The details of one item: artwork (a placeholder), title, subtitle, sticker, description,
 * disclaimer, then [content].
 */
@Composable
fun ContentDetailsView(
    modifier: Modifier,
    artworkModifier: Modifier,
    paddingModifier: Modifier,
    artwork: String?,
    title: String,
    subTitle: String,
    description: String,
    disclaimer: String?,
    sticker: String?,
    markwon: Markwon,
    content: @Composable ColumnScope.() -> Unit,
) {
    Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        // The artwork string is not loaded; it serves only as the image's content description.
        Image(
            painter = painterResource(R.drawable.ic_syvolix_placeholder),
            contentDescription = artwork,
            modifier = artworkModifier,
        )
        // The 16 dp top padding is applied after the caller's paddingModifier, so it adds to that
        // padding.
        Column(modifier = paddingModifier.padding(top = 16.dp)) {
            // A null sticker adds no Text at all, not an empty line; the disclaimer below works
            // the same way.
            sticker?.let { Text(text = it, style = MaterialTheme.typography.labelSmall) }
            Text(text = title, style = MaterialTheme.typography.titleLarge)
            Text(text = subTitle, style = MaterialTheme.typography.titleSmall)
            // toMarkdown parses the Markdown into styled text, and toString drops the styles, so
            // the text shows without markup or formatting.
            Text(text = markwon.toMarkdown(description).toString(), style = MaterialTheme.typography.bodyMedium)
            disclaimer?.let { Text(text = it, style = MaterialTheme.typography.bodySmall) }
            // The content runs in the inner column's scope, so it gets the same padding as the
            // text above it.
            content()
        }
    }
}

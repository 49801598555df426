/*
 * Draws an item's description as centered body text on a rounded, surface-colored card.
 */
package viewholder

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import app.dimens.Dimens

@Composable
fun InfoTextView(item: TextDisplayViewHolderData) {
    // Modifier order matters: the first 16 padding is a margin outside the card, clip and
    // background then shape the card, and the last 16 by 8 padding keeps text off its edges.
    Text(
        text = item.description,
        modifier = Modifier
            .padding(Dimens.spacing16)
            .clip(MaterialTheme.shapes.medium)
            .background(MaterialTheme.colorScheme.surface)
            .fillMaxWidth()
            .padding(horizontal = Dimens.spacing16, vertical = Dimens.spacing8),
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.bodyMedium.copy(color = MaterialTheme.colorScheme.onSurface)

    )
}

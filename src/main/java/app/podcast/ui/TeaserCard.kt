/*
 * Draws one teaser as a full-width column. The image url is worked out once per image map and
 * handed to CoverImage, and the whole padded area sends the item's navigate action to the listener
 * when tapped.
 */
package app.podcast.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import app.browsing.row.TeaserViewHolderData
import app.dimens.Dimens
import image.ImageKey
import ui.components.CoverImage
import viewholder.ItemActionListener

/**
 * A single highlighted item: its cover and title. A tap opens the item; the title of an item that
 * is playing or paused is highlighted.
 */
@Composable
fun TeaserCard(
    data: TeaserViewHolderData,
    clickListener: ItemActionListener,
    modifier: Modifier = Modifier,
) {
    // Keyed on data.images, so the lookup runs again only when the image map changes, not on every
    // recomposition, for example when isActive flips.
    val imageUrl = remember(data.images) {
        // A null map, or a null key from findClosest for the 720×720 target, leaves the url null,
        // and CoverImage gets null as it is.
        data.images?.let { images ->
            ImageKey.findClosest(images.keys, ImageKey(720, 720))?.let { images[it] }
        }
    }
    // clickable comes before padding, so the spacing16 padding lies inside the tappable area.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clickable { clickListener.onAction(data.navigateAction) }
            .padding(Dimens.spacing16),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Eight tenths of the column width, centred by the column's horizontal alignment.
        CoverImage(
            modifier = Modifier.fillMaxWidth(0.8f),
            url = imageUrl,
            sticker = data.sticker,
            title = data.title,
        )
        Text(
            text = data.title,
            style = MaterialTheme.typography.titleMedium,
            color = if (data.isActive) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
            textAlign = TextAlign.Center,
            modifier = Modifier.padding(top = Dimens.spacing8),
        )
    }
}

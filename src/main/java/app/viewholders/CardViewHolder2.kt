/*
 * Binds a single-row item to an image card: it loads the image with a placeholder, sets the badge
 * and the notification icon, and sends the item's navigate action on tap. bindInGrid runs the same
 * binding and then hides and clears the text details widget in a grid, or shows it with title and
 * description otherwise.
 */
package app.viewholders

import android.view.View
import android.widget.ImageView
import androidx.core.view.isVisible
import app.browsing.row.CapiSingleRowItem
import fi.pridarel.browsing.view.DynamicTextViewsWidget
import imagemap.loadImageMapPlaceholder
import imagemap.setLogo
import viewholder.ItemActionListener
import viewholder.ListItem
import viewholder.ListViewHolder

class CardViewHolder2(
    itemView: View,
    private val clickListener: ItemActionListener,
) : ListViewHolder(itemView) {

    private val imageView: ImageView = itemView.findViewById(R.id.image_view)
    private val detailsWidget: DynamicTextViewsWidget = itemView.findViewById(R.id.details_widget)
    private val badgeView: ImageView = itemView.findViewById(R.id.badge_view)
    private val statusIcon: ImageView = itemView.findViewById(R.id.notification_icon)

    init {
        // Clips the image to the view's outline.
        imageView.clipToOutline = true
    }

    private fun onCardClick(data: CapiSingleRowItem) {
        clickListener.onAction(data.navigateAction)
    }

    override fun bind(item: ListItem) {
        // Items of other types are ignored, which leaves the previous binding in place.
        if (item !is CapiSingleRowItem) return
        loadImageMapPlaceholder(imageView, item.images, placeholderImage = R.drawable.ic_resource_placeholder_b)
        imageView.contentDescription = item.title
        // The listener captures this item, so it is set again on each bind and a recycled card
        // never opens its earlier target.
        itemView.setOnClickListener { onCardClick(item) }
        setLogo(badgeView, item.sticker)
        statusIcon.isVisible = item.notification
    }

    fun bindInGrid(item: ListItem, showingInGrid: Boolean) {
        if (item !is CapiSingleRowItem) return
        bind(item)

        if (showingInGrid) {
            detailsWidget.visibility = View.GONE
            // Texts are cleared as well as hidden, so an earlier list bind's title and description
            // do not linger.
            detailsWidget.setTexts("", "")
        } else {
            detailsWidget.visibility = View.VISIBLE
            detailsWidget.setTexts(item.title, item.description)
        }
    }
}

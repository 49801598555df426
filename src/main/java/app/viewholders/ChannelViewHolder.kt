/*
 * Binds a CapiRowWithImage row into a list item with an image, a title, a subtitle and a tappable
 * icon, and turns taps into actions sent to the supplied ItemActionListener. bind ignores items of
 * any other type, so the views keep whatever they showed before. Tapping the row sends a play
 * action for the row's content id and type with no episode filter, while tapping the icon sends a
 * content action for the same id.
 */
package app.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import app.browsing.action.ContentAction
import app.browsing.action.Play as PlayAction
import app.browsing.row.CapiRowWithImage
import app.content.model.EpisodeFilter
import app.theme.resolveAttributeData
import imagemap.loadImageMap
import viewholder.ItemActionListener
import viewholder.ListItem
import viewholder.ListViewHolder

class ChannelViewHolder(itemView: View, private val onClickListener: ItemActionListener) : ListViewHolder(itemView) {
    private val image: ImageView = itemView.findViewById(R.id.icon)
    private val title: TextView = itemView.findViewById(R.id.title)
    private val subtitle: TextView = itemView.findViewById(R.id.subtitle)
    private val icon: ImageView = itemView.findViewById(R.id.details)
    /**
     * Both colours are resolved from the theme once, when the holder is created, and the title
     * uses the high tint only while the row's content is being played.
     */
    private val selectedColor = itemView.context.resolveAttributeData(R.attr.colorNeutralTintHigh)
    private val normalColor = itemView.context.resolveAttributeData(R.attr.colorNeutralTintMedium)

    override fun bind(item: ListItem) {
        image.clipToOutline = true
        if (item is CapiRowWithImage) bindData(item)
    }

    private fun bindData(data: CapiRowWithImage) {
        loadImageMap(image, data.images, placeholderImage = R.drawable.placeholder_episode)
        icon.isVisible = data.shouldShowListIcon
        if (data.shouldShowListIcon) icon.setColorFilter(selectedColor)
        title.text = data.title
        subtitle.text = data.description
        title.setTextColor(if (data.isContentBeingPlayed) selectedColor else normalColor)
        // Listeners are set again on each bind so that a recycled view acts on the current row's
        // data rather than on the row it showed before.
        itemView.setOnClickListener { onItemClick(data, it) }
        icon.setOnClickListener { onIconClick(data, it) }
    }

    private fun onItemClick(data: CapiRowWithImage, @Suppress("UNUSED_PARAMETER") view: View) =
            onClickListener.onAction(PlayAction(contentId = data.contentId, itemType = data.type, playlist = EpisodeFilter.NONE))

    private fun onIconClick(data: CapiRowWithImage, @Suppress("UNUSED_PARAMETER") view: View) =
            onClickListener.onAction(ContentAction(data.contentId))
}

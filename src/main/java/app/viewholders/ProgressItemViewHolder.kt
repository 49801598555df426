/*
 * Binds a CapiSingleRowItem into a row with an optional image, a watch progress bar, a title and a
 * subtitle, and sends a linked item action to the ItemActionListener when the row is tapped.
 * Finished items are faded and their progress bar is emptied, and the title colour marks an item
 * that is playing or paused. bind ignores items of any other type.
 */
package app.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import app.browsing.action.LinkedItemAction
import app.browsing.row.CapiSingleRowItem
import app.content.model.EpisodeFilter
import app.theme.resolveAttributeData
import fi.pridarel.browsing.domain.entity.ItemTarget
import imagemap.loadImageMap
import imagemap.setTextLogo
import viewholder.ItemActionListener
import viewholder.ListItem
import viewholder.ListViewHolder

class ProgressItemViewHolder(itemView: View, private val onClickListener: ItemActionListener) : ListViewHolder(itemView) {
    private val image: ImageView = itemView.findViewById(R.id.icon)
    private val progressBar: ProgressBar = itemView.findViewById(R.id.progressBar)
    private val title: TextView = itemView.findViewById(R.id.title)
    private val container: LinearLayout = itemView.findViewById(R.id.text_container)
    private val subtitle = itemView.findViewById<TextView>(R.id.subtitle)
    private val selectedColor = itemView.context.resolveAttributeData(R.attr.colorNeutralTintHigh)
    private val normalColor = itemView.context.resolveAttributeData(R.attr.colorNeutralTintMedium)

    override fun bind(item: ListItem) {
        image.clipToOutline = true
        if (item is CapiSingleRowItem) bindData(item)
    }

    private fun bindData(data: CapiSingleRowItem) {
        // The image view is hidden when the item has no images, which lets the text take the row's
        // full width.
        if (data.images != null) {
            image.visibility = View.VISIBLE
            loadImageMap(image, data.images, placeholderImage = R.drawable.placeholder_episode)
        } else {
            image.visibility = View.GONE
            loadImageMap(image, null)
        }
        setTextLogo(subtitle, data.sticker)
        // The bar runs from 0 to 100, so the percentage maps directly onto it.
        progressBar.max = 100
        progressBar.progress = data.progressPercent.toInt()
        title.text = data.title
        // An empty subtitle falls back to the description, and a non-empty one is shown as it is.
        subtitle.text = data.subtitle.takeIf { it.isNotEmpty() } ?: data.description
        itemView.setOnClickListener { onItemClick(data, it) }
        // Both branches set the alpha so that a recycled row doesn't keep the fade from an earlier
        // finished item. For a finished item, the progress is forced to 0, overriding the value
        // set above.
        if (data.finishedWatching) {
            image.alpha = 0.4f
            container.alpha = 0.4f
            progressBar.progress = 0
        } else {
            image.alpha = 1f
            container.alpha = 1f
        }
        // The colour is set on every bind, with the high tint for playing or paused content and
        // the medium tint otherwise.
        container.findViewById<TextView>(R.id.title).setTextColor(
                if (data.isPlayingOrPaused) selectedColor else normalColor
        )
    }

    private fun onItemClick(data: CapiSingleRowItem, @Suppress("UNUSED_PARAMETER") view: View) =
            openItem(data)

    private fun openItem(data: CapiSingleRowItem) =
            onClickListener.onAction(LinkedItemAction(
                    target = ItemTarget(data.type, data.contentId),
                    playlist = EpisodeFilter.NONE,
                    title = data.title,
            ))
}

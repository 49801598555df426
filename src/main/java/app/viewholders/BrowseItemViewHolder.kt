/*
 * Binds a LinkedPromoRow into a promo card: it loads the main image and a blurred background,
 * shows the link title, title and description, and sends clicks to the listener as a
 * LinkedItemAction. The row's thumbnails go into the nested promolist view through a new
 * CarouselViewHolder that shares this holder's pool, listener and lifecycle scope. bind ignores
 * items of any other type. onRecycled detaches the click listener, and the next bindData sets a
 * new one.
 */
package app.viewholders

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.RecyclerView
import app.browsing.action.LinkedItemAction
import app.browsing.row.MarcePromoRow as LinkedPromoRow
import app.content.model.EpisodeFilter
import com.bumptech.glide.Glide
import fi.pridarel.browsing.domain.entity.ItemTarget
import imagemap.loadBlurredBackground
import imagemap.loadImageMap
import java.util.Locale
import viewholder.ItemActionListener
import viewholder.ListItem
import viewholder.ListViewHolder

/**
 * View holder for a single browsing item containing one promo image and title sections.
 */
class BrowseItemViewHolder(
    itemView: View,
    private val viewHolderOnClickListener: ItemActionListener,
    private val sharedPool: RecyclerView.RecycledViewPool,
    private val lifecycleScope: LifecycleCoroutineScope
) : ListViewHolder(itemView) {

    private val titleView: TextView = itemView.findViewById(R.id.link_title)
    private val subtitleView: TextView = itemView.findViewById(R.id.title)
    private val descriptionView: TextView = itemView.findViewById(R.id.description)
    private val imageView: ImageView = itemView.findViewById(R.id.image)
    private val logoView: ImageView = itemView.findViewById(R.id.backgroundimage)
    /**
     * If the inflated layout has no promolist view, this is null and bindChildList skips the
     * nested list entirely.
     */
    private val childListView: View? = itemView.findViewById(R.id.promolist)

    private fun onItemClick(holder: BrowseItemViewHolder, data: LinkedPromoRow, view: View) {
        holder.openTarget(data)
    }

    /**
     * Builds an ItemTarget from the row's item type and media id, then sends it with no episode
     * filter and the row title as the action's label.
     */
    private fun openTarget(data: LinkedPromoRow) {
        // Open linked item
        val target = ItemTarget(data.itemType, data.mediaId)
        val filter = EpisodeFilter.NONE
        viewHolderOnClickListener.onAction(LinkedItemAction(target, filter, data.title))
    }

    private fun bindChildList(data: ListItem) {
        childListView?.let {
            // The nested view is made visible on each bind, and its background is forced
            // transparent after the carousel has bound.
            it.setVisibility(View.VISIBLE)
            // Bind the nested list through its own view holder
            CarouselViewHolder(it, sharedPool, viewHolderOnClickListener, lifecycleScope).bind(data)
            it.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    override fun bind(item: ListItem) {
        // Items of any other type are ignored, so the views keep whatever the last LinkedPromoRow
        // put there.
        if (item is LinkedPromoRow) {
            bindData(item)
        }
    }

    override fun onRecycled() {
        // Without this, a recycled view could still fire a click carrying the previous row's data.
        itemView.setOnClickListener(null)
    }

    fun bindData(data: LinkedPromoRow) {
        imageView.clipToOutline = true
        // Load images and background
        if (data.roundedImage) {
            loadImageMap(imageView, data.imageUrls)
        } else {
            loadImageMap(imageView, data.imageUrls, placeholderImage = R.drawable.placeholder)
        }
        val bgUrls = data.bgImageUrls
        // With no background URLs, logoView is cleared so it does not keep whatever an earlier
        // bind loaded.
        if (bgUrls.isNotEmpty()) {
            loadBlurredBackground(logoView, bgUrls)
        } else {
            Glide.with(logoView.context).clear(logoView)
        }

        // Show or hide texts
        if (data.linkTitle.isBlank()) {
            titleView.visibility = View.GONE
        } else {
            titleView.visibility = View.VISIBLE
        }

        if (data.title.isBlank()) {
            subtitleView.visibility = View.GONE
        } else {
            subtitleView.visibility = View.VISIBLE
        }

        // Locale.ROOT keeps the uppercased text the same on every device locale, so Turkish rules
        // do not turn "i" into a dotted capital.
        titleView.text = data.linkTitle.uppercase(Locale.ROOT)
        subtitleView.text = data.title
        descriptionView.text = data.description

        // The lambda captures this bind's data, so each bind replaces the listener so that it
        // opens the current row.
        itemView.setOnClickListener { onItemClick(this, data, it) }
        bindChildList(data.thumbnails)
    }
}

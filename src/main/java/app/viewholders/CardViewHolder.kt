/*
 * Binds a card item into a reused list row. bind only acts on CapiCardViewHolderData; bindData
 * fills the sticker, images, title and notification flag into three views and sets a click
 * listener that holds that data. A tap first reports tracking and then forwards the navigate
 * action. onRecycled removes the listener, so a pooled row does not keep the previous item.
 */
package app.viewholders

import android.view.View
import android.widget.ImageView
import app.browsing.row.CapiCardViewHolderData
import app.browsing2.GridTracker
import imagemap.loadImageMap
import imagemap.setLogo
import viewholder.ItemActionListener
import viewholder.ListItem
import viewholder.ListViewHolder

class CardViewHolder(itemView: View, private val clickListener: ItemActionListener) :
  ListViewHolder(itemView) {

  private val imageView = itemView.findViewById<ImageView>(R.id.imageView)
  private val thumbnailView = itemView.findViewById<ImageView>(R.id.imageView_thumbnails)
  private val badgeView = itemView.findViewById<ImageView>(R.id.icon_notifications)

  override fun bind(item: ListItem) {
    if (item is CapiCardViewHolderData) {
      bindData(item)
    }
  }

  override fun onRecycled() {
    itemView.setOnClickListener(null)
  }

  private fun bindData(data: CapiCardViewHolderData) {

    setLogo(badgeView, data.sticker)

    imageView.clipToOutline = true
    imageView.visibility = View.VISIBLE
    loadImageMap(
      imageView, data.images,
      placeholderImage = R.drawable.image_placeholder,
    )

    itemView.contentDescription = data.title

    // Both branches set visibility because rows are reused; if one were dropped, a row could keep
    // the previous item's thumbnail or badge.
    if (data.notification) {
      thumbnailView.visibility = View.VISIBLE
    } else {
      thumbnailView.visibility = View.GONE
    }
    if (data.sticker != null) {
      badgeView.visibility = View.VISIBLE
    } else {
      badgeView.visibility = View.GONE
    }

    itemView.setOnClickListener {
      handleClick(data)
    }
  }

  /**
   * Tracking runs before navigation. Each step is skipped on its own when its action is null, so a
   * card with only a navigate action still navigates.
   */
  private fun handleClick(data: CapiCardViewHolderData) {
    data.gridClickEventAction?.let { eventAction ->
      GridTracker.trackContentClick(eventAction, data.title, data.surfRecommendationId)
    }
    data.navigateAction?.let {
      clickListener.onAction(it)
    }
  }
}

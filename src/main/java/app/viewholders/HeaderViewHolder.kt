/*
 * Shows a search category header with a title and an image, and opens the category's link when
 * tapped.
 */
package app.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.browsing.action.OpenLinkAction
import app.browsing.row.SearchCategoryContent
import imagemap.loadImage
import viewholder.ItemActionListener
import viewholder.ListItem
import viewholder.ListViewHolder

internal class HeaderViewHolder(
  itemView: View,
  titlePadding: Pair<Int, Int>,
  private val clickListener: ItemActionListener,
) : ListViewHolder(itemView) {

  private val titleView = itemView.findViewById<TextView>(R.id.title_tv)
  private val imageView = itemView.findViewById<ImageView>(R.id.imageView)

  init {
    // The first value of the pair becomes left padding and the second right padding; top and
    // bottom are forced to 0.
    titleView.setPadding(titlePadding.first, 0, titlePadding.second, 0)
  }

  override fun bind(item: ListItem) {
    if (item is SearchCategoryContent) {
      titleView.text = item.title

      loadImage(imageView, item.image)

      itemView.setOnClickListener {
        // When a category has no target, the row can still be clicked but the tap does nothing.
        val target = item.target ?: return@setOnClickListener
        clickListener.onAction(OpenLinkAction(target))
      }
    }
  }
}

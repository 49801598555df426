/*
 * Shows a title and an HTML description in a row. Whichever is empty is hidden, and links in the
 * description can be tapped.
 */
package app.viewholders

import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import viewholder.ListItem
import viewholder.ListViewHolder
import viewholder.TextDisplayViewHolderData as TextDisplayData

class TextBlockViewHolder(itemView: View) :
  ListViewHolder(itemView) {

  private val titleView = itemView.findViewById<TextView>(R.id.title_tv)
  private val bodyView = itemView.findViewById<TextView>(R.id.description_tv)

  override fun bind(item: ListItem) {
    if (item is TextDisplayData) {
      bindText(item)
    }
  }

  private fun bindText(item: TextDisplayData) {
    titleView.visibility =
      if (item.title.isNotEmpty()) View.VISIBLE
      else View.GONE
    bodyView.visibility =
      if (item.description.isNotEmpty()) View.VISIBLE
      else View.GONE

    titleView.text = item.title
    // FROM_HTML_MODE_COMPACT separates block elements with single line breaks, and the resulting
    // Spanned keeps link spans.
    bodyView.text =
      @Suppress("DEPRECATION")
      Html.fromHtml(item.description, Html.FROM_HTML_MODE_COMPACT)

    // Without LinkMovementMethod, links in the description would be drawn but would not respond to
    // taps.
    bodyView.movementMethod = LinkMovementMethod.getInstance()
  }
}

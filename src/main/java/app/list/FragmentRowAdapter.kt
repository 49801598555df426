/*
 * Builds row holders for a list hosted in a fragment, using a smaller RowType mapping than
 * ContentRowAdapter and the grid composables for text content. Clicks on default cards go to the
 * fragment itself rather than to onClickListener. At bind time, cards learn whether the
 * RecyclerView currently uses a GridLayoutManager.
 */
package app.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.binding.ItemCardBinding
import app.ui.components.MarkdownTextView
import app.viewholders.CardViewHolder2
import app.viewholders.CategoryViewHolder
import app.viewholders.EpisodeViewHolder
import app.viewholders.PlaceholderViewHolder
import app.viewholders.TextBlockViewHolder
import viewholder.ListViewHolder
import viewholder.TitleDisplayViewHolder
import viewholder.ItemActionListener as ViewHolderOnClickListener
import fi.pridarel.syvolix.ui.SyvolixFragment
import logging.Log2
import markdown.viewholder.MarkdownDisplayViewHolder
import rows.BaseRowAdapter
import viewtype.RowType
import viewtype.RowType.*

class FragmentRowAdapter(private val recyclerView : RecyclerView,
                         private val syvolixFragment: SyvolixFragment,
                         private val onClickListener: ViewHolderOnClickListener) : BaseRowAdapter() {
    override fun createViewHolder(inflater : LayoutInflater, parent : ViewGroup, type : Int) : ListViewHolder? {

        return when (RowType.allTypes().find { it.viewTypeId() == type }) {
            // Requires syvolixFragment to implement ItemActionListener, or this cast throws
            // ClassCastException when a default card is created.
            CARD_DEFAULT -> CardViewHolder2(inflater.inflate(R.layout.generic_augmented_image_item, parent, false), syvolixFragment as ViewHolderOnClickListener)

            PODCAST_EPISODE_ROW -> EpisodeViewHolder(ComposeView(parent.context), onClickListener)
            MENU_ITEM -> CategoryViewHolder(ItemCardBinding.inflate(inflater, parent, false), onClickListener)
            // Text & markdown content
            TEXT_DISPLAY -> TextBlockViewHolder(inflater.inflate(R.layout.textview_item, parent, false))
            // Dividers are empty views whose layout params give zero width and a height of
            // divider_height_content in pixels.
            DIVIDER -> PlaceholderViewHolder(View(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(0, context.resources.getDimensionPixelOffset(R.dimen.divider_height_content))
            })
            MARKDOWN_DISPLAY -> {
                MarkdownDisplayViewHolder(ComposeView(parent.context), GridComposables.markdownContent, MarkdownTextView.createMarkwon(parent.context, 2131296256))
            }
            TITLE_DISPLAY -> TitleDisplayViewHolder(parent, GridComposables.titleContent)

            else -> {
                // Unknown or unmapped types are logged and rendered as an empty View.
                Log2.w("$type does not have viewholder.")
                PlaceholderViewHolder(View(parent.context))
            }
        }
    }

    override fun onBindViewHolder(holder: ListViewHolder, position: Int) {
        // The layout manager is read on every bind, so a switch between list and grid reaches each
        // card as it is rebound.
        if (holder is CardViewHolder2){
            // Card holders are told whether the list is shown as a grid
            val inGrid = recyclerView.layoutManager is GridLayoutManager
            // A null item is skipped in both branches, leaving the holder unbound.
            getItem(position)?.let { holder.bindInGrid(it, inGrid) }
        } else {
            getItem(position)?.let { holder.bind(it) }
        }
    }
}

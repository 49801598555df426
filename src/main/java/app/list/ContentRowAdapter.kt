/*
 * Maps each RowType view type to its holder for content screens and binds items by position.
 * createViewHolder turns the integer view type back into a RowType, then either inflates an XML
 * layout or wraps a new ComposeView. The nested list and browse holders all get the same
 * RecycledViewPool and lifecycle scope, so inner rows can reuse views and run coroutines tied to
 * the owner. The class is open so HeaderRowAdapter can replace single cases and fall back to this
 * mapping.
 */
package app.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.binding.ItemCardBinding
import app.podcast.ui.SeriesHeaderViewHolder
import app.tabcontainer.TabContainerViewHolder
import app.ui.components.MarkdownTextView
import app.viewholders.BrowseItemViewHolder
import app.viewholders.CarouselViewHolder
import app.viewholders.CategoryViewHolder
import app.viewholders.ChannelViewHolder
import app.viewholders.ClickableItemViewHolder
import app.viewholders.ComposeTeaserViewHolder
import app.viewholders.EpisodeViewHolder
import app.viewholders.HeaderViewHolder2
import app.viewholders.ListrowViewHolder
import app.viewholders.PlaceholderViewHolder
import app.viewholders.ProgressItemViewHolder
import app.viewholders.PromoViewHolder
import app.viewholders.SectionViewHolder
import app.viewholders.SortingViewHolder
import app.viewholders.TextBlockViewHolder
import viewholder.InfoTextDisplayViewHolder
import viewholder.ListViewHolder
import viewholder.TitleDisplayViewHolder
import viewholder.ItemActionListener as ViewHolderOnClickListener
import logging.Log2
import markdown.viewholder.MarkdownDisplayViewHolder
import rows.BaseRowAdapter
import viewtype.RowType
import viewtype.RowType.*

open class ContentRowAdapter(private val onClickListener : ViewHolderOnClickListener,
                         private val sharedPool: RecyclerView.RecycledViewPool,
                         private val lifecycleScope: LifecycleCoroutineScope) : BaseRowAdapter() {
    override fun createViewHolder(inflater : LayoutInflater, parent : ViewGroup, type : Int) : ListViewHolder? {
        // find scans all RowType values for a matching viewTypeId; an unknown id gives null, which
        // no case matches, so it falls to the else branch.
        return when (RowType.allTypes().find { it.viewTypeId() == type }) {
            ROW_WITH_IMAGE -> ChannelViewHolder(inflater.inflate(R.layout.channel_with_one_row, parent, false), onClickListener)
            ROW_WITH_TIME -> HeaderViewHolder2(inflater.inflate(R.layout.generic_one_row, parent, false))

            CARD_DEFAULT -> ProgressItemViewHolder(inflater.inflate(R.layout.grid_card_2, parent, false), onClickListener)
            // Inner lists and carousels share sharedPool, so holders that scroll out of one nested
            // list can be reused by another.
            INNER_ROWLIST -> ListrowViewHolder(inflater.inflate(R.layout.listrow, parent, false), sharedPool, onClickListener, lifecycleScope)
            CAROUSEL -> CarouselViewHolder(inflater.inflate(R.layout.channel_with_carousel, parent, false), sharedPool, onClickListener, lifecycleScope)
                
            // SeriesHeaderViewHolder takes the parent instead of an inflated view and gets its own
            // Markwon instance built from the parent's context.
            HEADER -> SeriesHeaderViewHolder(parent, onClickListener, MarkdownTextView.createMarkwon(parent.context, 2131296265))
            // Both MARCE types use the same holder class and differ only in the layout they
            // inflate.
            MARCE_SINGLE -> BrowseItemViewHolder(inflater.inflate(R.layout.generic_strip_item, parent, false), onClickListener, sharedPool, lifecycleScope)
            MARCE_FULL -> BrowseItemViewHolder(inflater.inflate(R.layout.generic_fullbleed_item, parent, false), onClickListener, sharedPool, lifecycleScope)

            LIST_HEADER_ROW -> SortingViewHolder(inflater.inflate(R.layout.listrow_header, parent, false), onClickListener)

            SHOW_MORE_LIST_DIVIDER -> ClickableItemViewHolder(inflater.inflate(R.layout.generic_show_more_item, parent, false), onClickListener)

            // Text & markdown content
            TEXT_DISPLAY -> TextBlockViewHolder(inflater.inflate(R.layout.textview_item, parent, false))
            // These text and title holders get their composable content from ContentComposables,
            // while FragmentRowAdapter passes GridComposables for the same types.
            TEXT_DISPLAY_INFO -> InfoTextDisplayViewHolder(parent, ContentComposables.infoTextContent)
            MARKDOWN_DISPLAY -> {
                MarkdownDisplayViewHolder(ComposeView(parent.context), ContentComposables.markdownContent, MarkdownTextView.createMarkwon(parent.context, 2131296256))
            }
            TITLE_DISPLAY -> TitleDisplayViewHolder(parent, ContentComposables.titleContent)

            // Search
            SEARCH_CATEGORY -> SectionViewHolder(inflater.inflate(R.layout.search_category_row, parent, false), onClickListener)

            // Tabs
            TAB_CONTAINER -> TabContainerViewHolder(ComposeView(parent.context), onClickListener)

            // Compose
            TEASER -> ComposeTeaserViewHolder(ComposeView(parent.context), onClickListener)
            PROMO -> PromoViewHolder(ComposeView(parent.context), onClickListener)
            PODCAST_EPISODE_ROW -> EpisodeViewHolder(ComposeView(parent.context), onClickListener)

            MENU_ITEM -> CategoryViewHolder(ItemCardBinding.inflate(inflater, parent, false), onClickListener)

            else -> {
                // An unmapped type is logged and gets an empty plain View, so the list still
                // renders; every branch returns a holder, never null.
                Log2.w("$type does not have viewholder.")
                PlaceholderViewHolder(View(parent.context))
            }
        }
    }

    // When getItem returns null the holder is not bound at all for this position.
    override fun onBindViewHolder(holder : ListViewHolder, position : Int) {
        getItem(position)?.let{holder.bind(it)}
    }
}

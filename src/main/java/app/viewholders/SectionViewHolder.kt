/*
 * Renders a search category result as a titled section: a two-column nested grid of its children
 * and a link line. The grid, its spacing and its ItemsAdapter are built once in init. Each bind
 * only replaces the adapter's items and sets the title, the link text and the link's click handler
 * again.
 */
package app.viewholders

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.browsing.action.OpenLinkAction
import app.browsing.row.SearchCategoryResult
import backend.config.toPx
import viewholder.ItemActionListener
import viewholder.ListItem
import viewholder.ListViewHolder

internal class SectionViewHolder(itemView: View, private val clickListener: ItemActionListener) :
  ListViewHolder(itemView) {

  private val titleView = itemView.findViewById<TextView>(R.id.title_tv)
  private val recyclerView = itemView.findViewById<RecyclerView>(R.id.list_rv)
  private val subtitleView = itemView.findViewById<TextView>(R.id.see_all_tv)

  init {
    val context = recyclerView.context
    val layoutManager = GridLayoutManager(context,2)
    // When this row detaches, the grid's child views are returned for reuse; the prefetch count of
    // 10 lets the nested list prepare that many children before the row scrolls into view.
    layoutManager.setRecycleChildrenOnDetach(true)
    recyclerView.layoutManager = layoutManager
    layoutManager.setInitialPrefetchItemCount(10)

    recyclerView.addItemDecoration(SpacingItemDecoration(6.toPx()))

    recyclerView.adapter = ItemsAdapter(itemView.context.getTitlePadding(), clickListener)
  }

  override fun bind(item: ListItem) {
    if (item is SearchCategoryResult) {
      bindData(item)
    }
  }

  private fun bindData(data: SearchCategoryResult) {
    titleView.text = data.title

    val adapter = recyclerView.adapter
    // The type check guards the cast; init installs an ItemsAdapter, and the private recyclerView
    // is not reassigned here.
    if (adapter is ItemsAdapter) adapter.setItems(data.children)

    subtitleView.text = data.linkTitle
    subtitleView.setOnClickListener {
      // Without a target the link stays visible but taps are ignored; the action gets the section
      // title and an empty map.
      val target = data.target ?: return@setOnClickListener
      clickListener.onAction(OpenLinkAction(target.target, data.title, emptyMap()))
    }
  }
}

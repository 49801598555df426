/*
 * Binds a row of cards to a horizontal nested RecyclerView fed by paging data, with an optional
 * clickable title and an optional gradient background. Each bind cancels the previous coroutine
 * job and starts a new one with two children: one submits pages to the adapter, and the other
 * watches load states to hide the row when the remote refresh ends with no items. Nested lists
 * share a recycled view pool, and recycling cancels the job so a reused holder stops collecting
 * the old row's data.
 */
package app.viewholders

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.paging.LoadState
import androidx.paging.cachedIn
import androidx.recyclerview.widget.RecyclerView
import app.browsing.action.OpenLinkAction
import app.browsing.row.CapiRowWithCards
import app.browsing2.GridTracker
import app.list.ContentAdapter
import app.recycler.StartSpacingItemDecoration
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import viewholder.ItemActionListener
import viewholder.ListItem
import viewholder.ListViewHolder
import logging.Log2

class CarouselViewHolder(
    itemView: View,
    sharedPool: RecyclerView.RecycledViewPool,
    private val clickListener: ItemActionListener,
    private val lifecycleScope: LifecycleCoroutineScope
) : ListViewHolder(itemView) {

    private val recyclerView: RecyclerView = itemView.findViewById(R.id.recycler_view)
    private val titleView: TextView = itemView.findViewById(R.id.row_title)
    private val adapter = ContentAdapter(clickListener)
    /**
     * This is the parent of both collectors for the current row, so cancelling it stops both.
     */
    private var job: Job? = null
    private var currentTitle: String = ""
    private val placeholderBackground = ContextCompat.getDrawable(itemView.context, R.drawable.rounded_neutral_shade_bright)

    init {
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = adapter
        recyclerView.setRecycledViewPool(sharedPool)
        recyclerView.itemAnimator = null
        val leftMargin = itemView.resources.getDimensionPixelSize(R.dimen.w_padding_horizontal_less)
        recyclerView.addItemDecoration(StartSpacingItemDecoration(
            leftMargin,
            itemView.resources.getDimensionPixelSize(R.dimen.w_spacing_medium)
        ))
    }

    private fun bindItem(item: CapiRowWithCards) {
        // Cancelling first keeps the previous row's flows from submitting data into this adapter
        // after a rebind.
        job?.cancel()
        job = lifecycleScope.launch {
            launch {
                item.data
                    .catch { Log2.error(it, "Failed to collect paging data.") }
                    .cachedIn(this)
                    .collectLatest { adapter.submitData(it) }
            }

            launch {
                adapter.loadStateFlow.collectLatest { loadStates ->
                    val refreshState = loadStates.mediator?.refresh
                    // The row is hidden only when the mediator's refresh has finished, reached the
                    // end of pagination and left the adapter empty. With no mediator the refresh
                    // state is null, so the row stays visible.
                    val isHidden = refreshState is LoadState.NotLoading
                            && refreshState.endOfPaginationReached
                            && adapter.itemCount == 0

                    if (isHidden) {
                        recyclerView.visibility = View.GONE
                        titleView.visibility = View.GONE
                    } else {
                        recyclerView.visibility = View.VISIBLE
                        titleView.visibility = if (item.title.isBlank()) View.GONE else View.VISIBLE
                    }
                }
            }
        }

        // The title starts hidden and is then shown below only when it is not blank.
        titleView.visibility = View.GONE
        titleView.text = item.title
        currentTitle = item.title

        if (item.title.isBlank()) {
            titleView.visibility = View.GONE
            // Clearing the listener for a blank title keeps a recycled view from opening the
            // previous row's link.
            titleView.setOnClickListener(null)
            titleView.isClickable = false
        } else {
            titleView.visibility = View.VISIBLE
            titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_chevron_right_copy_2_32w, 0)
            titleView.setOnClickListener { v -> onTitleClick(item, v) }
            titleView.isClickable = true
        }

        if (item.useGradientBG) {
            itemView.background = placeholderBackground
        } else {
            itemView.setBackgroundColor(Color.TRANSPARENT)
        }

        // The open event is sent only when the tracker reports this action as not yet tracked.
        if (GridTracker.isNotYetTracked(item.gridShowEventAction)) {
            GridTracker.trackGridOpen(item.gridShowEventAction, item.surfRecommendationId)
        }
    }

    private fun onTitleClick(item: CapiRowWithCards, v: View) {
        // Title taps do nothing when the row has no label link.
        item.labelLink?.let {
            clickListener.onAction(OpenLinkAction(it))
        }
    }

    override fun bind(item: viewholder.ListItem) {
        if (item is CapiRowWithCards) bindItem(item)
    }

    override fun onRecycled() {
        job?.cancel()
        // Setting the job to null means a later bind has nothing to cancel.
        job = null
        super.onRecycled()
    }
}

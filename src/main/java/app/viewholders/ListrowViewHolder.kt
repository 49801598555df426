/*
 * Binds a CapiListRow as a titled, paged vertical list. Each bind cancels the previous loadJob and
 * launches two children in the lifecycle scope. One feeds the row's paging flow into
 * ComposeRowAdapter, and the other watches the adapter's load states to switch between an empty
 * state with a spinning image and the list content. The RecyclerView is set up once in init with a
 * vertical layout and the shared view pool. onRecycled cancels the job so that a reused holder
 * stops collecting the old row's data.
 */
package app.viewholders

import android.graphics.Color
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.paging.LoadState
import androidx.paging.cachedIn
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.browsing.row.CapiListRow
import app.browsing2.GridTracker
import app.list.ComposeRowAdapter
import logging.Log2
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import viewholder.ItemActionListener
import viewholder.ListItem
import viewholder.ListViewHolder

/**
 * View holder for a single row with a list of vertically set elements (paged).
 */
class ListrowViewHolder(
    itemView: View,
    sharedPool: RecyclerView.RecycledViewPool,
    private val viewHolderOnClickListener: ItemActionListener,
    private val lifecycleScope: LifecycleCoroutineScope
) : ListViewHolder(itemView) {

    /**
     * Parent of both collector coroutines, so cancelling it stops both children together.
     */
    private var loadJob: Job? = null
    private val rootView = itemView

    // View holder with list
    private val recyclerView: RecyclerView = itemView.findViewById(R.id.horizontal_grid)
    private val titleView: TextView = itemView.findViewById(R.id.title)
    private val actionButton: TextView = itemView.findViewById(R.id.action_btn)
    private val loadingView: View = itemView.findViewById(R.id.loading_progress)
    private val imageView: ImageView = itemView.findViewById(R.id.loadingImage)
    private val adapter = ComposeRowAdapter(viewHolderOnClickListener)
    private var boundTitle = ""
    /**
     * Loaded once per holder and reused as the root background for rows that set useGradientBG.
     */
    private val placeholderDrawable = ContextCompat.getDrawable(itemView.context, R.drawable.background_splash)

    init {
        // Tells RecyclerView that adapter changes never resize the list view itself, so inserts
        // skip a full relayout.
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context).apply {
            orientation = RecyclerView.VERTICAL
        }
        recyclerView.setRecycledViewPool(sharedPool)
        recyclerView.adapter = adapter
    }

    private fun bindItem(item: CapiListRow) {
        // Cancel first so that a rebind never leaves the previous row's flow submitting pages into
        // the shared adapter.
        loadJob?.cancel()
        loadJob = lifecycleScope.launch {
            // Collect errors are logged and swallowed, and collectLatest drops an older PagingData
            // if a newer one arrives while submitData is still running.
            launch {
                item.data
                    .catch { e -> Log2.error(e, "Failed to collect paging data.") }
                    .cachedIn(this) // keep fetched pages cached for the lifetime of this scope
                    .collectLatest { data -> adapter.submitData(data) }
            }
            // The empty state needs three things: the mediator's refresh is NotLoading,
            // endOfPaginationReached is set, and the adapter holds zero items. A finished refresh
            // with no pages shows the spinning image. A null mediator or a refresh still Loading
            // fails the `is` check and falls to the content branch.
            launch {
                // Monitor loading states
                adapter.loadStateFlow.collectLatest { loadStates ->
                    // Monitor the state of the initial load of list
                    if (loadStates.mediator?.refresh is LoadState.NotLoading && (loadStates.mediator?.refresh as LoadState.NotLoading).endOfPaginationReached
                        && adapter.itemCount == 0) {
                        // no results
                        recyclerView.setVisibility(View.GONE)
                        titleView.setVisibility(View.GONE)
                        loadingView.setVisibility(View.GONE)
                        imageView.setVisibility(View.VISIBLE)
                        imageView.startAnimation(AnimationUtils.loadAnimation(imageView.context,
                            R.anim.rotate
                        ))
                        actionButton.setVisibility(View.GONE)
                    } else {
                        // the user should see some content
                        recyclerView.visibility = View.VISIBLE
                        // Even when content is shown, a blank title stays hidden.
                        titleView.visibility = if (item.title.isBlank()) View.GONE else View.VISIBLE
                        loadingView.visibility = View.VISIBLE
                        imageView.visibility = View.GONE
                        imageView.clearAnimation()
                        actionButton.visibility = View.VISIBLE
                    }
                }
            }
        }

        // Action button
        actionButton.setOnClickListener { onItemClick(item, this, it) }
        // The action button and title are reset on every bind, and the load-state collector then
        // sets them again on each emission.
        actionButton.visibility = View.GONE

        titleView.visibility = View.GONE
        titleView.text = item.title
        boundTitle = item.title

        // If the title is blank, the title view also drops any click listener left by an earlier
        // bind.
        titleView.isClickable = false
        if (item.title.isBlank()) {
            titleView.visibility = View.GONE
            titleView.setOnClickListener(null)
        } else {
            titleView.visibility = View.VISIBLE
        }

        imageView.startAnimation(AnimationUtils.loadAnimation(imageView.context,
            R.anim.rotate
        ))

        if (item.useGradientBG) {
            rootView.background = placeholderDrawable
        } else {
            rootView.setBackgroundColor(Color.TRANSPARENT)
        }

        // Tracks the grid open only when GridTracker reports the action as untracked, so rebinding
        // the same row does not report it again.
        if (GridTracker.isNotYetTracked(item.gridShowEventAction)) {
            GridTracker.trackGridOpen(
                action = item.gridShowEventAction,
                surfRecommendationId = item.surfRecommendationId,
            )
        }
    }

    private fun onItemClick(item: CapiListRow, holder: ListrowViewHolder, itemView: View) {
        // A row with no onClickAction makes the button click do nothing.
        val action = item.onClickAction ?: return

        holder.viewHolderOnClickListener.onAction(action)
    }

    override fun bind(item: ListItem) {
        if (item is CapiListRow) {
            bindItem(item)
        }
    }

    override fun onRecycled() {
        super.onRecycled()
        // Nulling the job after cancelling means the next bind's cancel call has nothing stale to
        // act on.
        loadJob?.cancel()
        loadJob = null
    }
}

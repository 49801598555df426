/*
 * Base fragment for a list page that shows content rows from a browsing view model, with
 * pull-to-refresh, a progress panel, an action row and an empty-state panel. onCreateView inflates
 * the binding, and onViewCreated configures the recycler, sets the adapter and starts collecting
 * page states. Each state from pagesFlow decides which panels are visible. Both pull-to-refresh
 * and the action button call reset, which asks the view model to refresh. The binding is valid
 * only between onCreateView and onDestroyView, so view work has to stay inside that window.
 */
package fi.pridarel.syvolix.ui.pageview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.annotation.MenuRes
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.ListPageBinding
import app.browsing.action.BrowseContentAction
import app.browsing.action.OpenSettings
import app.browsing.component.ContentState
import app.list.ContentRowAdapter
import app.theme.resolveAttributeData
import browsing.component.CapiBrowsingViewModel
import browsing.component.BrowsingComponent as PageContentQuery
import pagedlist.DiffListAdapter
import fi.pridarel.syvolix.R
import fi.pridarel.syvolix.ui.SyvolixActivity
import fi.pridarel.syvolix.ui.SyvolixFragment
import fi.pridarel.syvolix.ui.tintMenuIcons
import viewholder.ListItem
import viewholder.ListViewHolder
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import logging.Log2 as Logger

abstract class PageViewFragment : SyvolixFragment() {

    /**
     * Non-null only while the view exists; reading binding outside that window throws
     * NullPointerException from the !! operator.
     */
    private var _binding: ListPageBinding? = null
    protected val binding get() = _binding!!

    protected var adapter: DiffListAdapter<ListItem, ListViewHolder>? = null

    /**
     * Open so a subclass can supply its own view model; setPageQuery, reset and both collectors
     * all go through this property.
     */
    open val browsingViewModel: CapiBrowsingViewModel by viewModels()

    private fun addOptionsMenu(@MenuRes menuRes: Int) {
        // Throws ClassCastException if the host activity is not a MenuHost. Because the provider
        // is tied to viewLifecycleOwner at RESUMED, the menu is added on resume and removed when
        // the view goes below that state.
        val activity = requireActivity() as MenuHost
        activity.addMenuProvider(
            object : MenuProvider {
                override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                    // Clearing first means this page's menu replaces whatever items are already in
                    // the menu.
                    menu.clear()
                    menuInflater.inflate(menuRes, menu)
                    tintMenuIcons(menu, requireContext().resolveAttributeData(R.attr.colorOnSurface))
                }

                override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                    // Only the settings item is handled; returning false leaves any other item for
                    // other providers.
                    return when (menuItem.itemId) {
                        R.id.menu_settings -> {
                            actionViewModel.navigateTo(OpenSettings)
                            true
                        }
                        else -> false
                    }
                }
            },
            viewLifecycleOwner,
            Lifecycle.State.RESUMED
        )
    }

    private fun configureRefreshLayout() {
        // The spinner started by this gesture stops when the next page state reaches the collector
        // in startCollectingFlow.
        binding.refreshLayout.setOnRefreshListener {
            reset()
        }
    }

    /**
     * Replaces the binding set in onCreateView with one bound to an existing view.
     */
    protected fun bindView(view: View) {
        _binding = ListPageBinding.bind(view)
    }

    protected open fun configureRecyclerView() {
        val recyclerView = binding.recycler
        recyclerView.setHasFixedSize(true)
        // With no item animator, list updates from submitData are applied without change
        // animations.
        recyclerView.itemAnimator = null
        val layoutManager = object : LinearLayoutManager(binding.recycler.context) {
            // Index 0 is extra space on the start side and index 1 on the end side, in pixels,
            // laid out beyond the visible area.
            override fun calculateExtraLayoutSpace(state: RecyclerView.State, extraLayoutSpace: IntArray) {
                extraLayoutSpace[0] = 3
                extraLayoutSpace[1] = 3
            }
        }
        layoutManager.isItemPrefetchEnabled = true
        recyclerView.layoutManager = layoutManager
        // Pool limits are keyed by view type, so these caps only take effect if the adapter uses
        // these layout IDs as its view types.
        recyclerView.recycledViewPool.setMaxRecycledViews(R.layout.view_holder_small, 10)
        recyclerView.recycledViewPool.setMaxRecycledViews(R.layout.view_holder_show, 30)
        recyclerView.recycledViewPool.setMaxRecycledViews(R.layout.view_holder_poster_category_row, 30)
        recyclerView.recycledViewPool.setMaxRecycledViews(R.layout.view_holder_button, 20)
        recyclerView.setOnScrollChangeListener { _, _, _, _, _ ->
            try {
                // Refresh is allowed only while position 0 is the first visible item. For example,
                // with item 5 at the top it is disabled, and on an empty list the call returns -1,
                // which also disables it.
                binding.refreshLayout.isEnabled = layoutManager.findFirstVisibleItemPosition() == 0
            } catch (exception: IllegalStateException) {
                Logger.error(exception, "Failed to disable / enable swiperefreshlayout")
            }
        }
    }

    /**
     * Enable button in progress loading mode.
     * Button is disabled when known network error is occurred.
     */
    protected fun enableProgressButton() {
        binding.progress.button.isEnabled = true
    }

    protected fun disableProgressButton() {
        binding.progress.button.isEnabled = false
    }

    open fun setUpAdapter() {
        val recycledViewPool = binding.recycler.recycledViewPool
        // The adapter shares the recycler's view pool and gets the fragment's lifecycleScope, not
        // the view's.
        adapter = ContentRowAdapter(this@PageViewFragment, recycledViewPool, lifecycleScope)
        binding.recycler.adapter = adapter
    }

    fun showMenu(menuId: Int) {
        addOptionsMenu(menuId)
    }

    /**
     * Collection runs only while the view is RESUMED and restarts on each resume. collectLatest
     * cancels handling of an older state when a newer one arrives, and every state stops the
     * refresh spinner.
     */
    open fun startCollectingFlow() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                browsingViewModel.pagesFlow.collectLatest { contentState ->
                    binding.refreshLayout.isRefreshing = false
                    when (contentState) {
                        is ContentState.Content -> {
                            binding.recycler.isVisible = true
                            binding.actionRow.root.isGone = true
                            binding.emptyState.root.isGone = true
                            binding.progress.root.isGone = true
                            disableProgressButton()
                            // Does nothing if no adapter has been assigned.
                            adapter?.submitData(contentState.content)
                        }

                        // All panels keep the visibility the previous state gave them.
                        ContentState.Empty -> {
                            // No view changes for this state
                        }

                        is ContentState.Loading -> {
                            binding.recycler.isGone = true
                            binding.actionRow.root.isGone = true
                            binding.emptyState.root.isGone = true
                            binding.progress.root.isVisible = true
                            enableProgressButton()
                        }

                        is ContentState.Availability -> {
                            binding.recycler.isGone = true
                            binding.actionRow.root.isVisible = true
                            // The empty-state panel is shown only for a Network availability whose
                            // hasEpisodes is exactly true; for false or null it keeps its previous
                            // visibility.
                            if (contentState is ContentState.Availability.Network && contentState.hasEpisodes == true) {
                                binding.emptyState.root.isVisible = true
                            }
                            binding.progress.root.isGone = true
                            disableProgressButton()
                        }
                    }
                }
            }
        }
    }

    protected fun updateScreenTitle() {
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // The search text is a StateFlow, which skips the same text emitted again, so the
                // title is not reset for it.
                browsingViewModel.searchTextFlow.collectLatest {
                    ((activity) as? SyvolixActivity)?.title = (it)
                }
            }
        }
    }

    /** The layout resource the page was given by its subclass. */
    protected var layoutResource: Int = 0
        private set

    /**
     * Public setter for the privately settable layoutResource.
     */
    fun setLayoutResource(resId: Int) {
        layoutResource = resId
    }

    fun setPageQuery(pageContentQuery: PageContentQuery) {
        browsingViewModel.setQuery(pageContentQuery)
    }

    /**
     * Shared by the refresh gesture and the action button.
     */
    override fun reset() {
        browsingViewModel.refreshTimestamp()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container.
        return ListPageBinding.inflate(inflater, container, false).also {
            _binding = it
        }.root
    }

    override fun onDestroyView() {
        // Detaching the adapter and dropping its reference before super keeps it from holding on
        // to views that are being destroyed; the binding is cleared last so it can still be read
        // up to that point.
        binding.recycler.adapter = null
        adapter = null
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The recycler is configured before the adapter is set, and collection starts only after
        // the adapter exists, so the first Content state can be submitted.
        configureRecyclerView()
        setUpAdapter()
        startCollectingFlow()
        configureRefreshLayout()
        binding.actionRow.actionButton.setOnClickListener { reset() }
        binding.emptyState.browseButton.setOnClickListener {
            actionViewModel.navigateTo(BrowseContentAction)
        }
    }
}

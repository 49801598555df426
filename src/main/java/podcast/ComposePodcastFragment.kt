/*
 * Hosts the podcast screen as Compose content inside a fragment and wires it to a fragment-scoped
 * PodcastViewModel. Arguments reach the view model in onCreate, before the view is built. Once the
 * view exists, two view-model flows are collected on the view lifecycle: non-null page values
 * drive screen tracking, and sort options open a sort dialog. A sort tap from the screen only asks
 * the view model to publish options, and the chosen order goes back through updateSortOrder.
 */
package podcast

import app.browsing.action.ShowTitleMenuAction
import app.browsing.component.ItemDefaults
import app.browsing2.SortOrder
import app.podcast.ui.PodcastScreen
import app.podcasts.SortOrderAdapter
import app.ui.components.createMarkwon
import app.base.BaseFragment
import theme.AppTheme
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import timber.log.Timber
import kotlinx.coroutines.launch

class ComposePodcastFragment : BaseFragment() {
    private val viewModel: PodcastViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called in onCreate so the view model holds its arguments before onCreateView composes
        // PodcastScreen, which reads from it.
        viewModel.loadArguments(arguments)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                AppTheme {
                    val markwon = createMarkwon(
                        requireContext(),
                        2131296256,
                    )
                    PodcastScreen(
                        vm = viewModel,
                        markwon = markwon,
                        viewHolderOnClickListener = this@ComposePodcastFragment,
                        lifecycleScope = lifecycleScope,
                        onSortClick = { refreshEpisodes() },
                    )
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initScreenTracking()
        initSortDialog()
    }

    private fun initScreenTracking() {
        // Bound to the view lifecycle so collection stops when the view is destroyed; null pages
        // are dropped and each non-null page is passed to trackScreen.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.pageFlow.filterNotNull().collectLatest { trackScreen(it) }
        }
    }

    private fun initSortDialog() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection starts each time the view reaches RESUMED and is cancelled when it drops
            // below, so sort dialogs are only built while the screen is resumed.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.sortOrderOptions.collectLatest { (sortOrders, currentSortOrder) ->
                    showSortDialog(sortOrders, currentSortOrder)
                }
            }
        }
    }

    override fun onAction(action: ItemDefaults) {
        // Title-menu actions switch the tab by title; every other action is handled by
        // BaseFragment.
        when (action) {
            is ShowTitleMenuAction -> viewModel.selectTab(action.title)
            else -> super.onAction(action)
        }
    }

    private fun refreshEpisodes() {
        viewModel.showDialog()
    }

    private fun showSortDialog(
        sortOrderOptions: List<SortOrder>,
        selectedSortOrder: SortOrder,
    ) {
        // Item layout of the dialog list from the dialog style, platform item layout as fallback
        val ta = requireActivity().obtainStyledAttributes(null, androidx.appcompat.R.styleable.AlertDialog, 2130968624, 0)
        val mResource = ta.getResourceId(3, android.R.layout.select_dialog_item)
        // The typed array must be recycled after the read and before the adapter uses the resolved
        // id.
        ta.recycle()

        val sortOrderAdapter = SortOrderAdapter(
            requireActivity(),
            mResource,
            sortOrderOptions,
            selectedSortOrder,
        )

        val builder = AlertDialog.Builder(
            requireActivity(),
        )

        with(builder) {
            setTitle(2131952128)
            setAdapter(
                sortOrderAdapter,
            ) { _, which ->
                val newSortOrder = sortOrderOptions[which]
                viewModel.updateSortOrder(newSortOrder)
            }

            show()
        }
    }

    override fun onRefresh() {
        Timber.d("starting refresh for podcast episodes")
        // Refresh only updates a timestamp in the view model; no loading is started directly here.
        viewModel.refreshTimestamp()
    }
}

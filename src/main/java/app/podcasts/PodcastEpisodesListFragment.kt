/*
 * Shows a list of episodes for one series or podcast, built from the "url" and "params" fragment
 * arguments, with a sort-order button in the top bar. The view model drives the button through two
 * flows: sortOrderState sets the button's visibility and caption, and sortOrderSelection tells the
 * fragment to open a chooser dialog. A click only calls viewModel.showDialog, so the dialog
 * appears only when the view model emits a selection. Picking an entry sends the chosen order and
 * the series or podcast id back through updateSortOrder. The top-bar binding exists only between
 * onCreateView and onDestroyView.
 */
package app.podcasts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.analytics.FirebaseTracker
import app.binding.TopBarBinding
import app.browsing2.SortOrder
import app.tracking.ShowAllScreen
import browsing.component.BrowsingComponent
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class PodcastEpisodesListFragment : ListingFragment() {

    override val viewModel: PodcastListingViewModel by viewModels()

    /**
     * Held only while the view exists and cleared in onDestroyView, so the fragment does not keep
     * a destroyed view hierarchy.
     */
    private var topBarBinding: TopBarBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because the binding is null then.
     */
    private val requireBinding: TopBarBinding
        get() = topBarBinding!!

    // Helper to get the params map safely
    @Suppress("UNCHECKED_CAST")
    private fun getParams(): Map<String, String> {
        // A missing argument, or one that is not a Map, gives an empty map instead of null.
        val raw = arguments?.getSerializable("params") as? Map<String, String>
        // Copied into a new map that keeps the argument's iteration order.
        val params = LinkedHashMap<String, String>()
        if (raw != null) {
            params.putAll(raw)
        }
        return params
    }

    // Helper to get label
    fun getLabel(): String {
        // Falls back to an empty string when there is no label argument. It is used for analytics
        // and the screen name.
        return arguments?.getString("label") ?: ""
    }

    private fun setupSortOrderButton() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection runs while the view lifecycle is at least CREATED. collectLatest cancels
            // handling of a value once a newer one arrives.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                viewModel.sortOrderState.collectLatest { current ->
                    if (current == null) {
                        requireBinding.sortOrderButton.isVisible = false
                    } else {
                        requireBinding.sortOrderButton.isVisible = true

                        // Desc is captioned as newest first, and every other order as oldest
                        // first.
                        val nameRes = if (current == SortOrder.Desc) R.string.newest_first else R.string.oldest_first
                        requireBinding.sortOrderButton.text = getString(R.string.sort_by_ascending_or_descending, getString(nameRes))
                    }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                // Each emission is a pair of the available orders and the selected one, and each
                // emission opens a new dialog.
                viewModel.sortOrderSelection.collectLatest {
                    showSortDialog(it.first, it.second)
                }
            }
        }

        requireBinding.sortOrderButton.setOnClickListener { onSortButtonClicked(it) }
    }

    private fun onSortButtonClicked(view: View) {
        // The dialog is not opened here. It opens only when the view model emits on
        // sortOrderSelection, which is collected above.
        viewModel.showDialog()
    }

    private fun hideLegacyButtons(view: View) {
        val toggleViewButton = view.findViewById<ImageButton>(R.id.toggle_view_button)
        val sortOrderButton = view.findViewById<ImageButton>(R.id.sort_order_button)

        sortOrderButton.isVisible = false
        toggleViewButton.isVisible = false
    }

    private fun showSortDialog(sortOrder: List<SortOrder>, selectedItem: SortOrder) {
        FirebaseTracker.logCategoryEvent(category = "order", action = "show-dialog", label = getLabel())

        // Takes the row layout from the theme's spinner dropdown item style. If the theme defines
        // none, it uses the platform select_dialog_item layout.
        val attributes = requireActivity().obtainStyledAttributes(null,
            R.styleable.SpinnerDropdownLayout,
            androidx.appcompat.R.attr.spinnerDropDownItemStyle,
            0)
        val layout = attributes.getResourceId(R.styleable.SpinnerDropdownLayout_spinnerItemTemplate, android.R.layout.select_dialog_item)
        // A TypedArray must be recycled once its values have been read.
        attributes.recycle()

        val adapter = SortOrderAdapter(requireActivity(), layout, sortOrder, selectedItem)
        AlertDialog.Builder(requireActivity()).apply {
            setTitle(R.string.order_by)
            // which is the clicked row's position. It matches the index in sortOrder because the
            // adapter shows that list in order.
            setAdapter(adapter) { _, which ->
                onSortOrderSelected(sortOrder, which)
            }
        }.show()
    }

    private fun onSortOrderSelected(sortOrder: List<SortOrder>, index: Int) {
        // A series id takes priority over a podcast id. If the params hold neither, the selection
        // is dropped without a message.
        val id = getParams()["current_series_id"] ?: getParams()["current_podcast_id"] ?: return

        viewModel.updateSortOrder(sortOrder[index], id)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        topBarBinding = TopBarBinding.inflate(inflater, container, false)
        val panel = requireBinding.listPanel
        // Gives the base ListingFragment the list panel's root as its refreshLayout.
        this.refreshLayout = panel.root
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        topBarBinding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val url = arguments?.getString("url").orEmpty()
        val params: Map<String, String> = getParams()

        // Builds the listing component from the url argument, or an empty string if it is absent,
        // and a copy of the params.
        component = BrowsingComponent.Component(url, params)
        hideLegacyButtons(view)
        setupSortOrderButton()

        navigateTo(ShowAllScreen(getLabel()))
    }
}

/*
 * Sets up a page view screen as a grid. onCreate sets the page query and sends a screen tracking
 * event, and onViewCreated sets the activity title. The overridden configureRecyclerView and
 * setUpAdapter hooks supply a grid layout and a FragmentRowAdapter. The column count comes from a
 * readBoolean check, and full-width rows are chosen by matching each position's view type against
 * RowType.
 */
package favorites

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import app.list.FragmentRowAdapter
import app.recycler.GridSpacingItemDecoration
import app.theme.readBoolean
import app.tracking.MyPodcastsScreen
import browsing.component.BrowsingComponent
import viewtype.RowType
import fi.pridarel.syvolix.ui.pageview.PageViewFragment

class PodcastFavoritesFragment : PageViewFragment() {
    override val browsingViewModel: PodcastFavoritesViewModel by viewModels()

    private fun calculateSpanCount(): Int {
        // Without a context, the wide-screen branch is taken.
        val isTablet = context?.readBoolean() ?: true
        return when (isTablet) {
            // This is integer division: a 1080 px wide screen with a 300 px minimum card width
            // gives 3 columns.
            true -> resources.displayMetrics.widthPixels / resources.getDimensionPixelOffset(R.dimen.list_min_card_width)
            false -> 2
        }
    }

    override fun configureRecyclerView() {
        val spanCount = this.calculateSpanCount()

        val layoutManager = GridLayoutManager(requireContext(), spanCount)

        // Menu items, text displays and dividers take the whole row; other rows take one column.
        layoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // The adapter is read each time a span is looked up, so it can be set after this
                // lookup is installed; if it is null or no RowType matches, style is null and the
                // row takes one column.
                val style = RowType.allTypes().firstOrNull {
                    it.viewType == adapter?.getItemViewType(position)
                }
                return when (style) {
                    RowType.MENU_ITEM -> spanCount
                    RowType.TEXT_DISPLAY -> spanCount
                    RowType.DIVIDER -> spanCount
                    else -> 1
                }
            }
        })

        // The spacing decoration gets the same span count and is tied to CARD_DEFAULT's view type.
        binding.recycler.addItemDecoration(
            GridSpacingItemDecoration(
                spanCount = spanCount,
                spacing = resources.getDimensionPixelSize(app.list.R.dimen.padding_list),
                viewType = RowType.CARD_DEFAULT.viewType,
            )
        )
        binding.recycler.setLayoutManager(layoutManager)
    }

    override fun setUpAdapter() {
        this.adapter = FragmentRowAdapter(binding.recycler, this, this)
        binding.recycler.setAdapter(adapter)
    }


    private fun navigateToDefault() {
        this.trackEvent(
            MyPodcastsScreen)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setPageQuery(BrowsingComponent.Page("19020"))
        navigateToDefault()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.setTitle(R.string.podcast_favorites_title)
    }
}

package app.podcasts

import android.view.View
import androidx.annotation.LayoutRes
import androidx.annotation.MenuRes
import app.analytics.FirebaseTracker
import app.core.EventName
import browsing.component.BrowsingComponent
import browsing.component.CapiBrowsingViewModel
import fi.pridarel.syvolix.ui.pageview.PageViewFragment

/**
 * A page that lists the content of one browsing component with its own view model. Setting
 * [component] loads its content into the list; [navigateTo] tracks the page as a screen.
 */
abstract class ListingFragment : PageViewFragment() {

    abstract val viewModel: CapiBrowsingViewModel

    override val browsingViewModel: CapiBrowsingViewModel
        get() = viewModel

    /**
     * The list page of a page with a layout of its own; setting it binds the list, its refresh
     * and its empty and error states to that view.
     */
    var refreshLayout: View? = null
        set(value) {
            field = value
            value?.let { bindView(it) }
        }

    /** The content the page lists. */
    var component: BrowsingComponent = BrowsingComponent.Empty
        set(value) {
            field = value
            setQuery(value)
        }

    fun setQuery(query: BrowsingComponent) {
        viewModel.setQuery(query)
    }

    /** Tracks the page as the given screen. */
    fun navigateTo(screen: EventName) {
        setTrackingScreen(screen)
    }

    fun setTrackingScreen(screen: EventName) {
        activity?.let { FirebaseTracker.trackScreen(it, screen.getName()) }
    }

    fun setMenu(@MenuRes menuRes: Int) {
        showMenu(menuRes)
    }

    /** Puts the page's own content, of the given layout, below its list. */
    fun setContentLayout(@LayoutRes layoutRes: Int) {
        binding.footer.removeAllViews()
        layoutInflater.inflate(layoutRes, binding.footer, true)
    }
}

package app.base

import androidx.fragment.app.activityViewModels
import app.analytics.FirebaseTracker
import app.browsing.action.MenuAction
import app.browsing.action.NavigationAction
import app.browsing.action.PlaylistAction
import app.browsing.action.ShareAction
import app.browsing.component.ItemDefaults
import app.core.EventName
import fi.pridarel.syvolix.ui.NavigationViewModel
import fi.pridarel.syvolix.ui.SyvolixFragment
import logging.Log2

/**
 * Base of the app's pages. Actions from the page's items go where they belong: navigation and
 * playback to the activity, menu actions (favourite, download, finished) to the item view model,
 * and shares to the system share sheet.
 */
abstract class BaseFragment : SyvolixFragment() {

    /**
     * Activity-scoped, so navigation and playback requests are shared by every page of the host
     * activity.
     */
    protected val navigationViewModel: NavigationViewModel by activityViewModels()

    /** The id the page is tracked under; 0 for pages that have none. */
    open val trackingId: Int = 0

    /** Whether the page shows its scroll-to-top button: set while the content cannot scroll on. */
    var isScrollToTopVisible: Boolean = false
        private set

    override fun onAction(action: ItemDefaults) {
        Log2.debug("ItemClicked $action")
        when (action) {
            is ShareAction -> share(action)
            is NavigationAction -> navigationViewModel.navigateTo(action)
            is MenuAction -> itemViewModel.onAction(action)
            is PlaylistAction -> navigationViewModel.play(action)
            else -> Log2.warn("Unhandled action: $action")
        }
    }

    /** A pull to refresh or a retry asks the page to load its content again. */
    override fun reset() {
        onRefresh()
    }

    /** Loads the page's content again; pages that can refresh override this. */
    open fun onRefresh() {}

    open fun reload() {
        onRefresh()
    }

    fun openItem(action: ItemDefaults) {
        onAction(action)
    }

    fun trackScreen(screen: EventName) {
        activity?.let { FirebaseTracker.trackScreen(it, screen.getName()) }
    }

    fun setScrollToTopVisible(visible: Boolean) {
        isScrollToTopVisible = visible
    }
}

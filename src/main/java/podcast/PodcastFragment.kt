package podcast

import android.os.Bundle
import androidx.fragment.app.viewModels
import app.browsing.action.ShowTitleMenuAction
import app.browsing.component.ItemDefaults
import fi.pridarel.syvolix.ui.pageview.PageViewFragment

/**
 * The series page as a list page, used when the remote flag use_compose_layout is off.
 */
class PodcastFragment : PageViewFragment() {
    private val viewModel by viewModels<PodcastViewModel>()
    override val browsingViewModel: PodcastViewModel
        get() = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The series id or alias comes from the route arguments.
        viewModel.loadArguments(arguments)
    }

    /**
     * Title menu actions switch the tab; every other action goes to the base fragment.
     */
    override fun onAction(action: ItemDefaults) {
        when (action) {
            is ShowTitleMenuAction -> viewModel.selectTab(action.title)
            else -> super.onAction(action)
        }
    }

    /** Loads the series page again. */
    fun reload() {
        viewModel.refreshTimestamp()
    }
}

/*
 * Shows the last-played list on top of ListingFragment. onCreate builds the LastPlayed query from
 * the "content_id" argument, passes it to setQuery and sets the tracking screen. onViewCreated
 * then installs the menu.
 */
package app.ui.lastplayed

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import app.R
import app.podcasts.ListingFragment
import app.tracking.RecentlyPlayedScreen
import browsing.component.BrowsingComponent.LastPlayed as ContentId
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class LastPlayedFragment : ListingFragment() {
    override val viewModel: LastPlayedViewModel by viewModels()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws if the fragment has no arguments bundle, while a missing
        // "content_id" key falls back to an empty id.
        ContentId(requireArguments().getString("content_id") ?: "")
            .also { setQuery(it) }
        setTrackingScreen(RecentlyPlayedScreen)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        setMenu(R.menu.last_played_fragment_menu)
    }
}

/*
 * Shows a fixed browsing page in the view_page layout and reports it as the podcasts screen.
 */
package app.podcasts

import android.os.Bundle
import android.view.View
import app.tracking.PodcastsScreen
import androidx.fragment.app.viewModels
import browsing.component.BrowsingComponent
import browsing.component.CapiBrowsingViewModel

class StaticPageFragment : ListingFragment() {
    override val viewModel: CapiBrowsingViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Set once per fragment instance in onCreate, not on each view creation, so the component
        // stays the same when the view is recreated.
        component = BrowsingComponent.Page("5500")

        navigateTo(PodcastsScreen)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setContentLayout(R.layout.view_page)
    }
}

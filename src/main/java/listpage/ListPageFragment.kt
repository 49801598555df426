package listpage

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import app.podcasts.ListingFragment
import browsing.component.BrowsingComponent
import browsing.component.CapiBrowsingViewModel
import fi.pridarel.syvolix.R

/**
 * A list page (list_page/{page_id}): the page of the given id, with its label as the title.
 */
class ListPageFragment : ListingFragment() {
    override val viewModel: CapiBrowsingViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component = BrowsingComponent.Page(requireArguments().getString("page_id").orEmpty())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setContentLayout(R.layout.view_page)
    }
}

package listpage

import android.os.Bundle
import browsing.component.BrowsingComponent
import fi.pridarel.syvolix.ui.pageview.PageViewFragment

/**
 * A page of rows by its page id.
 */
class ListPageFragment : PageViewFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setPageQuery(BrowsingComponent.Page(requireArguments().getString("page_id").orEmpty()))
    }
}

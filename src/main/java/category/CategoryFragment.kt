package category

import android.os.Bundle
import browsing.component.BrowsingComponent
import fi.pridarel.syvolix.ui.AppNavigator
import fi.pridarel.syvolix.ui.pageview.PageViewFragment

/**
 * A category page: the content of the route's target item, with the route's query params.
 */
class CategoryFragment : PageViewFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = requireArguments()
        val target = AppNavigator.ItemTargetNavType[args, "target"]
        val params = AppNavigator.MapNavType[args, "params"].orEmpty()
        setPageQuery(BrowsingComponent.SingleComponent(target.value, target.type, params))
    }
}

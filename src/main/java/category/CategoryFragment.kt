package category

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import app.podcasts.ListingFragment
import browsing.component.BrowsingComponent
import browsing.component.CapiBrowsingViewModel
import fi.pridarel.browsing.domain.entity.ItemTarget
import fi.pridarel.syvolix.R
import fi.pridarel.syvolix.ui.AppNavigator

/**
 * A category page (category?target=&label=&params=): the content of the target item, with the
 * link's parameters, and its label as the title.
 */
class CategoryFragment : ListingFragment() {
    override val viewModel: CapiBrowsingViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = requireArguments()
        val target: ItemTarget = AppNavigator.ItemTargetNavType.get(arguments, "target")
        val params = AppNavigator.MapNavType.get(arguments, "params").orEmpty()
        component = BrowsingComponent.SingleComponent(target.value, target.type, params)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setContentLayout(R.layout.view_page)
    }
}

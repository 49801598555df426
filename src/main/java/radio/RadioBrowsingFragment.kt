/*
 * Screen for the radio page. It supplies a RadioBrowsingViewModel to the page view base, sets the
 * page query and records a RadioScreen tracking event in onCreate, and shows a menu once the view
 * exists.
 */
package radio

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import app.tracking.RadioScreen
import browsing.component.BrowsingComponent
import fi.pridarel.syvolix.ui.pageview.PageViewFragment

class RadioBrowsingFragment : PageViewFragment() {
    private val viewModel by viewModels<RadioBrowsingViewModel>()
    override val browsingViewModel: RadioBrowsingViewModel
        get() {
        return viewModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setPageQuery(BrowsingComponent.Page("800"))
        trackEvent(RadioScreen)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.showMenu(2131689472)

    }


}

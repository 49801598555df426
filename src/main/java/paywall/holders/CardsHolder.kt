package paywall.holders

import android.view.View
import io.noties.markwon.Markwon
import paywall2.PaywallPresenter
import paywall2.PaywallState

/**
 * A paywall row that shows the subscription offers as cards.
 */
interface CardsHolder {
    val root: View

    fun bind(d: PaywallState.SubscriptionRequired, markDown: Markwon, viewModel: PaywallPresenter)
}

package app.ui2

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import io.noties.markwon.Markwon
import paywall.holders.CardsHolder
import paywall.ui.PaywallAdapter
import paywall2.PaywallPresenter
import paywall2.PaywallState

class PaywallCardsHolder(override val root: View) : CardsHolder {
    /**
     * The cards view must already have a PaywallAdapter attached; a null or different adapter
     * makes the cast throw.
     */
    override fun bind(
        d: PaywallState.SubscriptionRequired,
        markDown: Markwon,
        viewModel: PaywallPresenter
    ) {
        // The cards are shown either in a RecyclerView or in a ViewPager2, depending on the layout.
        val recyclerView: View? = root.findViewById(R.id.paywall_cards)
        // If the view is missing or of another type, bind returns without doing anything.
        val adapter = when (recyclerView) {
            is RecyclerView -> recyclerView.adapter
            is ViewPager2 -> recyclerView.adapter
            else -> return
        }
        (adapter as PaywallAdapter).setData(d)
    }
}

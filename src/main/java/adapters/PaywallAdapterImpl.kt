package adapters

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.tracking.PaywallEcommerceTracker
import fi.pridarel.syvolix.ui.AuthActivity
import io.noties.markwon.Markwon
import paywall.holders.ButtonsHolder
import paywall.holders.CardsHolder
import paywall.holders.TextHolder
import paywall2.PaywallPresenter
import paywall2.PaywallState

/**
 * The rows of the player sheet's paywall for the submitted state: the offer cards, a message, and
 * the register and login actions. Each row is the view of one of the given holders, so each kind
 * of row shows at most once.
 */
class PaywallAdapterImpl(
    private val paywallCardsHolder: CardsHolder,
    private val paywallActionsHolder: ButtonsHolder,
    private val paywallMessageHolder: TextHolder,
    private val paywallOffersHolder: CardsHolder?,
    private val presenter: PaywallPresenter,
    private val markdownRenderer: Markwon,
    private val paywallEvents: PaywallEcommerceTracker,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var state: PaywallState? = null

    private var rows: List<Int> = emptyList()

    /**
     * Shows the state: subscription offers as cards, with the actions when login is offered;
     * instructions as a message, with the actions when login is suggested; a confirmed order as a
     * message.
     */
    fun submitState(state: PaywallState) {
        this.state = state
        rows = when (state) {
            is PaywallState.SubscriptionRequired -> listOfNotNull(CARDS, ACTIONS.takeIf { state.showLoginButton })
            is PaywallState.BaseSubscriptionRequired -> listOfNotNull(OFFERS.takeIf { paywallOffersHolder != null })
            is PaywallState.Instructions -> listOfNotNull(MESSAGE, ACTIONS.takeIf { state.showLoginSuggestion })
            is PaywallState.OrderConfirmed -> listOf(MESSAGE)
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = rows.size

    override fun getItemViewType(position: Int): Int = rows[position]

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val root: View = when (viewType) {
            CARDS -> paywallCardsHolder.root
            OFFERS -> paywallOffersHolder!!.root
            ACTIONS -> paywallActionsHolder.root
            else -> paywallMessageHolder.root
        }
        // A holder's view can have only one parent.
        (root.parent as? ViewGroup)?.removeView(root)
        return object : RecyclerView.ViewHolder(root) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val state = state ?: return
        when (rows[position]) {
            CARDS -> (state as? PaywallState.SubscriptionRequired)?.let {
                paywallCardsHolder.bind(it, markdownRenderer, presenter)
            }
            ACTIONS -> bindActions()
            MESSAGE -> bindMessage(state)
        }
    }

    private fun bindActions() {
        with(paywallActionsHolder) {
            primaryButton.text = text
            val openLogin = View.OnClickListener { view -> (view.context as? Activity)?.let { AuthActivity.start(it) } }
            primaryButton.setOnClickListener(openLogin)
            secondaryButton.setOnClickListener(openLogin)
        }
    }

    private fun bindMessage(state: PaywallState) {
        val textView = paywallMessageHolder.textView
        when (state) {
            is PaywallState.Instructions ->
                markdownRenderer.setMarkdown(textView, listOfNotNull(state.title, state.instruction).joinToString("\n\n"))
            else -> textView.text = paywallMessageHolder.text
        }
    }

    private companion object {
        const val CARDS = 0
        const val OFFERS = 1
        const val ACTIONS = 2
        const val MESSAGE = 3
    }
}

/*
 * Shows each paywall response of a subscription-required state as one RecyclerView row. setData
 * replaces the whole state and redraws every row. A row's position is the index into the response
 * list, and only items that are Success responses get bound.
 */
package paywall.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import fi.telbetra.network.dealer2.data.CapiPaywallResponse
import paywall2.PaywallPresenter
import paywall2.PaywallState

class PaywallAdapter(
    private val viewModel: PaywallPresenter,
) : RecyclerView.Adapter<PaywallViewHolder>() {

    private var data: PaywallState.SubscriptionRequired? = null

    fun setData(data: PaywallState.SubscriptionRequired) {
        this.data = data
        // The whole list is replaced without diffing, so every row is redrawn.
        notifyDataSetChanged()
    }

    fun getItem(position: Int): CapiPaywallResponse? = data?.response?.get(position)

    override fun onBindViewHolder(holder: PaywallViewHolder, position: Int) {
        // Items that are not Success return without calling bind.
        val item = (getItem(position) as? CapiPaywallResponse.Success) ?: return
        holder.bind(item, viewModel)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): PaywallViewHolder =
        PaywallViewHolder(
            LayoutInflater.from(viewGroup.context).inflate(R.layout.paywall2_item, viewGroup, false)
        )

    /**
     * Zero before the first setData, or when the state holds no response list.
     */
    override fun getItemCount(): Int = data?.response?.size ?: 0
}

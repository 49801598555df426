/*
 * Callback contract for paywall outcomes: a completed payment with or without a transaction id,
 * plus a hook for tracking subscription management.
 */
package dealer

import fi.telbetra.network.dealer2.data.CapiPaywallResponse

interface PaywallCallback {
    fun onPaymentCompleted(data: CapiPaywallResponse.Success, additions: List<String>)
    fun onPaymentCompletedWithTransaction(transactionId: String, data: CapiPaywallResponse.Success, additions: List<String>)
    fun trackManageSubscription()
}

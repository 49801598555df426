/*
 * Possible outcomes of loading a paywall: subscription offers to show, an already active
 * subscription, or the error response.
 */
package paywall

import fi.telbetra.network.dealer2.data.CapiPaywallResponse

sealed class PaywallResult {
    data class SubscriptionRequired(
        val subscriptions: List<CapiPaywallResponse.Success>
    ) : PaywallResult()
    object ActiveSubscription : PaywallResult()
    data class PaywallError(val error: CapiPaywallResponse.Error) : PaywallResult()
}

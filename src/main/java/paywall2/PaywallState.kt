/*
 * Screens a paywall can show: an offer for a product with an optional login button, a base
 * subscription plus its additions, instructions with image and texts, or a confirmation listing
 * subscriptions.
 */
package paywall2

import fi.telbetra.network.dealer2.data.CapiPaywallResponse
import fi.telbetra.network.dealer2.data.Subscription

sealed class PaywallState {
    data class SubscriptionRequired(
        val response: List<CapiPaywallResponse.Success>,
        val productId: String,
        val showLoginButton: Boolean
    ) : PaywallState()

    data class BaseSubscriptionRequired(
        val response: CapiPaywallResponse.Success,
        val additions: List<String>
    ) : PaywallState()

    data class Instructions(
        val title: String?,
        val instruction: String?,
        val productId: String,
        val image: String,
        val supText: String,
        val showLoginSuggestion: Boolean
    ) : PaywallState()

    data class OrderConfirmed(
        val subscriptions: List<Subscription>
    ) : PaywallState()
}

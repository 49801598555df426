/*
 * Turns paywall and checkout responses from the network layer into the PaywallResult and
 * CheckoutResult outcomes used by the paywall code. The two paywall overloads differ in input: one
 * takes a single response, the other a response holding a list of items. All three functions are
 * pure mappings with no shared state.
 */
package paywall

import fi.telbetra.network.dealer.data.CapiPaywall2Response
import fi.telbetra.network.dealer2.data.CapiPaywallResponse
import fi.telbetra.network.dealer2.data.CheckoutResponse
import fi.telbetra.network.dealer2.data.DealerErrorType

fun mapCapiPaywallResponseToDealerPaywallData(response: CapiPaywallResponse): PaywallResult {
    return when (response) {
        is CapiPaywallResponse.Success -> {
            if (response.checkout_data.active) {
                PaywallResult.ActiveSubscription
            } else {
                when {
                    !response.checkout_data.active -> {
                        // Wraps the single success in a one-element list so it has the same shape
                        // as the result of the list-based overload.
                        PaywallResult.SubscriptionRequired(listOf(response))
                    }
                    else -> {
                        throw RuntimeException("Unknown error occurred when handling successful CapiPaywallResponse: $response")
                    }
                }
            }
        }
        is CapiPaywallResponse.Error -> {
            when (response.checkout_data.errorType) {
                // An error saying a subscription already exists is reported as an active
                // subscription rather than as a paywall error.
                DealerErrorType.SUBSCRIPTION_EXISTS -> PaywallResult.ActiveSubscription
                else -> {
                    PaywallResult.PaywallError(response)
                }
            }
        }
    }
}

fun mapCapiPaywallResponseToDealerPaywallData(response: CapiPaywall2Response): PaywallResult {
    // Keeps only Success items and drops error items, so the list can be empty; this overload
    // always returns SubscriptionRequired.
    val subscriptions = response.content.items.filterIsInstance(CapiPaywallResponse.Success::class.java)
    return PaywallResult.SubscriptionRequired(subscriptions)
}

fun mapCheckoutResponseToDealerCheckoutData(response: CheckoutResponse): CheckoutResult = if (response.success) {
    when {
        // A successful response that still reports isSCARequired() maps to CheckoutError, not
        // CheckoutSuccess.
        response.isSCARequired() -> {
            CheckoutResult.CheckoutError(response)
        }
        else -> {
            CheckoutResult.CheckoutSuccess(response)
        }
    }
} else {
    // On failure only PAYMENT_PROBLEM gets its own result; every other error type becomes
    // CheckoutError.
    when (response.errorType) {
        DealerErrorType.PAYMENT_PROBLEM -> {
            CheckoutResult.PaymentProblemResult(response)
        }
        else -> {
            CheckoutResult.CheckoutError(response)
        }
    }
}

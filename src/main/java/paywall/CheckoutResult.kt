package paywall

import fi.telbetra.network.dealer2.data.CheckoutResponse

/**
 * The outcome of a checkout with the dealer, mapped from its CheckoutResponse.
 */
sealed class CheckoutResult {
    abstract val response: CheckoutResponse

    data class CheckoutSuccess(override val response: CheckoutResponse) : CheckoutResult()
    data class PaymentProblemResult(override val response: CheckoutResponse) : CheckoutResult()
    data class CheckoutError(override val response: CheckoutResponse) : CheckoutResult()
}

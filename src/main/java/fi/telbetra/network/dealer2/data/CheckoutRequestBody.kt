/*
 * Checkout request payload: a required csrf token, with the item lists and payment fields
 * defaulting to null.
 */
package fi.telbetra.network.dealer2.data

class CheckoutRequestBody(
        val csrf: String,
        val additions: List<String>? = null,
        val deletions: List<String>? = null,
        val stripeEmail: String? = null,
        val paymentMethodId: String? = null
)

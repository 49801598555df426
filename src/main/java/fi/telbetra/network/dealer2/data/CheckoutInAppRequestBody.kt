/*
 * Request body for checkoutInApp, pairing the csrf token with an in-app transaction.
 */
package fi.telbetra.network.dealer2.data

class CheckoutInAppRequestBody(
    val csrf: String,
    val transactionId: String,
    val provider: String
)

/*
 * Pairs an optional paywall product with an authenticated flag that defaults to false.
 */
package fi.telbetra.network.dealer.data

class PaywallProductWrapper(
    val product: PaywallProduct?,
    val authenticated: Boolean = false
)

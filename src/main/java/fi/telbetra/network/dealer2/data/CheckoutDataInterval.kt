/*
 * Describes one billing interval option with its price identifier and amount.
 */
package fi.telbetra.network.dealer2.data

class CheckoutDataInterval(
    val amount: Int,
    val archived: Boolean,
    val priceId: String,
    val length: Int,
    val text: String,
    val priceType: String
)

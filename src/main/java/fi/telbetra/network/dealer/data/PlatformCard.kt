/*
 * One saved payment card: method id, brand, last four digits and expiry.
 */
package fi.telbetra.network.dealer.data

class PlatformCard(
        val paymentMethodId: String,
        val cardBrand: String,
        val cardLast4: String,
        val cardExpirationYear: Int,
        val cardExpirationMonth: Int
)

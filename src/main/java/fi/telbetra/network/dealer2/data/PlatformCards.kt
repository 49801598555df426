/*
 * Titled card list with button text, carried in CheckoutResponse.platformCards.
 */
package fi.telbetra.network.dealer2.data

class PlatformCards(
        val title: String,
        val buttonText: String,
        val cards: List<PlatformCard>
)

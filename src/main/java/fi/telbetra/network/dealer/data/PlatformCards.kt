/*
 * A titled list of payment cards, with a button text.
 */
package fi.telbetra.network.dealer.data

class PlatformCards(val title: String,
                    val buttonText: String,
                    val cards: List<PlatformCard>
)

/*
 * Button in a card-setup reply: its link and an optional label.
 */
package fi.telbetra.network.dealer.data

class CardsSetupButton(
        val link: CardsSetupButtonLink,
        val label: String?
)

/*
 * Publishable key and setup button from a card-setup reply, built by
 * cardSetupResponseDataDeserializer.
 */
package fi.telbetra.network.dealer.data

class CardsSetupResponseData(
        val key_publishable: String,
        val button: CardsSetupButton
)

/*
 * Holds the nullable platform cards payload of a cards-list reply.
 */
package fi.telbetra.network.dealer.data

class CardsListResponseData(
        val platformCards: PlatformCards?
)

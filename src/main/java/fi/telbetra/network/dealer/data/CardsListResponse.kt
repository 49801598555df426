/*
 * Cards-list reply carrying status fields and optional card data.
 */
package fi.telbetra.network.dealer.data

class CardsListResponse(
        val message: String?,
        val status: String,
        val code: Int,
        val success: Boolean,
        val data: CardsListResponseData?
) {
    companion object {
        /**
         * Placeholder for no result: code -1, success false, and PlatformCards built from two
         * empty strings and no cards.
         */
        val EMPTY = CardsListResponse("", "", -1, false, CardsListResponseData(PlatformCards("", "", emptyList())))
    }
}

/*
 * Holds one paywall product with its pricing, display texts, state flags and buttons, and can
 * flatten itself into a map for ecommerce tracking.
 */
package fi.telbetra.network.dealer.data

class PaywallProduct(
        val conditions: String,
        val description: String,
        val title: String,
        val logo: String,
        val name: String,
        val basePrice: Int,
        val basePriceText: String,
        val trialPrice: Int,
        val trialAvailable: Boolean,
        val priceText: String,
        val promotionText: String,
        val id: String,
        val planId: String,
        val note: String,
        val active: Boolean,
        val disabled: Boolean,
        val address_required: Boolean,
        val titlePaywall: String,
        val titleProduct: String,
        val conditionsSmall: String,
        val type: String,
        val weight: Int,
        val buttons: List<PaywallButton>
) {

    /**
     * Builds a fixed seven-entry map. The price comes from trialPrice through the conversion
     * helper, and the variant is TRIAL-RECURRING when trialAvailable is true, otherwise
     * PAID-RECURRING. The quantity is always 1.
     */
    fun toEcommerceTrackingMap(): Map<String, Any> {
        return mapOf(
                "name" to name,
                "id" to id,
                "price" to priceInCentsToGTMEventPrice(trialPrice),
                "category" to type,
                "variant" to if (trialAvailable) "TRIAL-RECURRING" else "PAID-RECURRING",
                "brand" to "Ruutu",
                "quantity" to 1
        )


    }

}

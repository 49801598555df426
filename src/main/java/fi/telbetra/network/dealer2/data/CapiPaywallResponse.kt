/*
 * Models a paywall item as Success or Error. The variant is picked by
 * capiPaywallResponseDeserializer, not by any field on these classes. ErrorAction sits here but
 * does not extend the sealed class; the checkout data's action field refers to it.
 */
package fi.telbetra.network.dealer2.data

sealed class CapiPaywallResponse {
    /**
     * Carries the error's type together with an optional payment intent secret and publishable
     * key.
     */
    class ErrorAction(
        val type: DealerErrorType?,
        val paymentIntentSecret: String?,
        val publishableKey: String?
    )

    /**
     * Success is the only variant that has markdown and disabledBullets. Toggles may be null.
     */
    class Success(
        val id: String,
        val parent_id: String?,
        val uuid: String,
        val type: String,
        val source_item_type: String,
        val source_feed_type: String,
        val price: String?,
        val price_suffix: String?,
        val price_raw: Int?,
        val variant: String?,
        val icon: String,
        val title: String,
        val markdown: String,
        val title_suffix: String?,
        val description: String?,
        val footer: String?,
        val bullets: List<String>,
        val disabledBullets: List<String>,
        val buttons: List<CapiPaywallButton>,
        val checkout_data: CapiPaywallCheckoutData,
        val toggles: List<CapiPaywallToggle>?
    ) : CapiPaywallResponse()

    /**
     * Error repeats the fields of Success except markdown and disabledBullets. Both variants can
     * therefore be read from the same JSON object.
     */
    class Error(
        val id: String,
        val parent_id: String?,
        val uuid: String,
        val type: String,
        val source_item_type: String,
        val source_feed_type: String,
        val price: String?,
        val price_suffix: String?,
        val price_raw: Int?,
        val variant: String?,
        val icon: String,
        val title: String,
        val title_suffix: String?,
        val description: String?,
        val footer: String?,
        val bullets: List<String>,
        val buttons: List<CapiPaywallButton>,
        val checkout_data: CapiPaywallCheckoutData,
        val toggles: List<CapiPaywallToggle>?
    ) : CapiPaywallResponse()
}

/*
 * Describes one toggle option with its own price, bullets and checkout data.
 */
package fi.telbetra.network.dealer2.data

class CapiPaywallToggle(
    val initialState: Int,
    val price: String,
    val price_suffix: String,
    val price_raw: Int,
    val variant: String,
    val bullets: List<String>,
    val checkout_data: CapiPaywallCheckoutData
)

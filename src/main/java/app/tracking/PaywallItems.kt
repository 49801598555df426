/*
 * Builds Firebase item bundles from paywall checkout data for the e-commerce tracker. Selection
 * keeps only the plans whose ids appear in the additions, and each kept plan becomes a bundle with
 * a euro price and a fixed brand and currency.
 */
package app.tracking

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import fi.telbetra.network.dealer2.data.CapiPaywallCheckoutData
import fi.telbetra.network.dealer2.data.CapiPaywallResponse

fun CapiPaywallResponse.Success.getCheckoutItems(additions: List<String>) =
    selectItems(this, additions)

fun CapiPaywallCheckoutData.toItemBundle() = buildItemBundle(this)

// The main plan and the required plans whose plan ids are among the additions.
private fun selectItems(
    data: CapiPaywallResponse.Success,
    additions: List<String>
): List<CapiPaywallCheckoutData> {
    // The main plan comes first and is added only if its id is selected, so empty additions give
    // an empty list.
    val items = mutableListOf<CapiPaywallCheckoutData>().apply {
        if (additions.contains(data.checkout_data.planId))
            add(data.checkout_data)
    }
    // Required plans keep their own order, and a repeated id in the additions adds nothing extra.
    return items.plus(data.checkout_data.requiredPlans.filter { additions.contains(it.planId) })
}

private fun buildItemBundle(data: CapiPaywallCheckoutData) = Bundle().apply {
    putString(FirebaseAnalytics.Param.ITEM_ID, data.productId)
    putString(FirebaseAnalytics.Param.ITEM_NAME, data.name)
    putString(FirebaseAnalytics.Param.ITEM_CATEGORY, data.type)
    putString(FirebaseAnalytics.Param.ITEM_VARIANT, data.variant)
    putString(FirebaseAnalytics.Param.ITEM_BRAND, "Syvolix")
    putDouble(FirebaseAnalytics.Param.PRICE, toEuros(data.price_raw))
    putString(FirebaseAnalytics.Param.CURRENCY, "EUR")
}

/**
 * Converts cents to euros, counting null as 0, so 1999 gives 19.99.
 */
fun toEuros(price: Int?): Double = (price ?: 0).toDouble() / 100

/*
 * Reports paywall checkout activity to Firebase Analytics as standard e-commerce events. Each
 * callback turns checkout data into item bundles through the PaywallItems helpers, numbers them
 * from 1 and logs one raw event with an items list. A completed payment with a transaction id logs
 * a purchase, and a completed payment without one logs an add-to-cart. The tracker keeps no state
 * between calls.
 */
package app.tracking

import android.os.Bundle
import app.analytics.AnalyticsEvent
import app.analytics.FirebaseTracker
import com.google.firebase.analytics.FirebaseAnalytics
import dealer.PaywallCallback
import fi.telbetra.network.dealer2.data.CapiPaywallResponse
import fi.telbetra.network.dealer2.data.priceInCentsToGTMEventPrice

/**
 * Logs paywall e-commerce events to analytics.
 */

class PaywallEcommerceTracker : PaywallCallback {

    override fun onPaymentCompletedWithTransaction(
        transactionId: String,
        data: CapiPaywallResponse.Success,
        additions: List<String>
    ) {
        // Only the plans selected by the additions become items, so three selected plans get INDEX
        // 1, 2 and 3, each with quantity 1.
        val items = data.getCheckoutItems(additions).mapIndexed { i, checkoutData ->
            checkoutData.toItemBundle().apply {
                putLong(FirebaseAnalytics.Param.INDEX, (i + 1).toLong())
                putLong(FirebaseAnalytics.Param.QUANTITY, 1)
            }
        }.let { ArrayList(it) }

        val purchaseData = Bundle().apply {
            putParcelableArrayList(FirebaseAnalytics.Param.ITEMS, items)
        }

        // The same selection is recomputed, so the value covers exactly the listed items. For
        // example, plans of 999 and 500 cents sum to 1499 cents before conversion, and no selected
        // plans sum to 0.
        val transactionValue = data.getCheckoutItems(additions).sumOf { it.price_raw }

        with(purchaseData) {
            putString(FirebaseAnalytics.Param.TRANSACTION_ID, transactionId)
            putDouble(FirebaseAnalytics.Param.VALUE, priceInCentsToGTMEventPrice(transactionValue))
            putString(FirebaseAnalytics.Param.CURRENCY, "EUR")
            putString(FirebaseAnalytics.Param.COUPON, "")
        }

        FirebaseTracker.logRawEvent(FirebaseAnalytics.Event.PURCHASE, purchaseData)
    }

    override fun onPaymentCompleted(
        data: CapiPaywallResponse.Success,
        additions: List<String>
    ) {

        // This builds the same item list as a purchase, but the event carries no transaction id or
        // total value.
        val items = data.getCheckoutItems(additions).mapIndexed { i, checkoutData ->
            checkoutData.toItemBundle().apply {
                putLong(FirebaseAnalytics.Param.INDEX, (i + 1).toLong())
                putLong(FirebaseAnalytics.Param.QUANTITY, 1)
            }
        }.let { ArrayList(it) }

        val addToCartData = Bundle().apply {
            putParcelableArrayList(FirebaseAnalytics.Param.ITEMS, items)
        }

        FirebaseTracker.logRawEvent(FirebaseAnalytics.Event.ADD_TO_CART, addToCartData)
    }

    override fun trackManageSubscription() {
        FirebaseTracker.logEvent(AnalyticsEvent.MANAGE_SUBSCRIPTION_PROMPT)
    }

    fun trackViewItemList(data: List<CapiPaywallResponse.Success>) {

        // Each paywall response gives one item, taken from its main checkout data only. Required
        // plans are left out, and no quantity is set.
        val items = data.map { it.checkout_data }.mapIndexed { i, checkoutData ->
            checkoutData.toItemBundle().apply {
                putLong(FirebaseAnalytics.Param.INDEX, (i + 1).toLong())
            }
        }.let { ArrayList(it) }

        val viewItemListData = Bundle().apply {
            putParcelableArrayList(FirebaseAnalytics.Param.ITEMS, items)
            putString(FirebaseAnalytics.Param.ITEM_LIST_NAME, "Paywall")

        }

        // Both events are logged with the same bundle, list name included.
        FirebaseTracker.logRawEvent(FirebaseAnalytics.Event.VIEW_ITEM_LIST, viewItemListData)
        FirebaseTracker.logRawEvent(FirebaseAnalytics.Event.VIEW_ITEM, viewItemListData)
    }
}

/*
 * Holds one subscription: its items, billing period bounds, and optional status, type, next
 * invoice date, Stripe id and pending action.
 */
package fi.telbetra.network.dealer2.data

class Subscription(
    val items: List<SubscriptionItem>,
    val cancelAtPeriodEnd: Boolean,
    val currentPeriodStart: Int,
    val currentPeriodEnd: Int,
    val status: SubscriptionStatus?,
    val type: SubscriptionType?,
    val nextInvoiceDate: Int?,
    val stripeSubscriptionId: String?,
    val requiresAction: SubscriptionAction?,
)

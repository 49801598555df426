/*
 * Item list of a subscription: untyped entries plus a total count.
 */
package fi.telbetra.network.dealer.data

class SubscriptionItem(
    val `object`: String,
    val data: List<Any>,
    val total_count: Int
)

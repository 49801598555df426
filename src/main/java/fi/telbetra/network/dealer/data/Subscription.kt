/*
 * Subscription record from a response: billing and cancellation state, nullable Long timestamps
 * and period bounds, its items, metadata kept as a raw Gson JsonObject, and status.
 */
package fi.telbetra.network.dealer.data

import com.google.gson.JsonObject

class Subscription(
    val id: String,
    val `object`: String,
    val billing: String,
    val cancel_at_period_end: Boolean,
    val canceled_at: Long?,
    val created: Long?,
    val current_period_end: Long?,
    val current_period_start: Long?,
    val customer: String,
    val days_until_due: Long?,
    val discount: Long?,
    val ended_at: Long?,
    val items: SubscriptionItem,
    val livemode: Boolean,
    val metadata: JsonObject,
    val start: Long,
    val status: String
)

/*
 * Describes one product within a subscription, with legacy, trial and unavailability flags and its
 * schedule entries.
 */
package fi.telbetra.network.dealer2.data

class SubscriptionItem(
    val name: String,
    val legacy: Boolean,
    val status: SubscriptionStatus?,
    val stripeProductId: String,
    val trialing: Boolean,
    val unavailable: Boolean,
    val schedule: List<ScheduleItem>,
)

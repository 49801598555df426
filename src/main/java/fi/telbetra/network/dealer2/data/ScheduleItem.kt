/*
 * Schedule entry for a price, with trial and availability flags and Int start and end dates.
 */
package fi.telbetra.network.dealer2.data

class ScheduleItem(
        val priceId: String,
        val priceType: String,
        val trialing: Boolean,
        val unavailable: Boolean,
        val startDate: Int,
        val endDate: Int
)

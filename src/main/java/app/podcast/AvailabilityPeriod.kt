/*
 * Holds one availability window of an episode, copied from a network period. It answers whether
 * the window is open now, and whether its type marks it free or paid. It is Serializable because
 * PodcastEpisode keeps a list of these periods.
 */
package app.podcast

import dates.DateParser
import fi.telbetra.network.richie.RichieAvailabilityPeriod
import java.io.Serializable

class AvailabilityPeriod(
    private val product: String?,
    private val type: String,
    private val startDate: String,
    private val endDate: String,
) : Serializable {
    constructor(period: RichieAvailabilityPeriod): this(
        period.product,
        period.type,
        period.start_date,
        period.end_date
    )

    // Available when the period has started and has not yet ended.
    fun isCurrentlyAvailable(): Boolean {
        val start = DateParser.parse(startDate)
        val end = DateParser.parse(endDate)

        // If DateParser cannot parse either date, the period counts as unavailable.
        return when {
            (start == null || end == null) -> false
            (start.isBeforeNow() && end.isAfterNow()) -> true
            else -> false
        }
    }
    /**
     * The type must match exactly, so any other value is neither free nor paid.
     */
    fun isFree(): Boolean = type == "free"
    fun isPaid(): Boolean = type == "paid"
}

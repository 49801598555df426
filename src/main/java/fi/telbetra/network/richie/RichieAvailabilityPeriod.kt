/*
 * Decides from its start and end strings whether an availability window is running now or still
 * lies ahead, and whether it is free or paid.
 */
package fi.telbetra.network.richie

import dates.DateParser
import java.io.Serializable

class RichieAvailabilityPeriod(
    val product: String?,
        val type: String,
        val start_date: String,
        val end_date: String,
    ) : Serializable {

    /**
     * Both dates must parse, and a null from DateParser makes the period inactive. A window that
     * started yesterday and ends tomorrow counts as active.
     */
    fun isActive(): Boolean {

        val startDate = DateParser.parse(start_date)
        val endDate = DateParser.parse(end_date)

        return startDate != null && endDate != null && startDate.isBeforeNow() && endDate.isAfterNow()
    }

    fun isUpcoming(): Boolean {
        val startDate = DateParser.parse(start_date)
        return startDate != null && startDate.isAfterNow()
    }

    /**
     * Type matching is exact and case-sensitive, so a value such as "Paid" is neither free nor
     * paid.
     */
    fun isFree(): Boolean = type == "free"
    fun isPaid(): Boolean = type == "paid"
}

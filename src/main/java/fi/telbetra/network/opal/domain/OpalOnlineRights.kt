/*
 * Online rights with a free or paid type and a start/end window parsed by Joda on every read.
 */
package fi.telbetra.network.opal.domain

import org.joda.time.DateTime
import java.io.Serializable

class OpalOnlineRights(
    val product_id: String?,
    val type: String,

    val start_date: String,
    val end_date: String
) : Serializable {

    /**
     * Exact match, so any other type makes isFree and isPaid both false.
     */
    val isFree: Boolean
        get() = type == "free"

    val isPaid: Boolean
        get() = type == "paid"

    /**
     * True only strictly inside the window, e.g. start yesterday and end tomorrow.
     */
    val isActive: Boolean
        get() {
            val start: DateTime? = DateTime.parse(start_date)
            val end: DateTime? = DateTime.parse(end_date)
            return if (start != null && end != null) {
                start.isBeforeNow && end.isAfterNow
            } else {
                false
            }
        }

    /**
     * Depends on start_date alone.
     */
    val isUpcoming: Boolean
        get() {
            val start: DateTime? = DateTime.parse(start_date)
            return start != null && start.isAfterNow
        }
}

package app.modal

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

/**
 * Formats a deadline given in epoch milliseconds as local date and time, e.g. "24.12.2024 klo 18.30".
 */
class RemainingTimeFormatter {
    fun format(timeMillis: Long): String =
        DateTime(timeMillis).toString(DateTimeFormat.forPattern("d.M.yyyy 'klo' HH.mm"))
}

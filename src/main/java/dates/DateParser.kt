package dates

import org.joda.time.DateTime

/**
 * Parses the backends' ISO 8601 date strings.
 */
object DateParser {

    /** Null when [date] is not an ISO 8601 date-time. */
    fun parse(date: String): DateTime? = runCatching { DateTime.parse(date) }.getOrNull()
}

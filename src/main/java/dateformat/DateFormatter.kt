package dateformat

import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

/**
 * Dates sent to the backends: ISO 8601 in UTC, to the second, e.g. "2024-05-01T06:30:07Z".
 */
object DateFormatter {
    fun formatter(): DateTimeFormatter =
        DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZoneUTC()
}

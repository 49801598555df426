package dateformat

import app.preferences.DateFormats
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter
import org.joda.time.format.ISODateTimeFormat

/**
 * Reads a date in one pattern and writes it in another: create().withFormat(source).parse(date)
 * .format(target). A date that does not match the source pattern formats as null.
 */
class DateFormatter private constructor(
    private val sourcePattern: String?,
    private val dateTime: DateTime?
) {

    fun withFormat(pattern: String): DateFormatter = DateFormatter(pattern, dateTime)

    fun parse(date: String): DateFormatter = DateFormatter(
        sourcePattern,
        sourcePattern?.let { pattern ->
            runCatching { DateTimeFormat.forPattern(pattern).withOffsetParsed().parseDateTime(date) }.getOrNull()
        }
    )

    /** The parsed date in [pattern], in the app's time zone. */
    fun format(pattern: String): String? =
        dateTime?.let { DateTimeFormat.forPattern(pattern).withZone(DateFormats.timeZone).print(it) }

    companion object {

        fun create(): DateFormatter = DateFormatter(null, null)

        /** ISO 8601 without milliseconds, as the backends take it, e.g. 2024-05-01T09:30:00Z. */
        fun formatter(): DateTimeFormatter = ISODateTimeFormat.dateTimeNoMillis()
    }
}

package app.preferences

import org.joda.time.DateTimeZone

/**
 * The date formats of the backends' timestamps and of the times the app shows, and the time zone
 * they are shown in.
 */
object DateFormats {

    /** Timestamps of the radio playlist entries, e.g. 2024-05-01T12:30:00+03:00. */
    const val sourceFormat = "yyyy-MM-dd'T'HH:mm:ssZZ"

    /** Clock time of a played track. */
    const val timeFormat = "HH:mm"

    val timeZone: DateTimeZone = DateTimeZone.forID("Europe/Helsinki")
}

package dates

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

/**
 * The current time and the app's display formats for a date-time; a missing date formats as "".
 */
object Dates {

    private val clockFormat = DateTimeFormat.forPattern("HH.mm")

    private val dateTimeFormat = DateTimeFormat.forPattern("d.M.yyyy 'klo' HH.mm")

    fun now(): DateTime = DateTime.now()

    fun clockTime(dateTime: DateTime?): String = dateTime?.let { clockFormat.print(it) } ?: ""

    fun dateTime(dateTime: DateTime?): String = dateTime?.let { dateTimeFormat.print(it) } ?: ""
}

/*
 * Holds a time of day as hours and minutes. Construction rejects anything outside 00:00 to 23:59,
 * and a value can be built from minutes since midnight or from a Calendar. Equality compares both
 * fields, and the hash is the minute count.
 */
package com.zallavex.spns.client.android

import java.util.Calendar
import java.util.Locale

data class SPNSClockTime internal constructor(val hours: Int, val minutes: Int) {
    /**
     * For example, 605 gives 10:05. A total of 1440 gives hour 24, and -5 gives minute -5; init
     * rejects both.
     */
    constructor(totalMinutes: Int) : this(totalMinutes / 60, totalMinutes % 60)
    constructor(calendar: Calendar) : this(calendar[Calendar.HOUR_OF_DAY], calendar[Calendar.MINUTE])

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || SPNSClockTime::class.java != other.javaClass) return false
        val that = other as SPNSClockTime
        return hours == that.hours && minutes == that.minutes
    }

    val totalMinutes: Int
        get() = hours * 60 + minutes
    override fun hashCode(): Int {
        // Each valid time maps to a distinct value from 0 to 1439, so the hash never collides
        // between unequal times.
        return totalMinutes
    }

    override fun toString(): String {
        // Locale.ROOT keeps the digits ASCII and zero-padded, for example "09:05", whatever the
        // device locale.
        return String.format(Locale.ROOT, "%02d:%02d", hours, minutes)
    }

    init {
        require(!(hours < 0 || hours >= 24 || minutes < 0 || minutes >= 60)) { "The hours must be between 0 and 23, and the minutes must be between 0 and 59" }
    }
}

package com.zallavex.spns.client.android

import java.util.Calendar

/**
 * Quiet time: a daily time range given by a start and an end clock time.
 */
data class SPNSQuietTime(
        val start: SPNSClockTime,
        val end: SPNSClockTime) {

    val isQuietNow: Boolean
        get() {
            // Instance to grab the current time for comparison.
            val c = Calendar.getInstance()
            val now = SPNSClockTime(c)

            val nowMinutes = now.totalMinutes
            val startMinutes = start.totalMinutes
            val endMinutes = end.totalMinutes

            // Both bounds count as quiet. For example, 22:00–07:00 is 1320–420 and wraps past
            // midnight, so 23:30 (1410) and 06:00 (360) are quiet and 12:00 (720) is not. Equal
            // start and end cover only that minute.
            if (startMinutes <= endMinutes) {
                // The range lies within one day: now has to be between start and end.
                if (startMinutes <= nowMinutes && nowMinutes <= endMinutes) {
                    return true
                }

            } else {

                // The range wraps around midnight: now is either after the start or before the end.
                if (startMinutes <= nowMinutes || nowMinutes <= endMinutes) {
                    return true
                }
            }

            return false
        }
}

/*
 * Helpers that decide whether new time may extend the last RacEvent, and that split an event list
 * into its head and last element.
 */
package fi.pridarel.syvolix.player.analytics.repository

import fi.pridarel.syvolix.player.analytics.RacAnalyticsLogger
import fi.pridarel.syvolix.player.analytics.RacEvent

fun isContinuation(lastEvent: RacEvent?, racEvent: RacEvent) =
    isProgressContinuation(lastEvent, racEvent)

fun splitLastEvent(
    list: List<RacEvent>
): Pair<List<RacEvent>, RacEvent?> = partitionLastEvent(list)

/**
 * True only for a non-null PROGRESS event whose guid matches the incoming event.
 */
private fun isProgressContinuation(lastEvent: RacEvent?, racEvent: RacEvent) =
    lastEvent != null &&
            lastEvent.type == RacAnalyticsLogger.RacEventType.PROGRESS &&
            lastEvent.guid == racEvent.guid

private fun partitionLastEvent(
    list: List<RacEvent>
): Pair<List<RacEvent>, RacEvent?> {
    val lastEvent = list.lastOrNull()
    // An empty list yields an empty head and a null last event.
    return if (lastEvent == null) Pair(emptyList(), null) else Pair(
        list.dropLast(
            1
        ), lastEvent
    )
}

/*
 * Merge checks and list splitting for RichieAnalyticsRepository, plus the merge window that both
 * repositories use to bound counted gaps.
 */
package fi.pridarel.syvolix.player.analytics.repository

import java.util.concurrent.TimeUnit

fun matchesLastEvent(
    event: RichieEvent?,
    contentId: String,
    eventNumber: Int
) = isSameEventContent(event, contentId, eventNumber)

fun splitLastRichieEvent(
    list: List<RichieEvent>
): Pair<List<RichieEvent>, RichieEvent?> = partitionLastRichieEvent(list)

/**
 * 5 seconds times 3.0 gives 15000.0 ms as a Double; any gap above it adds no time.
 */
val mergeWindowMs = TimeUnit.SECONDS.toMillis(5) * 3.0

private fun isSameEventContent(
    lastEvent: RichieEvent?,
    contentId: String,
    eventNumber: Int
) = lastEvent != null && lastEvent.guid == contentId && lastEvent.eventNumber == eventNumber

private fun partitionLastRichieEvent(
    list: List<RichieEvent>
): Pair<List<RichieEvent>, RichieEvent?> {
    val lastEvent = list.lastOrNull()
    return if (lastEvent == null) Pair(emptyList(), null) else Pair(
        list.dropLast(
            1
        ), lastEvent
    )
}

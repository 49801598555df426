/*
 * Keeps per-content playback-time events in RichieAnalyticsStorage, with one ReentrantLock around
 * each read-modify-write that the nested getEvents call re-enters. addTime adds seconds to the
 * last event while it matches the content id and still carries the latest stored number; otherwise
 * it appends a zero-second event. While flushing is set, time goes into a renumbered copy instead.
 * Each new event bumps and persists the counter, which clear resets to 0.
 */
package fi.pridarel.syvolix.player.analytics.repository

import android.content.Context
import android.util.Range
import analytics.ContentType
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import logging.Log2 as Log
import org.joda.time.Instant

class RichieAnalyticsRepository(context: Context) {
    val flushing = AtomicBoolean(false)
    private val lock = ReentrantLock()
    private val storage = RichieAnalyticsStorage(context)

    fun getEvents(): List<RichieEvent> =
        lock.withLock {
            storage.loadEvents()
        }

    fun clear() = lock.withLock {
        storage.saveEventNumber(0)
        storage.saveEvents(emptyList())
    }

    fun addTime(contentId: String, contentType: ContentType, positionMs: Long) {
        Log.log("Adding time to content:$contentId contentType:$contentType positionMs:$positionMs")
        lock.withLock {
            val cachedEvents = getEvents()
            val (cachedEventsWithoutLast, lastEvent) = splitLastRichieEvent(cachedEvents)
            // Requiring the stored counter to equal the last event's number means only the most
            // recently numbered event can be extended.
            if (lastEvent != null && matchesLastEvent(
                    lastEvent,
                    contentId,
                    storage.eventNumber
                )
            ) {
                if (flushing.get()) {
                    // Passes the full list, so the existing last event is kept alongside the
                    // renumbered copy.
                    appendToNewEvent(cachedEvents, lastEvent, positionMs)
                } else {
                    appendToExistingEvent(cachedEventsWithoutLast, lastEvent, positionMs)
                }
            } else {
                addNewEvent(cachedEvents, contentId, contentType, positionMs)
            }
        }
    }

    private fun appendToExistingEvent(
        cachedHead: List<RichieEvent>,
        lastEvent: RichieEvent,
        positionMs: Long
    ) {
        val nowTs = Instant.now().millis
        val seconds = secondsSince(lastEvent, positionMs)

        val updatedExisting = lastEvent.copy(
            seconds = lastEvent.seconds + seconds,
            timestamp = nowTs,
            lastPosition = positionMs
        )
        Log.log("Continuing in existing event: adding $seconds seconds")
        storage.saveEvents(cachedHead + updatedExisting)
    }

    private fun appendToNewEvent(
        cachedEvents: List<RichieEvent>,
        lastEvent: RichieEvent,
        positionMs: Long
    ) {
        val eventNumber = storage.eventNumber
        val nowTs = Instant.now().millis
        val seconds = secondsSince(lastEvent, positionMs)
        val nextNumber = eventNumber + 1

        val flushedEvent = lastEvent.copy(
            eventNumber = nextNumber,
            seconds = seconds,
            timestamp = nowTs,
            lastPosition = positionMs
        )
        Log.log("Continuing in new event: adding $seconds seconds")
        storage.saveEventNumber(nextNumber)
        storage.saveEvents(cachedEvents + flushedEvent)
    }

    private fun addNewEvent(
        cachedEvents: List<RichieEvent>,
        contentId: String,
        contentType: ContentType,
        positionMs: Long
    ) {
        val nowTs = Instant.now().millis
        // A new event starts with no time; its first interval is counted on the next addTime for
        // the same content.
        val zeroSeconds = 0.0
        val eventNumber = storage.eventNumber + 1
        val newEvent = RichieEvent(
            eventNumber = eventNumber,
            guid = contentId,
            seconds = zeroSeconds,
            timestamp = nowTs,
            lastPosition = positionMs,
            name = contentType.eventName
        )
        Log.log("Creating new event")
        storage.saveEventNumber(eventNumber)
        storage.saveEvents(cachedEvents + newEvent)
    }

    // Gaps shorter than 200 ms or longer than the merge window add no time.
    private fun secondsSince(event: RichieEvent, newPositionMs: Long): Double {
        val diff = newPositionMs - event.lastPosition
        val seconds =
            if (diff >= 200 && diff <= mergeWindowMs) diff.toDouble() / 1000 else 0.0
        return seconds
    }

    fun removeEventsInRange(range: Range<Int>) {
        // A -1 bound makes this a no-op; otherwise numbers from lower to upper, both inclusive,
        // are removed.
        if (range.lower == -1 || range.upper == -1) return
        lock.withLock {
            storage.saveEvents(
                storage.loadEvents().filterNot { event -> event.eventNumber in range }
            )
        }
    }
}

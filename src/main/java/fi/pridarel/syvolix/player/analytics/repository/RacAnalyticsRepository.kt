/*
 * Stores playback-time analytics events through RacAnalyticsStorage, with one ReentrantLock around
 * each read-modify-write that nested calls such as getEvents and nextEventNumber re-enter.
 * addEvent appends an event as given, while addTime either extends the last progress event for the
 * same guid or appends a new one, choosing by the flushing flag and a 60-second cap. Each appended
 * event takes its number from a persisted counter, and removeEventsInRange filters on those
 * numbers.
 */
package fi.pridarel.syvolix.player.analytics.repository

import android.content.Context
import android.util.Range
import fi.pridarel.syvolix.player.analytics.RacEvent
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import logging.Log2 as Log
import org.joda.time.Instant

class RacAnalyticsRepository(context: Context) {
    /**
     * Not changed in this class; while true, addTime leaves the stored last event untouched and
     * puts new time into a freshly numbered copy.
     */
    val flushing = AtomicBoolean(false)
    private val lock = ReentrantLock()
    private val storage = RacAnalyticsStorage(context)

    fun getEvents(): List<RacEvent> =
        lock.withLock {
            storage.loadEvents()
        }

    fun addEvent(event: RacEvent) {
        Log.log("Adding racevent ${event.eventName} ")
        lock.withLock {
            // Any eventNumber the caller set is replaced by the next counter value.
            storage.saveEvents(getEvents() + event.copy(eventNumber = nextEventNumber()))
        }
    }

    fun addTime(racEvent: RacEvent) {
        Log.log("Adding time to event")
        lock.withLock {
            // Holds the full stored list; cachedEvents below is the same list without its last
            // element.
            val eventsWithoutLast = storage.loadEvents()
            val (cachedEvents, lastEvent) = splitLastEvent(eventsWithoutLast)
            val isLastEventProgressWithSameGuid =
                isContinuation(lastEvent, racEvent)

            if (lastEvent == null || !isLastEventProgressWithSameGuid) {
                Log.log("Previous event was not found, or previous event was not progress event. Creating new event.")
                createNewEvent(eventsWithoutLast, racEvent)
            } else if (flushing.get()) {
                Log.log("Flushing events, creating new event.")
                createFlushedEvent(eventsWithoutLast, lastEvent, racEvent)
            } else if (lastEvent.seconds < 60) {
                Log.log("Last event was less than 60 seconds, continuing in existing event.")
                appendToLastEvent(cachedEvents, lastEvent, racEvent)
            } else {
                Log.log("Last event was more than 60 seconds, creating new event.")
                createNewEvent(
                    eventsWithoutLast,
                    racEvent.copy(seconds = computeSecondsDelta(lastEvent.absTime, racEvent.absTime))
                )
            }
        }
    }

    fun removeEventsInRange(range: Range<Int>) {
        // A -1 bound makes this a no-op; otherwise events numbered from lower to upper, both
        // inclusive, are dropped.
        if (range.lower == -1 || range.upper == -1) return
        lock.withLock {
            storage.saveEvents(
                storage
                    .loadEvents()
                    .filterNot { event -> event.eventNumber in range }
            )
        }
    }

    private fun appendToLastEvent(
        cachedHead: List<RacEvent>,
        lastEvent: RacEvent,
        racEvent: RacEvent
    ) {
        val secondsDelta = computeSecondsDelta(lastEvent.absTime, racEvent.absTime)
        val nowTs = Instant.now().millis
        // absTime moves even when the delta is 0, so later gaps are measured from here; seconds 30
        // at absTime 40000, followed by absTime 45000, gives 35.
        val updatedExisting = lastEvent.copy(
            seconds = lastEvent.seconds + secondsDelta,
            timestamp = nowTs,
            absTime = racEvent.absTime
        )
        storage.saveEvents(cachedHead + updatedExisting)
    }

    private fun createFlushedEvent(
        cachedEvents: List<RacEvent>,
        lastEvent: RacEvent,
        racEvent: RacEvent
    ) {
        val secondsDelta = computeSecondsDelta(lastEvent.absTime, racEvent.absTime)
        val nextNumber = nextEventNumber()
        val nowTs = Instant.now().millis
        Log.log("getSecondsToAdd newEvent $secondsDelta")
        val flushedEvent = lastEvent.copy(
            eventNumber = nextNumber,
            seconds = secondsDelta,
            timestamp = nowTs,
            absTime = racEvent.absTime
        )
        storage.saveEvents(cachedEvents + flushedEvent)
    }

    private fun createNewEvent(cachedEvents: List<RacEvent>, racEvent: RacEvent) {
        val newNumber = nextEventNumber()
        val newEvent = racEvent.copy(
            eventNumber = newNumber,
        )
        storage.saveEvents(cachedEvents + newEvent)
    }

    private fun nextEventNumber(): Int = lock.withLock {
        // Persists the increment before returning: a stored 7 returns 8 and leaves 8 stored.
        val number = storage.eventNumber + 1
        storage.saveEventNumber(number)
        number
    }

    // Gaps shorter than 200 ms or longer than the merge window add no time.
    private fun computeSecondsDelta(lastPosition: Long, newPosition: Long): Double {
        val diff = newPosition - lastPosition
        // Positions are in milliseconds: a 2500 ms gap adds 2.5 seconds, while a backward jump or
        // a 20000 ms gap adds 0.
        val secondsToAdd = if (diff >= 200 && diff <= mergeWindowMs) {
            diff / 1000.0
        } else {
            0.0
        }
        Log.log("Adding $secondsToAdd seconds to the next rac event")
        return secondsToAdd
    }
}

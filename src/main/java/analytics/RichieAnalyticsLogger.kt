package analytics

import Lg.g_2
import android.content.Context
import android.util.Range
import fi.pridarel.syvolix.player.RichieRepository
import fi.pridarel.syvolix.player.analytics.repository.RichieAnalyticsRepository
import fi.pridarel.syvolix.player.analytics.repository.RichieEvent
import fi.pridarel.syvolix.player.readDeviceToken
import ie.u_2
import app.logging.logAnalytics
import org.joda.time.Instant
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong

class RichieAnalyticsLogger(context: Context, private val richieRepository: RichieRepository) {
    companion object

    private val deviceTokenPrefs = context.getSharedPreferences("device-token", Context.MODE_PRIVATE)
    private val eventStore = RichieAnalyticsRepository(context)

    /**
     * Zero makes the first unforced flush pass the one-minute check.
     */
    private val lastFlush = AtomicLong(0L)
    
    private val disposables = le.a_2()

    /**
     * Returns true only if a token was already present. Returns false after fetching one and
     * clearing stored events.
     */
    suspend fun initNewDeviceToken(): Boolean {
        if (richieRepository.deviceToken.isBlank()) {
            createNewRichieToken()
            return false
        }
        return true
    }
    
    private suspend fun createNewRichieToken() {
        val deviceToken = richieRepository.fetchRichieDeviceToken()
        // Stored events are dropped whenever a new token is fetched.
        commitEventStore()
    }

    private fun commitEventStore() {
        eventStore.clear()
    }

    private fun shouldFlushNow(): Boolean {
        // Example: last flush at 10:00:00 and a call at 10:00:59 gives 59000 ms. That is not over
        // 60000, so no flush.
        val diff = Instant.now().millis - lastFlush.get()
        return diff > TimeUnit.MINUTES.toMillis(1)  && !eventStore.flushing.get()
    }
    
    fun flushEvents(forced: Boolean) {
        if (!forced && !shouldFlushNow()) {
            return
        }
        
        val events: List<RichieEvent> = eventStore.getEvents()
        // This is stamped before the empty check, so an empty store still delays the next unforced
        // flush by a minute.
        lastFlush.set(Instant.now().millis);
        
        if (events.isEmpty()) {
            Eh.a_2.a.a("no events to flush, try again later")
            return
        }

        // This is cleared in both the success and error callbacks, so a failed send does not leave
        // later unforced flushes blocked.
        eventStore.flushing.set(true)

        val disposable = richieRepository
            .sendAnalytics(events, readDeviceToken(deviceTokenPrefs), richieRepository.isLoggedIn())
            .X()
            .q { error: Throwable ->
                // an unauthorized response means the device token has to be created again
                if (error is Ah.r_2 && error.a() == 401) {
                    return@q g_2.c {
                        createNewRichieToken()
                    }.n { emptyList<Range<Int>>() }
                } else {
                    return@q u_2.m(emptyList<Range<Int>>())
                }
            }
            .u(Ie.a_2.b())
            .o(Ie.a_2.b())
            .s({ ranges: List<Range<Int>> ->
                for (failedEvents in ranges) {
                    // a bound of -1 marks events that were not sent
                    if (failedEvents.lower != -1 && failedEvents.upper != -1) {
                        // Only confirmed ranges are removed; the others stay stored for the next
                        // flush.
                        eventStore.removeEventsInRange(failedEvents)
                        Eh.a_2.a.a("successfully sent the audio content Richie analytics");
                    } else {
                        Eh.a_2.a.a("failed to send some Richie analytics events, will be trying again later")
                    }
                }
                eventStore.flushing.set(false)
            }) { e: Throwable ->
                eventStore.flushing.set(false)
                Eh.a_2.a.c(e, "failed to flush audio  RAC analytics: ")
                logAnalytics(Eh.a_2.a, e, "failed to flush audio content Richie analytics: ")
            }
        He.a_2.a(disposable, disposables)
    }

    fun logProgress(contentId: String, contentType: ContentType, positionMs: Long) {
        Eh.a_2.a.a("Loggprogress richiehichi $contentType $contentId $positionMs")
        eventStore.addProgressEvent(contentId, contentType, positionMs)
    }
}

/*
 * Queues audio progress events in a local store and sends them to the backend in throttled
 * batches. logProgress appends to the store. flushEvents reads every stored event, sends them, and
 * removes the index ranges reported back as sent. Unless forced, it runs at most once a minute and
 * not while a send is in flight. The store's flushing flag and lastFlush are the shared state that
 * keeps sends from overlapping. A 401 response makes it request a new device token, which also
 * clears the store.
 */
package analytics

import kotlinx.coroutines.rx2.rxSingle
import android.content.Context
import android.util.Range
import fi.pridarel.syvolix.player.RichieRepository
import fi.pridarel.syvolix.player.analytics.repository.RichieAnalyticsRepository
import fi.pridarel.syvolix.player.analytics.repository.RichieEvent
import fi.pridarel.syvolix.player.getDeviceToken
import io.reactivex.Single
import app.logging.logAnalytics
import io.reactivex.rxkotlin.addTo
import timber.log.Timber
import logging.Log2
import org.joda.time.Instant
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong

class RichieAnalyticsLogger(context: Context, private val richieRepository: RichieRepository) {
    companion object

    private val deviceTokenPrefs = context.getSharedPreferences("device-token", Context.MODE_PRIVATE)
    private val eventStore = RichieAnalyticsRepository(context)

    /**
     * Millis of the last flush attempt; it starts at 0, so the first unforced call passes the time
     * check.
     */
    private val lastFlush = AtomicLong(0L)
    
    private val disposables = io.reactivex.disposables.CompositeDisposable()

    /**
     * Returns true only if a token was already present; otherwise it requests one and returns
     * false, even when that request succeeds.
     */
    suspend fun initNewDeviceToken(): Boolean {
        if (richieRepository.deviceToken.isBlank()) {
            createNewRichieToken()
            return false
        }
        return true
    }
    
    private suspend fun createNewRichieToken() {
        val deviceToken = richieRepository.getRichieDeviceToken()
        commitEventStore()
    }

    /**
     * Drops every queued event from the store.
     */
    private fun commitEventStore() {
        eventStore.clear()
    }

    /**
     * Example: a last flush at 10:00:00 and now 10:00:30 gives a diff of 30000, which is not above
     * 60000, so this returns false.
     */
    private fun shouldFlushNow(): Boolean {
        val diff = Instant.now().millis - lastFlush.get()
        return diff > TimeUnit.MINUTES.toMillis(1)  && !eventStore.flushing.get()
    }
    
    fun flushEvents(forced: Boolean) {
        if (!forced && !shouldFlushNow()) {
            return
        }
        
        val events: List<RichieEvent> = eventStore.getEvents()
        // Set before the empty check, so even a read that finds nothing restarts the one-minute
        // window.
        lastFlush.set(Instant.now().millis);
        
        if (events.isEmpty()) {
            Timber.d("no events to flush, try again later")
            return
        }

        // Set before sending so unforced calls back off; forced calls ignore it. Both the success
        // and error callbacks clear it.
        eventStore.flushing.set(true)

        val disposable = richieRepository
            .sendAnalytics(events, deviceTokenPrefs.getDeviceToken(), richieRepository.isLoggedIn())
            .toList()
            .onErrorResumeNext q@{ error: Throwable ->
                // an unauthorized response means the device token has to be created again
                if (error is retrofit2.HttpException && error.code() == 401) {
                    return@q rxSingle {
                        createNewRichieToken()
                    }.map { emptyList<Range<Int>>() }
                } else {
                    // Other errors become an empty list, so nothing is removed and the events stay
                    // queued for a later flush.
                    return@q Single.just(emptyList<Range<Int>>())
                }
            }
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.schedulers.Schedulers.io())
            .subscribe({ ranges: List<Range<Int>> ->
                for (failedEvents in ranges) {
                    // a bound of -1 marks events that were not sent
                    if (failedEvents.lower != -1 && failedEvents.upper != -1) {
                        // Only ranges with neither bound at -1 are removed from the store.
                        eventStore.removeEventsInRange(failedEvents)
                        Timber.d("successfully sent the audio content Richie analytics");
                    } else {
                        Timber.d("failed to send some Richie analytics events, will be trying again later")
                    }
                }
                eventStore.flushing.set(false)
            }) { e: Throwable ->
                eventStore.flushing.set(false)
                Timber.e(e, "failed to flush audio  RAC analytics: ")
                Log2.logAnalytics(e, "failed to flush audio content Richie analytics: ")
            }
        disposable.addTo(disposables)
    }

    fun logProgress(contentId: String, contentType: ContentType, positionMs: Long) {
        Timber.d("Loggprogress richiehichi $contentType $contentId $positionMs")
        eventStore.addTime(contentId, contentType, positionMs)
    }
}

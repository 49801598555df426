/*
 * Turns playback events into RacEvent records, stores them in a RacAnalyticsRepository, and sends
 * them in batches through RacAnalyticsSender. logAnalyticsEvent fills in the current playback
 * speed and offline state, converts the event, and stores it. flush reads the stored ranges, sends
 * them with the device token on the io scheduler, and deletes only the ranges reported as sent.
 * lastFlushTime and the repository's flushing flag together limit unforced flushes to one per
 * minute and block them while a send is in progress.
 */
package fi.pridarel.syvolix.player.analytics

import io.reactivex.rxkotlin.addTo
import analytics.ContentType
import analytics2.RacAnalyticsSender
import app.logging.logAnalytics
import app.playback.PlaybackDataStore
import app.storage.LoginState
import auth2.AuthStateProvider
import android.content.Context
import android.content.SharedPreferences
import androidx.annotation.Keep
import fi.pridarel.syvolix.player.getDeviceToken
import fi.pridarel.syvolix.player.analytics.repository.RacAnalyticsRepository
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong
import kotlinx.serialization.SerialName as RacEventName
import kotlinx.coroutines.flow.first
import logging.Log2
import org.joda.time.Instant

class RacAnalyticsLogger(
    context: Context,
    private val racRepository: RacAnalyticsSender,
    private val account: AuthStateProvider,
    private val applicationStateRepository: LoginState,
    private val syvolixDataStore: PlaybackDataStore
) {

    /**
     * This is the preference file that getDeviceToken reads when flush sends events.
     */
    private val sharedPreferences: SharedPreferences =
        context.getSharedPreferences("device-token", Context.MODE_PRIVATE)

    /**
     * This becomes the second element of every eventName list.
     */
    private val racContentType: String = "audio"

    /**
     * It starts at 0, so the first unforced flush passes the one-minute check.
     */
    private val lastFlushTime = AtomicLong(0)

    private val userId: String
        get() {
            val id = account.userId
            // A blank id, whether empty or only whitespace, is replaced by the placeholder.
            return if (id.isBlank()) "Non_Logged_In_User" else id
        }

    private val eventRepository = RacAnalyticsRepository(context)
    private val disposables = io.reactivex.disposables.CompositeDisposable()

    private fun toRacEvent(newRacEvent: NewRacEvent): RacEvent? {
        // Only PODCAST and CLIP are mapped. Any other type is logged and returns null, and
        // logAnalyticsEvent then drops the event.
        val contentType = if (newRacEvent.contentType == ContentType.PODCAST) {
            "podcast"
        } else if (newRacEvent.contentType == ContentType.CLIP) {
            "clip"
        } else {
            Log2.logAnalytics(null, "unknown content type: ${newRacEvent.contentType}")
            return null
        }


        // eventNumber and seconds are fixed at zero here. The speed goes through its decimal text
        // and is floored to one place, so 1.25 becomes "1.2" and 2.0 stays "2.0".
        return RacEvent(
            type = newRacEvent.type,
            eventNumber = 0,
            guid = newRacEvent.guid,
            seconds = 0.0,
            timestamp = Instant.now().millis,
            eventName = listOf(
                contentType,
                racContentType,
                newRacEvent.type.eventName,
            ),
            absTime = newRacEvent.position,
            trickPlaySpeed = BigDecimal(newRacEvent.speed.toString())
                .setScale(1, RoundingMode.FLOOR).toDouble().toString(),
            serviceRole = userId,
            seekExtraParamFrom = newRacEvent.seekLocation,
            sample = newRacEvent.isSample,
            contentType = newRacEvent.mediaType,
            rights = newRacEvent.paidType,
            platformType = newRacEvent.platformType,
            offline = newRacEvent.offline,
            seekButtonPressed = newRacEvent.seekButtonPressed
        )

    }

    private fun shouldFlush(): Boolean {
        // The check is strictly greater than a minute. A flush at 10:00:00 blocks unforced flushes
        // until after 10:01:00.
        val isTimeToFlush = Instant.now().millis - lastFlushTime.get() >
                TimeUnit.MINUTES.toMillis(1)
        val hasCheckedOutData = eventRepository.flushing.get()

        return isTimeToFlush && !hasCheckedOutData
    }

    @Suppress("CheckResult")
    fun flush(forced: Boolean) {
        // A forced flush skips both the time check and the in-progress check.
        if (!forced && !shouldFlush()) {
            return
        }
        val ranges = eventRepository.getEvents()
        // The timestamp and flag are set before subscribing, so another unforced flush cannot
        // start while this send runs.
        lastFlushTime.set(Instant.now().millis)
        eventRepository.flushing.set(true)
        // toList gathers every emitted range into one list, so the success callback runs once,
        // after the sender completes.
        racRepository.sendEventRanges(ranges, sharedPreferences.getDeviceToken())
            .toList()
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.schedulers.Schedulers.io())
            .subscribe({ successfullySentEvents ->
                // A range with -1 as a bound marks events that were not sent
                for (range in successfullySentEvents) {
                    // Failed ranges are left in the repository, so a later flush sends them again.
                    if (range.lower == -1 || range.upper == -1) {
                        Log2.info(
                            "failed to send some rac analytics events, "
                                    + "will be trying again later"
                        )
                    } else {
                        eventRepository.removeEventsInRange(range)
                        Log2.info("successfully sent the  RAC analytics")
                    }
                }
                // The flag is cleared after every range is handled. The error callback clears it
                // too, so a failure does not block later flushes.
                eventRepository.flushing.set(false)
            }, {
                eventRepository.flushing.set(false)
                Log2.error(it, "failed to flush audio  RAC analytics: ")
                Log2.logAnalytics(it, "failed to flush audio  RAC analytics: ")
            })
            .addTo(disposables)
    }

    suspend fun logAnalyticsEvent(event: NewRacEvent) {
        // The event's own speed and offline values are overwritten. The call suspends until
        // storedPlaybackSpeed emits its first value.
        val isOnline = applicationStateRepository.getActive().value
        val playbackSpeed = syvolixDataStore.storedPlaybackSpeed.first()
        val updatedEvent = event.copy(speed = playbackSpeed.toDouble(), offline = !isOnline)
        val racEvent = toRacEvent(updatedEvent) ?: return
        // PROGRESS events are stored through addTime, and every other type through addEvent.
        if (updatedEvent.type == RacEventType.PROGRESS) {
            eventRepository.addTime(racEvent)
        } else {
            eventRepository.addEvent(racEvent)
        }
    }

    @Keep
    enum class RacEventType(val eventName: String) {
        @RacEventName("progress")
        PROGRESS("progress"),

        @RacEventName("play")
        PLAY("play"),

        @RacEventName("pause")
        PAUSE("pause"),

        @RacEventName("stop")
        STOP("stop"),

        @RacEventName("content_start")
        CONTENT_START("content_start"),

        @RacEventName("seek")
        SEEK("seek"),

        @RacEventName("trickplay_adjust")
        TRICKPLAY_ADJUST("trickplay_adjust"),

        @RacEventName("ad_start")
        AD_START("ad_start"),

        @RacEventName("ad_stop")
        AD_STOP("ad_stop");
    }
}

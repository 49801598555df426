/*
 * Turns stored RAC events into batched posts to the analytics endpoint. sendEventRanges splits the
 * list into batches, builds each payload with buildPayload, serialises it with Gson and posts it,
 * one batch after the other, reporting for each batch the range of event numbers it carried or
 * (-1, -1) when the post failed. Identity, device and consent values are read from the client
 * config as each payload is built, so every event in a batch carries the user state of that
 * moment.
 */
package analytics2

import analytics.AnalyticsApi
import android.util.Range
import app.podcast.ClientConfig
import app.preferences.toInt
import com.google.gson.Gson
import fi.pridarel.syvolix.player.analytics.RacAnalyticsLogger
import fi.pridarel.syvolix.player.analytics.RacEvent
import fi.pridarel.syvolix.player.analytics.model.RacAnalyticsConsents
import fi.pridarel.syvolix.player.analytics.model.RacAnalyticsPayload
import fi.pridarel.syvolix.player.analytics.model.RacDevice
import fi.pridarel.syvolix.player.analytics.model.RacEventIdentity
import fi.pridarel.syvolix.player.analytics.model.RacEventParameters
import fi.pridarel.syvolix.player.analytics.model.RacPayloadEvent
import fi.pridarel.syvolix.player.analytics.model.RacPayloadEventContent
import io.reactivex.Observable
import org.joda.time.Instant

/**
 * Sends the stored RAC events to the analytics endpoint, in batches, with the user's identity,
 * the device and the consents.
 */
class RacAnalyticsSender(
    private val pridarelEnv: ClientConfig,
    private val gson: Gson,
    private val analyticsApi: AnalyticsApi,
) {

    /**
     * Emits the range of event numbers of each batch once it is sent. A batch that fails gives the
     * range (-1, -1), so its events stay stored for the next flush.
     */
    fun sendEventRanges(events: List<RacEvent>, richieDeviceToken: String): Observable<Range<Int>> =
        Observable.fromIterable(events.chunked(BATCH_SIZE))
            .concatMap { batch ->
                val range = Range(batch.first().eventNumber, batch.last().eventNumber)
                // concatMap subscribes to the next post only after the previous one completes, so
                // batches go in order and one at a time; onErrorReturn turns a failed post into
                // FAILED, so one failure does not end the stream and later batches are still sent.
                // The range takes the first and last event numbers, so events must be ordered by
                // number: Range rejects a lower bound above the upper. An empty list gives no
                // batches and completes at once.
                analyticsApi.sendEvents(gson.toJsonTree(buildPayload(batch, richieDeviceToken)).asJsonObject)
                    .map { range }
                    .onErrorReturn { FAILED }
            }

    /**
     * Builds the payload for one batch: one entry per event with the shared identity and per-event
     * content, plus the device class and the consents.
     */
    private fun buildPayload(events: List<RacEvent>, richieDeviceToken: String): RacAnalyticsPayload {
        val envOptions = pridarelEnv.envOptions
        val session = pridarelEnv.account.userSession
        val consentData = envOptions.consentData
        // clientUploadTimestamp is the build time in milliseconds, while each event keeps its own
        // recorded timestamp.
        return RacAnalyticsPayload(
            clientUploadTimestamp = Instant.now().millis,
            events = events.map { event ->
                RacPayloadEvent(
                    eventNumber = event.eventNumber,
                    timestamp = event.timestamp,
                    identity = RacEventIdentity(
                        eid = envOptions.getDefaultDeviceId(),
                        // The logger stores the user id (or its placeholder) in serviceRole.
                        userId = event.serviceRole,
                        richieDeviceToken = richieDeviceToken,
                        serviceRole = session.role,
                        trial = session.isTrialUser(),
                        said = envOptions.getDeviceTokenKey().ifEmpty { null },
                        entitlements = session.getEntitlements(),
                        ceid = envOptions.getCeid(),
                    ),
                    content = RacPayloadEventContent(
                        absTime = event.absTime,
                        referrer = null,
                        trickPlaySpeed = event.trickPlaySpeed,
                        sample = event.sample,
                        guid = event.guid,
                        seconds = event.seconds,
                        type = event.contentType,
                        site = envOptions.getServiceName(),
                        rights = event.rights,
                        platformType = event.platformType.value,
                        offline = event.offline,
                        seekButtonPressed = event.seekButtonPressed,
                    ),
                    eventParameters = if (event.type == RacAnalyticsLogger.RacEventType.SEEK) {
                        // Only SEEK events carry parameters, the position the seek started from;
                        // every other type sends null.
                        RacEventParameters(seekFrom = event.seekExtraParamFrom)
                    } else {
                        null
                    },
                    name = event.eventName,
                )
            },
            device = RacDevice(type = envOptions.getDeviceClass()),
            consents = RacAnalyticsConsents(
                spam = consentData.spam.toInt(),
                sppd = consentData.sppd.toInt(),
                spcx = consentData.spcx.toInt(),
                spad = consentData.spad.toInt(),
                spma = consentData.spma.toInt(),
                purpose1 = consentData.purpose1Consent.toInt(),
                odc = if (envOptions.optedOut) "OPTOUT" else "OPTIN",
            ),
        )
    }

    private companion object {
        /**
         * With 40 events a batch, 95 stored events go as three posts of 40, 40 and 15.
         */
        const val BATCH_SIZE = 40
        /**
         * One shared range used for every failed batch.
         */
        val FAILED = Range(-1, -1)
    }
}

package fi.pridarel.syvolix.player

import analyticsapi.AnalyticsApi
import android.content.Context
import android.util.Range
import app.podcast.ClientConfig
import app.podcast.PodcastEpisode
import app.session.UserSession
import auth2.AuthenticationHelperHolder
import auth2.ReauthMode
import fi.pridarel.syvolix.player.analytics.repository.RichieEvent
import fi.telbetra.network.richie.RichieAnalyticsEvent
import fi.telbetra.network.richie.RichieAnalyticsPayload
import fi.telbetra.network.richie.RichieAnalyticsUpload
import fi.telbetra.network.richie.RichieApi
import fi.telbetra.network.richie.RichieEventParameters
import org.joda.time.Instant
import java.math.BigDecimal
import java.math.RoundingMode
import timber.log.Timber

class RichieRepository(
    private val env: ClientConfig,
    private val reAuthenticationProvider: AuthenticationHelperHolder,
    context: Context,
    private val richieApi: RichieApi,
    private val analyticsApi: AnalyticsApi,
    private val gson: com.google.gson.Gson,
) {

    /**
     * Preferences file and key are both "device-token"; getDeviceToken and saveDeviceToken must
     * keep using that key.
     */
    private val deviceTokenStorage = context.getSharedPreferences("device-token", Context.MODE_PRIVATE)

    /**
     * Holds an empty string until a token has been saved.
     */
    val deviceToken: String get() = deviceTokenStorage.getDeviceToken()

    /**
     * The fetched token is persisted before it is returned, so deviceToken reflects it afterwards.
     */
    suspend fun getRichieDeviceToken(): String = richieApi.getRichieDeviceToken().token.also { saveDeviceToken(it) }

    suspend fun getRichiePodcastEpisodeSuspend(podcastEpisodeId: String, token: UserSession): PodcastEpisode {
        // An empty session token means no user token is sent, and the overload without one is
        // used.
        val response = if (token.token.isEmpty()) richieApi.getPodcastEpisodeSuspend(podcastEpisodeId)
        else richieApi.getPodcastEpisodeSuspend(podcastEpisodeId, token.token)

        return PodcastEpisode(response.data)
    }

    fun getReauthenticatedToken(): io.reactivex.Single<UserSession> {
        return reAuthenticationProvider.reauthenticate(ReauthMode.NoReauthentication)
            .flatMap { result ->
                result.newAuthenticationStatus.ovpAuthToken
                    .let { authentication ->
                        if (authentication.isExpired) io.reactivex.Single.just(authentication) else {
                            reAuthenticationProvider.reauthenticate(ReauthMode.OVPReauthentication)
                                .map { it.newAuthenticationStatus.ovpAuthToken }
                        }
                    }
            }
    }

    fun getTokenBlocking(): UserSession {
        return env.account.userSession.let { account ->
            if (account.isExpired) account
            else reAuthenticationProvider.reauthenticate(ReauthMode.OVPReauthentication)
                .map { it.newAuthenticationStatus.ovpAuthToken }
                .blockingGet()
        }
    }

    fun isLoggedIn() = env.account.userSession.isLoggedIn

    /**
     * Events are split into uploads of at most 40. For example, 95 events give three payloads of
     * 40, 40 and 15, and an empty list gives none. Seconds are floored to one decimal from their
     * string form, so 12.38 becomes 12.3 and -1.25 becomes -1.3.
     */
    private fun buildAnalyticsPayloads(
        events: List<RichieEvent>,
        richieDeviceToken: String,
        trialActive: Boolean,
    ) = events
        .chunked(40)
        .map { subList ->
            subList
                .map { event ->
                    RichieAnalyticsEvent(
                        eventNumber = event.eventNumber,
                        name = event.name,
                        parameters = RichieEventParameters(
                            guid = event.guid,
                            seconds = BigDecimal(event.seconds.toString())
                                .setScale(1, RoundingMode.FLOOR)
                                .toDouble(),
                            trial = trialActive,
                            userId = env.account.userId,
                            entitlements = env.account.userSession.getEntitlements(),
                        ),
                        richieDeviceToken = richieDeviceToken,
                        timestamp = event.timestamp,
                        clientVersionNumber = "61700",
                    )
                }
                .let {
                    // The upload time is taken when each chunk is built, not when it is sent.
                    RichieAnalyticsUpload(
                        clientUploadTimestamp = Instant.now().millis,
                        events = it,
                    )
                }
        }
        .map { payload ->
            RichieAnalyticsPayload(
                analyticsUpload = payload,
            )
        }

    fun sendAnalytics(
        events: List<RichieEvent>,
        richieDeviceToken: String,
        trialActive: Boolean,
    ): io.reactivex.Flowable<Range<Int>> = io.reactivex.Observable.fromIterable(buildAnalyticsPayloads(events, richieDeviceToken, trialActive))
        .concatMap { richiePayload ->
            val events = richiePayload.analyticsUpload.events

            // chunked never yields an empty list, so first() and last() are safe here. Range
            // throws if the first eventNumber exceeds the last, so events must arrive in ascending
            // number order.
            Range(events.first().eventNumber, events.last().eventNumber).let { range ->
                gson.toJsonTree(richiePayload).asJsonObject.let { body ->
                    richieApi.sendRichieAnalytics(richiePayload)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .doOnError { Timber.e(it, "failed to send Richie analytics events to Richie") }
                        .concatMap {
                            analyticsApi.sendEvents(body = body)
                                .doOnError { Timber.e(it, "failed to send Richie analytics events to Rac") }
                        }
                        .map { range }
                }
            }
        }
        .doOnError { Timber.e(it, "sendRichieAnalytics failed") }
        .toFlowable(io.reactivex.BackpressureStrategy.BUFFER)

    /**
     * apply() writes asynchronously, but the in-memory value is visible to getDeviceToken at once.
     */
    fun saveDeviceToken(token: String) {
        deviceTokenStorage.edit().putString("device-token", token).apply()
    }
}

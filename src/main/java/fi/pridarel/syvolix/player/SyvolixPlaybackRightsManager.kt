/*
 * Decides whether playback may start by keeping a device token in memory and deciding on each
 * check to register a new token, refresh the current one or do nothing. Both network paths go
 * through applyTokenPipeline, which stores the token and turns any outcome into a PlayerState,
 * with IdleState meaning access granted. handleAccessResult turns a "number_of_devices_exceeded"
 * error into a saved timestamp in shared preferences and pushes a message state into a
 * BehaviorSubject. observeAccessState rebuilds that state from the saved timestamp on each
 * subscription, so the blocked message stays visible for 20 minutes.
 */
package fi.pridarel.syvolix.player

import android.content.Context
import app.podcast.ClientConfig
import auth2.AuthResult
import auth2.AuthenticationHelperHolder
import auth2.authenticate
import com.google.gson.Gson
import fi.telbetra.network.device.DeviceApi
import fi.telbetra.network.device.DeviceTokenResponse
import java.io.IOException
import java.util.concurrent.TimeUnit
import org.joda.time.Instant

class SyvolixPlaybackRightsManager(
    private val deviceApi: DeviceApi,
    private val reAuthenticationProvider: AuthenticationHelperHolder,
    private val env: ClientConfig,
    private val userAgent: String,
    private val networkAvailable: () -> Boolean,
    private val gson: Gson,
    sharedPrefsName: String,
    context: Context,
    private val pridarelEnv: ClientConfig,
) {
    /**
     * A null value makes the next checkAccess register a new token.
     */
    private var deviceToken: DeviceTokenResponse? = null
    /**
     * Wall-clock milliseconds when the token was stored, or 0 after a failure; shouldRenewToken
     * measures the renewal period from here.
     */
    private var deviceTokenTimestamp: Long = 0

    private val sharedPrefs =
        context.getSharedPreferences(sharedPrefsName, Context.MODE_PRIVATE)

    /**
     * Holds the latest message state and replays it to each new observer.
     */
    private val accessStateSubject: io.reactivex.subjects.BehaviorSubject<PlaybackBlockedMessageData> = io.reactivex.subjects.BehaviorSubject.create()
    /**
     * Fallback of 300 seconds, used when the token payload carries no renewal period.
     */
    private val renewalPeriodSeconds: Long = TimeUnit.MINUTES.toSeconds(5)
    private val defaultErrorMessage =
        context.getString(R.string.playback_blocked_generic_error)

    /**
     * A token without a decoded payload counts as expired; exp is in seconds, so exp 1000 at now
     * 1001 is expired.
     */
    private fun isTokenExpired(deviceToken: DeviceTokenResponse): Boolean {
        val claims = deviceToken.decodedToken?.payload ?: return true
        return claims.exp < Instant.now().millis / 1000
    }

    /**
     * With the token stored at 1,000,000 ms and the default 300 s, renewal is due once now passes
     * 1300 s.
     */
    private fun shouldRenewToken(deviceToken: DeviceTokenResponse): Boolean {
        val renewalPeriod =
            deviceToken.decodedToken?.payload?.renewalPeriod
                ?: renewalPeriodSeconds
        val now = Instant.now().millis / 1000
        val renewalTime = (deviceTokenTimestamp / 1000) + renewalPeriod
        return now > renewalTime
    }

    private fun refreshDeviceToken(deviceToken: String): io.reactivex.Single<PlayerState> {
        val authHeader = "Bearer $deviceToken"
        return kotlinx.coroutines.rx2.rxSingle {
            deviceApi.refreshDeviceToken(authHeader)
        }.applyTokenPipeline()
    }

    /**
     * Only an Authenticated result leads to the registration call; any other result becomes an
     * IOException, which the pipeline maps to "unknown_error".
     */
    private fun registerDeviceToken(contentId: String): io.reactivex.Single<PlayerState> {
        val authenticatedSingle = authenticate(reAuthenticationProvider, env)
        return authenticatedSingle
            .flatMap { result ->
                if (result is AuthResult.Authenticated) {
                    kotlinx.coroutines.rx2.rxSingle {
                        deviceApi.registerDeviceToken(
                            result.ovpAuthToken.authorizationHeader,
                            contentId,
                            env.envOptions.getDefaultDeviceId(),
                            userAgent,
                        )
                    }
                } else {
                    io.reactivex.Single.error<DeviceTokenResponse>(IOException("Failed to get a valid ovp token"))
                }
            }.applyTokenPipeline()
    }

    private fun updateToken(token: DeviceTokenResponse?) {
        deviceToken = token
        deviceTokenTimestamp = if (token == null) 0 else Instant.now().millis
    }

    private fun saveDelayedMessageTimestamp(timestamp: Long) {
        sharedPrefs.edit().putLong(showDelayedMessageTimestampKey, timestamp).apply()
    }

    /**
     * A saved -1 gives a huge difference and hides the message; a value saved 15 minutes ago gives
     * 900000 < 1200000 and shows it.
     */
    private fun buildCurrentState(): PlaybackBlockedMessageData {
        val savedTimestamp = getDelayedMessageTimestamp()
        val currentTime = Instant.now().millis
        val timeDiff = currentTime - savedTimestamp
        return buildState(timeDiff < showMessagePeriodMs)
    }

    private fun buildState(showMessage: Boolean): PlaybackBlockedMessageData {
        // Uses the server message from the current token, falling back to the generic blocked
        // text.
        val message = deviceToken?.message ?: defaultErrorMessage
        return PlaybackBlockedMessageData(showMessage, message)
    }

    private fun getDelayedMessageTimestamp(): Long =
        sharedPrefs.getLong(showDelayedMessageTimestampKey, -1)

    // Stores the received device token and maps the outcome to an access result.
    private fun <T : Any> io.reactivex.Single<T>.applyTokenPipeline(): io.reactivex.Single<PlayerState> =
        map(DeviceTokenResponse::class.java::cast)
            .doOnSuccess { token ->
                updateToken(token)
            }.doOnError {
                // Dropping the token on failure makes the next checkAccess register again.
                updateToken(null)
            }.map {
                // Every stored token maps to the granted state; the token itself is not passed on.
                grantedAccess
            }.onErrorResumeNext { error ->
                if (error is retrofit2.HttpException) {
                    // Only a 403 from HttpException is parsed for an error type. Every other failure maps
                    // to "unknown_error".
                    if (error.code() == 403) {
                        // A 403 whose body cannot be parsed, or has no type, still becomes
                        // "unknown_error".
                        val errorType =
                            DeviceTokenResponse
                                .parseFromDeviceApiException(error, gson)
                                ?.type ?: "unknown_error"
                        return@onErrorResumeNext io.reactivex.Single.just<PlayerState>(
                            PlayerState.ErrorState(errorType),
                        )
                    }
                }
                io.reactivex.Single.just<PlayerState>(PlayerState.ErrorState("unknown_error"))
            }

    /**
     * Returns IdleState without any call when offline or when contentId is empty, so callers see
     * the same value as granted access.
     */
    fun checkAccess(contentId: String): io.reactivex.Single<PlayerState> {
        if (!networkAvailable()) {
            return io.reactivex.Single.just(PlayerState.IdleState)
        }

        // The local copy lets the null checks below hold; the later !! rely on shouldRegister
        // being false only when both token and its string are present.
        val deviceToken = deviceToken

        if (contentId.isEmpty()) return io.reactivex.Single.just(PlayerState.IdleState)

        val shouldRegister =
            deviceToken == null ||
                deviceToken.token ==
                null ||
                isTokenExpired(deviceToken)

        return if (shouldRegister) {
            registerDeviceToken(contentId)
        } else {
            if (shouldRenewToken(deviceToken!!)) {
                refreshDeviceToken(deviceToken.token!!)
            } else {
                io.reactivex.Single.just(PlayerState.IdleState)
            }
        }
    }

    fun resetDelayedMessage() {
        saveDelayedMessageTimestamp(-1)
    }

    /**
     * Only the token is cleared; the stored timestamp stays until the next successful store.
     */
    fun clearDeviceTokenState() {
        deviceToken = null
    }

    val grantedAccess: PlayerState
        get() = PlayerState.IdleState

    /**
     * Each subscription pushes a state rebuilt from the saved timestamp, which every current
     * observer also receives.
     */
    fun observeAccessState(): io.reactivex.Observable<PlaybackBlockedMessageData> =
        accessStateSubject.doOnSubscribe {
            accessStateSubject.onNext(buildCurrentState())
        }

    /**
     * Only IdleState and the "number_of_devices_exceeded" error emit a state; any other result
     * returns without emitting or touching the timestamp.
     */
    fun handleAccessResult(result: PlayerState) {
        val showMessage =
            when (result) {
                PlayerState.IdleState -> {
                    // Granted access clears the saved timestamp so a later subscription does not
                    // show the message.
                    saveDelayedMessageTimestamp(-1)
                    false
                }

                is PlayerState.ErrorState -> {
                    if (result.message == "number_of_devices_exceeded") {
                        val currentTime = Instant.now().millis
                        // Saving the current time keeps the message shown for later subscriptions
                        // until showMessagePeriodMs has passed.
                        saveDelayedMessageTimestamp(currentTime)
                        true
                    } else {
                        return
                    }
                }

                else -> return
            }

        val state = buildState(showMessage)
        accessStateSubject.onNext(state)
    }

    companion object {
        private const val showDelayedMessageTimestampKey = "showDelayedMessageTimestampKey"
        /**
         * 1,200,000 ms equals 20 minutes.
         */
        private const val showMessagePeriodMs = 1200000L
    }
}

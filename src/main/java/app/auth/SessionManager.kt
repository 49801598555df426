/*
 * Coordinates session reauthentication so that overlapping requests share one refresh instead of
 * starting several. reauthenticate checks the logged-in flag first. checkIfRefreshInProgression
 * and checkIfNeedRefreshSession then compare the requested ReauthMode with reauthenticationStatus,
 * the mode of the refresh in flight, and either wait on state.fetchAuthenticationStatus() or start
 * a refresh. Each refresh sets that mode when it is built and resets it to NoReauthentication when
 * it finishes, writing any new status to state.authenticationStatus. clearSession separately tries
 * to recover a flagged unwanted logout using the stored account refresh token.
 */
package app.auth

import app.lifecycle.StateHolder
import app.logging.logAuthentication
import app.session.UserSession
import auth.model.SanomaToken as AccountToken
import auth.model.AuthenticationResult
import auth.model.AuthenticationStatus
import auth.model.ReAuthenticationResult
import auth.model.ResultCode
import auth2.AuthSession
import auth2.AuthStateProvider
import auth2.AuthenticationHelper
import auth2.ReauthMode
import auth2.ReauthMode.FullReauthentication
import auth2.ReauthMode.NoReauthentication
import auth2.ReauthMode.OVPReauthentication
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import logging.Log2 as Logger
import retrofit2.HttpException
import java.net.HttpURLConnection

class SessionManager(
    private val state: AuthStateProvider,
    private val deviceStorage: AuthSession,
    private val authenticationRepository: AuthenticationRepository
) : AuthenticationHelper {

    /**
     * Mode of the refresh currently in flight, NoReauthentication when idle; an OVP refresh reads
     * it again after its request returns, so another path changing it in between redirects that
     * refresh's result.
     */
    val reauthenticationStatus = StateHolder.create<ReauthMode>(NoReauthentication)
    /**
     * Holds the internal subscriptions that start and drive each shared refresh.
     */
    private val disposables = CompositeDisposable()

    /**
     * Acts only when state flags an unwanted logout: if the account token isNotEmpty() it starts a
     * background refresh through recoverBadAuthState and returns before its outcome, otherwise it
     * clears device storage.
     */
    override fun clearSession() {
        if (state.isUnwantedLogout) {
            val sanomaToken = state.accountToken
            if (sanomaToken.isNotEmpty()) {
                recoverBadAuthState(sanomaToken)
            } else {
                Logger.logAuthentication(null, "Bad authentication state detected, can't recover, logging user out")
                deviceStorage.clearSession()
                state.isUnwantedLogout = true
            }
        }
    }

    /**
     * Takes the first logged-in value; if observeLoggedIn completes without one, singleOrError
     * fails with NoSuchElementException. Logged-out users get nothingToRefresh() without the
     * refresh mode being touched.
     */
    override fun reauthenticate(reauthenticationOptions: ReauthMode) =
        state.observeLoggedIn()//only logged in can reauthenticate
            .take(1)
            .singleOrError()
            .flatMap {
                if (it) {
                    checkIfRefreshInProgression(reauthenticationOptions)
                } else {
                    Logger.info("getValidSessions, nothing to refresh").let {
                        Single.just(nothingToRefresh())
                    }
                }
            }

    /**
     * Empty status with a false flag, returned when no user is logged in.
     */
    private fun nothingToRefresh() =
        ReAuthenticationResult(AuthenticationStatus.empty, false)

    /**
     * A NoReauthentication request never starts a refresh: it reads the current mode once, then
     * returns the stored status when idle, or defers to fetchAuthenticationStatus() while a
     * refresh runs. Any other request goes to checkIfNeedRefreshSession.
     */
    private fun checkIfRefreshInProgression(reauthenticationOptions: ReauthMode) =
        if (reauthenticationOptions == NoReauthentication) {
            reauthenticationStatus.asObservable()
                .firstOrError()
                .flatMap {
                    if (it == NoReauthentication) {
                        Logger.info("checkIfRefreshInProgression, no need to reauthenticate, passing current status")
                        Single.just(state.authenticationStatus)
                            .map(NoReauthStatusMapper)
                    } else {
                        Logger.info("checkIfRefreshInProgression, no need to reauthenticate, but session refresh in progress, returning next status")
                        state.fetchAuthenticationStatus()
                            .map(InProgressStatusMapper)
                    }
                }
        } else {
            Logger.info("checkIfRefreshInProgression, need to reauthenticate")
            checkIfNeedRefreshSession(reauthenticationOptions)
        }

    //an ovp refresh in progress is overridden by a full refresh when all sessions have to be refreshed
    private fun checkIfNeedRefreshSession(reauthenticationOptions: ReauthMode): Single<ReAuthenticationResult> =
        with(
            Observable.combineLatest(reauthenticationStatus.asObservable().take(1),
                state.fetchAccountToken().toObservable(),
                state.fetchUserSession().toObservable()) { options, token, session -> Triple(options, token, session) }
        ) {
            // firstOrError takes the first combination of the current mode (only its first value),
            // the account token and the user session, so the decision rests on one snapshot of
            // each.
            firstOrError()
                .flatMap { (currentOptions, accountToken, ovpAuthToken) ->
                    when (currentOptions) {
                        // A full refresh that is already running covers this request, so the
                        // caller waits for the status it produces.
                        FullReauthentication -> {
                            Logger.info("checkIfNeedRefreshSession, already refreshing session, waiting for result")
                            state.fetchAuthenticationStatus()
                                .map(ReauthOvpStatusMapper)
                        }
                        OVPReauthentication -> {
                            // Example: with mode OVPReauthentication, a FullReauthentication
                            // request calls refreshFromAccountToken, which sets the mode to
                            // FullReauthentication; when the OVP request returns, it takes its
                            // FullReauthentication branch and waits instead of storing its own
                            // status.
                            if (reauthenticationOptions != OVPReauthentication) {
                                Logger.info("checkIfNeedRefreshSession, already refreshing ovp session, but need to refresh all sessions")
                                refreshFromAccountToken(accountToken)
                            } else {
                                Logger.info("checkIfNeedRefreshSession, already refreshing ovp session, waiting for result")
                                state.fetchAuthenticationStatus()
                                    .map(ReauthFullStatusMapper)
                            }
                        }
                        NoReauthentication -> {
                            // From idle, an OVP refresh starts only when OVP is requested and the
                            // user session isLoggedIn; a full request, or an OVP request without a
                            // logged-in session, falls back to a full refresh.
                            if (reauthenticationOptions == OVPReauthentication && ovpAuthToken.isLoggedIn) {
                                Logger.info("checkIfNeedRefreshSession, starting new ovp refresh")
                                refreshFromOvpToken(ovpAuthToken)
                            } else {
                                Logger.info("checkIfNeedRefreshSession, starting new refresh")
                                refreshFromAccountToken(accountToken)
                            }
                        }
                    }
                }
        }

    /**
     * publish().refCount() shares one run of refreshFullSession. The internal subscribe below is
     * the first subscriber, so it connects and starts the request at once, and the returned
     * firstOrError joins that same run rather than repeating the network call.
     */
    private fun refreshFromAccountToken(sanomaToken: AccountToken) = with(
        refreshFullSession(sanomaToken.refreshToken)
            .toObservable()//this is cold
            .publish()//make it hot
            .refCount()//shared while subscribed
    ) {
        disposables.add(
            subscribe(FullRefreshErrorIgnorer) {
                // On any error the mode goes back to NoReauthentication so a later call can start
                // a new refresh; the stored status is reassigned to itself.
                Logger.exception(it, "Error on full session refresh, resetting state, to enable retry.")
                state.authenticationStatus = state.authenticationStatus//default option if failed
                reauthenticationStatus.value = NoReauthentication
            })
        firstOrError()
    }

    /**
     * Same sharing as refreshFromAccountToken, for an OVP refresh; errors reaching this handler
     * include a failed full refresh started by the 403 fallback.
     */
    private fun refreshFromOvpToken(ovpAuthToken: UserSession) = with(
        refreshOvpSession(ovpAuthToken.refreshToken)
            .toObservable()//this is cold
            .publish()//make it hot
            .refCount()//shared while subscribed
    ) {
        disposables.add(
            subscribe(OvpErrorIgnorer) {
                Logger.exception(it, "Error on ovp session refresh, resetting state, to enable retry.")
                state.authenticationStatus = state.authenticationStatus//default option if failed
                reauthenticationStatus.value = NoReauthentication
            })
        firstOrError()
    }

    /**
     * The mode is set to OVPReauthentication when this Single is built, not when it is subscribed,
     * so other callers see the refresh as running immediately.
     */
    private fun refreshOvpSession(ovpRefreshToken: String) =
        Logger.info("refreshOVPSession, starting refresh").let {
            reauthenticationStatus.value = OVPReauthentication
            authenticationRepository.refreshOVPAuthToken(ovpRefreshToken)
                .map {
                    // Pairs the new OVP session with the account token that state holds when the
                    // response arrives.
                    AuthenticationStatus(state.accountToken, it)
                }.flatMap { status ->
                    when (reauthenticationStatus.value) {
                        // A logout or a full refresh may have changed the mode while the OVP
                        // request was in flight; only if it is still OVPReauthentication is the
                        // new status stored.
                        OVPReauthentication -> {
                            Logger.info("refreshOVPSession, ovp session refresh completed")
                            reauthenticationStatus.value = NoReauthentication
                            state.authenticationStatus = status
                            Single.just(ReAuthenticationResult(status, false))
                        }
                        NoReauthentication -> {//logged out or full session refresh occurred
                            Logger.info("refreshOVPSession, refresh was cancelled by logout or full session refresh, return current status")
                            Single.just(state.authenticationStatus)
                                .map(RefreshCancelledStatusMapper)
                        }
                        FullReauthentication -> {//full session refresh occurred
                            Logger.info("refreshOVPSession, full session refresh overrides this, listen to next status")
                            state.fetchAuthenticationStatus()
                                .map(FullOverrideStatusMapper)
                        }
                    }
                }.onErrorResumeNext {
                    // An HTTP 403 on the OVP refresh switches to a full refresh with the account
                    // refresh token from state, which sets the mode to FullReauthentication; any
                    // other error is passed on to every subscriber of the shared run.
                    if (it is HttpException && it.code() == HttpURLConnection.HTTP_FORBIDDEN) {
                        Logger.info("refreshOVPSession, received 403 forbidden error, doing full refresh")
                            .let { refreshFullSession(state.accountToken.refreshToken) }
                    } else {
                        Single.error(it)
                    }
                }
        }

    /**
     * Sets the mode to FullReauthentication when built and maps the result code. SUCCESS goes
     * through the role check. NETWORK_ERROR keeps the current status with a false flag so a retry
     * is possible. Any other code flags an unwanted logout and returns an empty status with a true
     * flag. A thrown error is logged by RefreshFailureLogger, and the mode is left for the
     * internal subscription's error handler to reset.
     */
    private fun refreshFullSession(sanomaRefreshToken: String) =
        Logger.info("refreshSession, starting full refresh").let {
            reauthenticationStatus.value = FullReauthentication
            authenticationRepository.refreshSessions(sanomaRefreshToken)
                .flatMap {
                    when (it.resultCode) {
                        ResultCode.SUCCESS -> {
                            Logger.info("refreshSession, refresh successful, fetching userrole")
                            handleRefreshResult(it)
                        }
                        ResultCode.NETWORK_ERROR -> {
                            Logger.error("Network error on full session refresh, resetting state, to enable retry.")
                            state.authenticationStatus.let {
                                state.authenticationStatus = it
                                reauthenticationStatus.value = NoReauthentication
                                Single.just(ReAuthenticationResult(it, false))
                            }
                        }
                        else -> {
                            Logger.error("refreshSession, refresh failed, logging user out ${it.resultCode}")
                            Logger.logAuthentication(null, "reauthentication failed: refresh failed, logging user out (${it.resultCode})")
                            state.isUnwantedLogout = true
                            reauthenticationStatus.value = NoReauthentication
                            Single.just(ReAuthenticationResult(AuthenticationStatus(AccountToken.empty, UserSession.empty()), true))
                        }
                    }
                }
        }.doOnError(RefreshFailureLogger)

    /**
     * A blank role on the refreshed OVP session counts as failure and logs the user out; otherwise
     * the new status is stored.
     */
    private fun handleRefreshResult(result: AuthenticationResult) =
        Single.just(
            if (result.ovpAuthToken.role.isBlank()) {
                handleUserRoleNotAvailable()
            } else {
                handleUserRoleOk(result)
            }
        )

    /**
     * Resets the mode before storing the new status, then returns it with a false flag.
     */
    private fun handleUserRoleOk(result: AuthenticationResult): ReAuthenticationResult {
        // shogunId comes from result.token and email from the OVP session email.
        val authStatus = AuthenticationStatus(
            result.sanomaToken,
            result.ovpAuthToken,
            result.refreshToken,
            shogunId = result.token,
            email = result.ovpAuthToken.email
        )
        Logger.info("handleUserRoleOk, session refresh completed")
        reauthenticationStatus.value = NoReauthentication
        state.authenticationStatus = authStatus
        return ReAuthenticationResult(authStatus, false)
    }

    /**
     * Same outcome as a failing result code in refreshFullSession: unwanted logout flagged, mode
     * reset, empty status with a true flag.
     */
    private fun handleUserRoleNotAvailable(): ReAuthenticationResult {
        Logger.info("handleUserRoleNotAvailable, logging user out")
        Logger.logAuthentication(message = "handleUserRoleNotAvailable, logging user out")
        state.isUnwantedLogout = true
        reauthenticationStatus.value = NoReauthentication
        return ReAuthenticationResult(AuthenticationStatus(AccountToken.empty, UserSession.empty()), true)
    }

    /**
     * Runs in the background on a direct subscription, and the caller gets no result. On success
     * the status is rebuilt from the refresh result but keeps userId and userEmail from state; a
     * non-success code or an error clears device storage and flags an unwanted logout.
     */
    private fun recoverBadAuthState(sanomaToken: AccountToken) {
        authenticationRepository.refreshSessions(sanomaToken.refreshToken)
            .subscribe({
                if (it.resultCode == ResultCode.SUCCESS) {
                    Logger.logAuthentication(null, "Bad authentication state detected, refreshed the session with only refresh token")
                    state.authenticationStatus =
                        AuthenticationStatus(it.sanomaToken, it.ovpAuthToken, it.refreshToken,
                            shogunId = state.userId,
                            email = state.userEmail)
                } else {
                    Logger.logAuthentication(null, "Bad authentication state detected, tried refreshing but wasnt successful, logging user out")
                    deviceStorage.clearSession()
                    state.isUnwantedLogout = true
                }
            }, {
                Logger.logAuthentication(null, "Bad authentication state detected, tried refreshing but error happened, logging user out")
                deviceStorage.clearSession()
                state.isUnwantedLogout = true
            })
    }
}

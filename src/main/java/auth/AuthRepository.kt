/*
 * Holds the current authentication state in five in-memory holders seeded from the device session,
 * and writes each change through to both the holders and device storage. updateAuthStatus and
 * logout are the writers, and each ends by emitting on refreshSubject. That emission drives the
 * observe methods, which emit once at subscription and re-read a holder on every refresh. logout
 * also clears the device session and publishes, on logoutSubject, the state captured just before
 * clearing.
 */
package auth

import android.content.Context
import app.lifecycle.StateHolder
import app.logging.logAuthentication
import app.session.UserSession
import auth.model.SanomaToken as AccountToken
import auth.model.AuthenticationStatus
import auth.model.LastAuthenticationStatusBeforeLogout
import auth2.AuthSession
import auth2.AuthStateProvider
import timber.log.Timber
import logging.Log2
import io.reactivex.subjects.PublishSubject
import io.reactivex.Observable
import io.reactivex.Single
import logout.LogoutCleaner

open class AuthRepository(private val deviceStorage: AuthSession,
                          private val context: Context) : AuthStateProvider {


    /**
     * Each holder starts from the value persisted in deviceStorage, so the state is available
     * right after construction.
     */
    private val authStatusStore: StateHolder<AccountToken> = StateHolder.create(deviceStorage.authStatus)
    private val userStore: StateHolder<UserSession> = StateHolder.create(deviceStorage.authToken)
    /**
     * Holds the shogunId from updateAuthStatus, which userId returns.
     */
    private val tokenStore: StateHolder<String> = StateHolder.create(deviceStorage.refreshToken)
    private val extraStore: StateHolder<String> = StateHolder.create(deviceStorage.name)
    /**
     * Holds the email from updateAuthStatus, which observeUserEmail and userEmail read.
     */
    private val ovpTokenStore: StateHolder<String> = StateHolder.create(deviceStorage.accessToken)

    // Emits the state that was active right before each logout
    private val logoutSubject = PublishSubject.create<LastAuthenticationStatusBeforeLogout>()
    // Signals that the stored authentication state has changed
    private val refreshSubject = PublishSubject.create<Unit>()

    init {
        Timber.i("Starting authentication status")
        Timber.i("Role: ${userStore.value.role}")
        Timber.i("Acme token present: ${authStatusStore.value.isNotEmpty()}")
        Timber.i("OVP token present: ${userStore.value.isLoggedIn}")
    }

    /**
     * Emits once immediately so new subscribers get the current value, then once for each refresh
     * signal from updateAuthStatus or logout.
     */
    private fun startWithRefresh() = refreshSubject.startWith(Unit)

    /**
     * distinctUntilChanged drops refreshes that leave the email unchanged.
     */
    override fun observeUserEmail(): Observable<String> =
            startWithRefresh().map { ovpTokenStore.value }.distinctUntilChanged()

    override fun fetchUserSession(): Single<UserSession> = userStore.asObservable().take(1).singleOrError()

    override fun fetchAccountToken(): Single<AccountToken> = authStatusStore.asObservable().take(1).singleOrError()

    fun logout(unwanted: Boolean) {
        // These are captured before clearing so the logout event carries the session and shogunId
        // that were active.
        val user = userStore.value
        val shogunId = tokenStore.value
        Timber.i("Logged out")
        LogoutCleaner.clear(context)
        deviceStorage.clearSession()
        authStatusStore.value = AccountToken.empty
        userStore.value = UserSession.empty()
        tokenStore.value = ""
        extraStore.value = ""
        ovpTokenStore.value = ""
        if (unwanted) {
            Log2.logAuthentication(message = "unwanted logout")
        }
        // The refresh goes out first, so state observers see the logged-out values before logout
        // subscribers run.
        refreshSubject.onNext(Unit)
        logoutSubject.onNext(LastAuthenticationStatusBeforeLogout(user, shogunId, unwanted))
    }

    override val userId: String get() = tokenStore.value

    fun updateAuthStatus(authStatus: AuthenticationStatus) {
        // A session without a role drops the whole update and triggers an unwanted logout, so
        // nothing from authStatus is stored.
        if (authStatus.ovpAuthToken.role.isBlank()) {
            Log2.logAuthentication(message = "OVP auth token without role, logging user out")
            logout(true)
            return
        }

        authStatusStore.value = authStatus.sanomaToken
        userStore.value = authStatus.ovpAuthToken
        Timber.i("New authentication status")
        Timber.i("Role: ${authStatus.ovpAuthToken.role}")
        Timber.i("Acme token present: ${authStatus.sanomaToken.isNotEmpty()}")
        Timber.i("OVP token present: ${authStatus.ovpAuthToken.isLoggedIn}")

        deviceStorage.authStatus = authStatus.sanomaToken
        deviceStorage.authToken = authStatus.ovpAuthToken

        // The optional fields are written only when present, so a null shogunId, name or email
        // keeps the previous value in memory and on the device.
        authStatus.shogunId?.let {
            deviceStorage.refreshToken = it
            tokenStore.value = it
        }
        authStatus.name?.let {
            deviceStorage.setName(it)
            extraStore.value = it
        }
        authStatus.email?.let {
            deviceStorage.accessToken = it
            ovpTokenStore.value = it
        }

        refreshSubject.onNext(Unit)
    }

    /**
     * Whole sessions are compared before mapping, so a change to another session field re-emits
     * the same logged-in flag.
     */
    override fun observeLoggedIn(): Observable<Boolean> =
            startWithRefresh().map { userStore.value }.distinctUntilChanged().map { it.isLoggedIn }

    override val userSession: UserSession get() = userStore.value

    override fun observeLastAuthenticationStatusBeforeLogout(): Observable<LastAuthenticationStatusBeforeLogout> =
            logoutSubject.hide()

    override val userEmail: String get() = ovpTokenStore.value

    override fun observeUserSession(): Observable<UserSession> =
            startWithRefresh().map { userStore.value }.distinctUntilChanged()

    /**
     * The subject does not replay, so this waits for the next updateAuthStatus or logout and then
     * builds the status from the holders at that moment.
     */
    override fun fetchAuthenticationStatus(): Single<AuthenticationStatus> = refreshSubject.first(Unit).map {
        AuthenticationStatus(sanomaToken = accountToken, ovpAuthToken = userSession)
    }


    /**
     * Example: an account token with a session that is not logged in is neither none nor all, so
     * the result is true. Both present with a non-blank role gives false. A blank role gives true
     * even with both present.
     */
    fun isAuthenticationBroken(): Boolean {
        val accountTokenExists = authStatusStore.value.isNotEmpty()
        val ovpTokenExists = userStore.value.isLoggedIn

        val noTokensPresent = !accountTokenExists && !ovpTokenExists
        val allTokensPresent = accountTokenExists && ovpTokenExists
        val userDoesNotHaveRole = userStore.value.role.isBlank()

        if (userDoesNotHaveRole) {
            Log2.logAuthentication(message = "Bad authenticationstate because user has no role in ovp token")
        }

        if (!noTokensPresent && !allTokensPresent) {
            Log2.logAuthentication(message = "Bad authenticationstate because some token missing: acme: $accountTokenExists ovp: $ovpTokenExists")
        }

        return (!noTokensPresent && !allTokensPresent) || userDoesNotHaveRole
    }

    /**
     * Returns the session's role.
     */
    override val sessionToken: String get() = userStore.value.role

    /**
     * Passes only logouts made with unwanted=true, such as the one updateAuthStatus triggers on a
     * missing role.
     */
    override fun observeLogout(): Observable<Unit> =
            observeLastAuthenticationStatusBeforeLogout().filter { it.unwantedLogout }.map { Unit }

    fun getAuthStatus(): AuthenticationStatus = AuthenticationStatus(sanomaToken = accountToken, ovpAuthToken = userSession)

    /**
     * Repeated roles are dropped even when other session fields change.
     */
    override fun observeSessionToken(): Observable<String> =
            observeUserSession().map { it.role }.distinctUntilChanged()

    override val isLoggedIn: Boolean get() = userStore.value.isLoggedIn

    override val accountToken: AccountToken get() = authStatusStore.value

    /**
     * The setter goes through updateAuthStatus, so the role check and persistence apply.
     */
    override var authenticationStatus: AuthenticationStatus
        get() = getAuthStatus()
        set(value) = updateAuthStatus(value)

    /**
     * Reading runs the broken-state check, which may log; assigning performs a logout with the
     * given flag.
     */
    override var isUnwantedLogout: Boolean
        get() = isAuthenticationBroken()
        set(value) = logout(value)

}

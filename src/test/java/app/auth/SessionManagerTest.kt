package app.auth

import androidx.test.core.app.ApplicationProvider
import app.network3.ApiFactory
import app.session.UserSession
import auth.model.AuthenticationStatus
import auth.model.SanomaToken
import auth2.AuthResult
import auth2.authenticate
import auth2.reAuthenticateAndRequest
import com.alrivik.syvolix.application.SyvolixApplication
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException
import start.AppDriver
import start.SignIn
import start.StandInBackend

/**
 * Re-authentication as the application joins it (AuthenticationHelperHolder with its
 * SessionManager over the account, AuthenticationRepository and the OVP auth API), against the
 * stand-in's sign-in: a 401 answered request, an expired token, a refresh that fails, and the
 * status mappers.
 */
@RunWith(RobolectricTestRunner::class)
class SessionManagerTest {

    companion object {
        @ClassRule @JvmField val backend = StandInBackend(keepUncaught = false)
    }

    /**
     * A getter, so each access looks the application up again rather than keeping one from
     * construction.
     */
    private val app get() = ApplicationProvider.getApplicationContext<SyvolixApplication>()
    private val account get() = app.pridarelEnv.account

    /** The stand-in's tokens for the test account, stored as the sign-in stores them, the OVP token as [ovp] gives it. */
    private fun signIn(ovp: (String) -> String = { it }, ssoRefresh: (String) -> String = { it }): SignIn.Tokens {
        val t = SignIn.tokens("http://127.0.0.1:${backend.port}", "testi.kayttaja@example.com", "salasana1")
        // The ovp transform lets a test store an expired access token in place of the real one.
        val session = UserSession(ovp(t.ovpAccess), t.ovpRefresh)
        account.authenticationStatus = AuthenticationStatus(SanomaToken(t.ssoAccess, ssoRefresh(t.ssoRefresh)), session,
            session.fullName, session.userId, session.email)
        return t
    }

    /** The app's bookmark API: the request each test re-authenticates, sending the OVP token it is given. */
    private fun bookmarksSending(sent: MutableList<String>): suspend (AuthenticationStatus) -> Any = { status ->
        sent += status.ovpAuthToken.token
        ApiFactory.createBookmarkApi(OkHttpClient(), Gson(), app.pridarelEnv.backendProfile).getAllBookmarks(status.ovpAuthToken.token)
    }

    /** Runs off the main thread, as the app's repositories do, while the main looper runs. */
    private fun <T> offMain(block: () -> T): Result<T> {
        var result: Result<T>? = null
        // runCatching keeps a thrown failure in the Result, where the caller reads it, instead of
        // letting it end the thread uncaught.
        val thread = Thread { result = runCatching(block) }.apply { start() }
        // Settles the main looper in 50 ms steps until the worker finishes, so work it posts to
        // the main thread can run meanwhile.
        while (thread.isAlive) AppDriver.settle(50)
        // The worker always sets result before it ends, because runCatching returns for both
        // success and failure.
        return result!!
    }

    @Test
    fun requestAnswered401IsRetriedOnceWithTheRefreshedToken() {
        // An expired OVP token makes the first bookmark request fail with 401, which starts the
        // refresh.
        val t = signIn(ovp = SignIn::expired)
        val sent = mutableListOf<String>()

        offMain { runBlocking { app.reAuthenticationProvider.reAuthenticateAndRequest(bookmarksSending(sent)) } }.getOrThrow()

        // Exactly two attempts: the expired token, then the token the refresh stored in the
        // account.
        assertEquals(listOf(SignIn.expired(t.ovpAccess), account.userSession.token), sent)
        assertEquals("Registered_User", account.userSession.role)
        assertNotEquals(t.ssoAccess, account.accountToken.value)
        // The refreshed account token is also written to envOptions as the device token key.
        assertEquals(account.accountToken.value, app.pridarelEnv.envOptions.getDeviceTokenKey())
    }

    @Test
    fun failedRefreshLogsTheUserOutAndTheRetryFails() {
        // Both the OVP token and the SSO refresh token are spoiled, so the refresh after the 401
        // fails too.
        val t = signIn(ovp = SignIn::expired, ssoRefresh = { "$it-revoked" })
        // RxJava's test observer keeps each status emitted on logout for the assertion below.
        val logouts = account.observeLastAuthenticationStatusBeforeLogout().test()
        val sent = mutableListOf<String>()

        val error = offMain { runBlocking { app.reAuthenticationProvider.reAuthenticateAndRequest(bookmarksSending(sent)) } }.exceptionOrNull()

        assertEquals(401, (error as HttpException).code())
        assertEquals(listOf(SignIn.expired(t.ovpAccess), ""), sent)
        assertFalse(account.isLoggedIn)
        assertEquals("", app.pridarelEnv.envOptions.getDeviceTokenKey())
        // Checks exactly one status was emitted and that it is flagged as an unwanted logout.
        logouts.assertValue { it.unwantedLogout }
    }

    @Test
    fun expiredSessionIsRenewedWithItsOvpRefreshToken() {
        val t = signIn()
        // With a valid stored session, authenticate hands back the same OVP token without renewing
        // it.
        val valid = offMain { authenticate(app.reAuthenticationProvider, app.pridarelEnv).blockingGet() }.getOrThrow()
        assertEquals(t.ovpAccess, (valid as AuthResult.Authenticated).ovpAuthToken.token)

        account.authenticationStatus = AuthenticationStatus(account.accountToken, UserSession(SignIn.expired(t.ovpAccess), t.ovpRefresh),
            email = account.userEmail)
        // The stored session now carries an expired access token with a good OVP refresh token.
        val renewed = offMain { authenticate(app.reAuthenticationProvider, app.pridarelEnv).blockingGet() }.getOrThrow()

        val session = (renewed as AuthResult.Authenticated).ovpAuthToken
        assertNotEquals(t.ovpAccess, session.token)
        assertEquals(session.token, account.userSession.token)
        assertEquals("Registered_User", session.role)
        // Only the OVP session is renewed: the account token stays.
        assertEquals(t.ssoAccess, account.accountToken.value)
    }

    @Test
    fun statusMappersFlagOnlyAGuestSessionAsLoggedOut() {
        val user = AuthenticationStatus(SanomaToken("access", "refresh"), UserSession("token", "refresh"))
        // Each of the six mappers must flag the empty status as an unwanted logout, not flag a
        // signed-in one, and pass the signed-in status through as the same instance.
        for (mapper in listOf(NoReauthStatusMapper, InProgressStatusMapper, ReauthOvpStatusMapper, ReauthFullStatusMapper,
                RefreshCancelledStatusMapper, FullOverrideStatusMapper)) {
            assertTrue(mapper(AuthenticationStatus.empty).unwantedLogout)
            assertFalse(mapper(user).unwantedLogout)
            assertSame(user, mapper(user).newAuthenticationStatus)
        }
    }
}

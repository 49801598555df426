package app.auth.reauth

import androidx.test.core.app.ApplicationProvider
import app.session.UserSession
import auth.model.AuthenticationStatus
import auth.model.SanomaToken
import com.alrivik.syvolix.application.SyvolixApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.AppDriver
import start.SignIn
import start.StandInBackend

/**
 * Re-authentication on launch: the application's start, over the session a sign-in stored,
 * refreshes it through SessionManager (ReauthOnLaunch, called from SyvolixApplication's setup).
 */
@RunWith(RobolectricTestRunner::class)
class ReauthOnLaunchTest {

    companion object {
        @ClassRule @JvmField val backend = StandInBackend(keepUncaught = false)
    }

    private val app get() = ApplicationProvider.getApplicationContext<SyvolixApplication>()

    /**
     * The application's start run again over the stored session (a second application in this
     * process would open the app's data stores twice): its setup joins a new SessionManager to the
     * holder and re-authenticates on launch. The graph, and with it the account, is kept.
     */
    private fun relaunch(): SyvolixApplication = app.also { it.onCreate() }

    private fun await(condition: () -> Boolean) {
        for (i in 0 until 100) {
            if (condition()) return
            AppDriver.settle(100)
        }
    }

    @Test
    fun storedSessionIsRefreshedOnLaunch() {
        val t = SignIn.tokens("http://127.0.0.1:${backend.port}", "testi.kayttaja@example.com", "salasana1")
        val session = UserSession(t.ovpAccess, t.ovpRefresh)
        app.pridarelEnv.account.authenticationStatus = AuthenticationStatus(SanomaToken(t.ssoAccess, t.ssoRefresh), session,
            session.fullName, session.userId, session.email)

        val account = relaunch().pridarelEnv.account
        await { account.accountToken.value != t.ssoAccess }

        assertNotEquals(t.ssoAccess, account.accountToken.value)
        assertNotEquals(t.ovpAccess, account.userSession.token)
        assertTrue(account.isLoggedIn)
        assertEquals("testi.kayttaja@example.com", account.userEmail)
        assertEquals("Registered_User", account.userSession.role)
        assertEquals(account.accountToken.value, app.pridarelEnv.envOptions.getDeviceTokenKey())
    }

    @Test
    fun brokenStoredSessionIsRecoveredWithItsRefreshToken() {
        // An account token stored without its OVP session: logged out, but not cleanly.
        val t = SignIn.tokens("http://127.0.0.1:${backend.port}", "testi.kayttaja@example.com", "salasana1")
        app.pridarelEnv.account.authenticationStatus = AuthenticationStatus(SanomaToken(t.ssoAccess, t.ssoRefresh), UserSession.empty())

        val account = relaunch().pridarelEnv.account
        await { account.isLoggedIn }

        assertTrue(account.isLoggedIn)
        assertNotEquals(t.ssoAccess, account.accountToken.value)
        assertEquals("Registered_User", account.userSession.role)
        assertFalse(account.isUnwantedLogout)
    }
}

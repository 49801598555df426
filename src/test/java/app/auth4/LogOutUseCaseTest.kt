package app.auth4

import android.webkit.CookieManager
import androidx.test.core.app.ApplicationProvider
import com.alrivik.syvolix.application.SyvolixApplication
import fi.pridarel.syvolix.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import start.AppDriver
import stubs.backend.BackendServer
import start.SignIn
import start.StandInBackend

/**
 * Log out from the account page (AccountViewModel.logout, LogOutUseCase): the stand-in's SSO
 * sign-out is called, and the session and the user's stored data are cleared.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-port-xhdpi")
class LogOutUseCaseTest {

    companion object {
        @ClassRule @JvmField val backend = StandInBackend(keepUncaught = false)
    }

    @Test
    fun logOutClearsTheSessionAndStoredData() {
        // The application is looked up inside each test, as Robolectric gives each test its own.
        val app = ApplicationProvider.getApplicationContext<SyvolixApplication>()
        val activity = AppDriver.launch(AppDriver.startIntent(null)).get()
        AppDriver.settle(2000)
        SignIn.logInFromAccountPage(activity, "testi.kayttaja@example.com", "salasana1")
        // A CEID is created here so that its removal by logout can be checked below.
        app.pridarelEnv.envOptions.ensureCeid()
        CookieManager.getInstance().setCookie("http://127.0.0.1:${backend.port}/", "sso=1")
        assertTrue(app.pridarelEnv.account.isLoggedIn)

        // click finds the element by its text and returns false when no such text is shown.
        assertTrue(AppDriver.click(activity, app.getString(R.string.common_dialog_label_logout)))
        AppDriver.settle(2000)

        val account = app.pridarelEnv.account
        assertFalse(account.isLoggedIn)
        assertEquals("", account.accountToken.value)
        assertEquals("", account.userEmail)
        assertEquals("", app.pridarelEnv.envOptions.getDeviceTokenKey())
        assertNull(app.pridarelEnv.envOptions.getCeid())
        assertNull(CookieManager.getInstance().getCookie("http://127.0.0.1:${backend.port}/"))
        // The failure message lists every text on screen.
        assertTrue(AppDriver.texts(activity).toString(), app.getString(R.string.login) in AppDriver.texts(activity))
    }

    @Test
    fun logOutClearsTheSessionWhenTheSignOutFails() {
        val app = ApplicationProvider.getApplicationContext<SyvolixApplication>()
        val activity = AppDriver.start() as fi.pridarel.syvolix.ui.SyvolixActivity
        assertTrue(AppDriver.login(activity))
        // Opens the account page by its route, where the logout button is.
        AppDriver.navigate(activity, "my_syvolix")
        assertTrue(AppDriver.waitForText(activity, app.getString(R.string.common_dialog_label_logout)))
        // The server is stopped only for the click, so the sign-out request cannot reach it.
        BackendServer.stop(backend.port)
        try {
            assertTrue(AppDriver.click(activity, app.getString(R.string.common_dialog_label_logout)))
            AppDriver.settle(2000)
        } finally {
            // Restarted on the same port whatever the click did, so the class rule's backend is
            // reachable again.
            BackendServer.start(backend.port)
        }

        // The session is cleared locally even though the sign-out call failed.
        assertFalse(app.pridarelEnv.account.isLoggedIn)
        assertEquals("", app.pridarelEnv.envOptions.getDeviceTokenKey())
    }
}

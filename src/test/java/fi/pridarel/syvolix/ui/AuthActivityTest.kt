package fi.pridarel.syvolix.ui

import android.app.Activity
import android.webkit.WebView
import androidx.test.core.app.ApplicationProvider
import com.alrivik.syvolix.application.SyvolixApplication
import fi.pridarel.authentication.views.sacu.SacuWebInterface
import fi.pridarel.syvolix.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import start.AppDriver
import start.SignIn
import start.StandInBackend

/**
 * Sign-in and account creation in AuthActivity (the SACU web login), against the stand-in's SSO
 * pages, with the WebView's browsing played by start.SignIn.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-port-xhdpi")
class AuthActivityTest {

    companion object {
        @ClassRule @JvmField val backend = StandInBackend()

        const val EMAIL = "testi.kayttaja@example.com"
        const val PASSWORD = "salasana1"
        /**
         * The result codes the activity is expected to finish with after a login and after a
         * cancel, compared with shadowOf(activity).resultCode.
         */
        const val LOGGED_IN = 30
        const val CANCELLED = 10
    }

    /**
     * A getter, so the application is looked up on every use rather than held.
     */
    private val app get() = ApplicationProvider.getApplicationContext<SyvolixApplication>()

    private lateinit var activity: AuthActivity
    private lateinit var webView: WebView

    /** AuthActivity as AuthActivity.start opens it, and the first page its WebView loads. */
    private fun openLogin(): SignIn.Page {
        // The page's progress indicator animates until the page has loaded: frames come as the clock is advanced.
        ShadowChoreographer.setPaused(true)
        // setup() takes the activity through create, start and resume before its WebView is looked
        // up.
        activity = Robolectric.buildActivity(AuthActivity::class.java, AuthActivity.createIntent(app)).setup().get()
        AppDriver.settle(300)
        webView = SignIn.webView(activity)
        return SignIn.firstPage(activity)
    }

    /**
     * Polls up to 100 times with 100 ms of settling each, about ten seconds in all. It returns as
     * soon as the activity is finishing; after the last try it returns anyway and leaves the
     * failure to the caller's assertions.
     */
    private fun awaitFinish(activity: Activity) {
        for (i in 0 until 100) {
            if (activity.isFinishing) return
            AppDriver.settle(100)
        }
    }

    @Test
    fun logInWithEmailAndPassword() {
        val form = openLogin()
        // In these tests a null answer goes with a flow that left the form (login, account
        // creation, cancel, refused code). A Page comes back when the form is answered again, as
        // with a wrong password.
        assertNull(form.submit(mapOf("email" to EMAIL, "password" to PASSWORD), webView.webViewClient, webView))
        awaitFinish(activity)

        assertEquals(LOGGED_IN, shadowOf(activity).resultCode)
        // The account is read from the application's environment after the finish, so these checks
        // see what the activity stored for the session.
        val account = app.pridarelEnv.account
        assertTrue(account.observeLoggedIn().blockingFirst())
        assertEquals(EMAIL, account.userEmail)
        assertEquals("Registered_User", account.userSession.role)
        assertFalse(account.userSession.isSubscribed)
        // Stored: the device storage holds the session's account token.
        assertEquals(account.accountToken.value, app.pridarelEnv.envOptions.getDeviceTokenKey())
    }

    @Test
    fun createAccountFromTheLoginPage() {
        val form = openLogin()
        // The register link's URL is taken from the login page; the !! fails the test if opening
        // it gives no page.
        val register = SignIn.open(form.link("register"), webView.webViewClient, webView)!!
        val email = "uusi.kuuntelija@example.com"
        // The fullName check below expects the first and last name joined by one space.
        assertNull(register.submit(mapOf("first_name" to "Uusi", "last_name" to "Kuuntelija", "email" to email, "password" to "salasana9"),
            webView.webViewClient, webView))
        awaitFinish(activity)

        assertEquals(LOGGED_IN, shadowOf(activity).resultCode)
        val account = app.pridarelEnv.account
        assertEquals(email, account.userEmail)
        assertEquals("Uusi Kuuntelija", account.userSession.fullName)
        assertEquals("Registered_User", account.userSession.role)
    }

    @Test
    fun wrongPasswordStaysOnTheFormLoggedOut() {
        // The !! requires an answer page, since a wrong password is expected to bring the form
        // back instead of ending the flow.
        val answer = openLogin().submit(mapOf("email" to EMAIL, "password" to "väärä"), webView.webViewClient, webView)!!
        AppDriver.settle(500)

        assertTrue(answer.body, answer.body.contains("Väärä sähköpostiosoite tai salasana."))
        assertFalse(activity.isFinishing)
        assertFalse(app.pridarelEnv.account.isLoggedIn)
    }

    @Test
    fun refusedCodeShowsLoginFailed() {
        openLogin()
        assertNull(SignIn.open("http://127.0.0.1:${backend.port}/v2/sso/authorized?code=unknown&state=x", webView.webViewClient, webView))
        // Polls up to 80 times, 100 ms apart, and leaves as soon as the login_failed text shows.
        // If it never shows, the assertion after the loop reports the texts seen.
        for (i in 0 until 80) {
            if (app.getString(R.string.login_failed) in AppDriver.texts(activity)) break
            AppDriver.settle(100)
        }

        assertTrue(AppDriver.texts(activity).toString(), app.getString(R.string.login_failed) in AppDriver.texts(activity))
        assertFalse(activity.isFinishing)
        assertFalse(app.pridarelEnv.account.isLoggedIn)
    }

    @Test
    fun cancelFinishesWithTheCancelCode() {
        val form = openLogin()
        // The cancel link ends the flow without a sign-in, so the result code must be CANCELLED
        // and the account stays logged out.
        assertNull(SignIn.open(form.link("cancel"), webView.webViewClient, webView))
        awaitFinish(activity)

        assertEquals(CANCELLED, shadowOf(activity).resultCode)
        assertFalse(app.pridarelEnv.account.isLoggedIn)
    }

    @Test
    fun cancelledGoogleSignInShowsGoogleLoginFailed() {
        openLogin()
        // The login page's Google button asks the app's web interface for a native Google sign-in.
        (shadowOf(webView).getJavascriptInterface("AndroidWebInterface") as SacuWebInterface)
            .postMessage("{\"action\":\"startNativeGoogleTokenFetching\"}")
        AppDriver.settle(300)
        // Robolectric records the sign-in activity started for a result instead of running it.
        // receiveResult then answers that intent with RESULT_CANCELED and no data.
        val signIn = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null)
        AppDriver.settle(500)

        assertTrue(AppDriver.texts(activity).toString(), app.getString(R.string.google_login_failed) in AppDriver.texts(activity))
        assertFalse(app.pridarelEnv.account.isLoggedIn)
    }
}

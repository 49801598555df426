/*
 * Robolectric tests that drive the app through AppDriver against a backend the class rule starts
 * once for the class. Each test starts the activity, navigates or logs in, asserts on the visible
 * texts, the screen name or a started activity, and ends by checking that AppDriver recorded no
 * uncaught exception. The qualifiers fix a portrait 411 by 891 dp screen, below the 600 dp
 * large-screen split.
 */
package account

import fi.pridarel.syvolix.ui.AuthActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import start.AppDriver
import start.StandInBackend
import org.robolectric.Shadows.shadowOf

/** The "my" page and the login prompt, from SyvolixActivity, for a user who is not logged in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-port-xhdpi")
class AccountPageTest {

    companion object {
        /**
         * JvmField exposes a static field that JUnit's ClassRule can find, so all three tests
         * share one backend.
         */
        @ClassRule @JvmField val backend = StandInBackend()
    }

    @Test
    fun accountPageOffersLoginToALoggedOutUser() {
        val activity = AppDriver.start()
        AppDriver.navigate(activity, "my_syvolix")
        assertTrue(AppDriver.waitForText(activity, "Log in"))
        assertTrue(AppDriver.click(activity, "Log in"))
        AppDriver.settle(500)
        // Robolectric records the started intent instead of launching it, so the test checks that
        // the Log in tap targets AuthActivity. The 500 ms settle gives the tap time to start it.
        assertEquals(AuthActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertTrue("uncaught: ${AppDriver.uncaught}", AppDriver.uncaught.isEmpty())
    }

    @Test
    fun loginPromptShowsAfterSevenDaysLoggedOutAndCloses() {
        val context = androidx.test.core.app.ApplicationProvider.getApplicationContext<android.content.Context>()
        // The prompt time is set eight days back, past the seven days the test name gives, so the
        // prompt is due on start.
        app.preferences.PreferenceFlags.setLoginPromptTime(context, System.currentTimeMillis() - java.util.concurrent.TimeUnit.DAYS.toMillis(8))
        val activity = AppDriver.start()
        assertEquals("login_prompt", AppDriver.screen(activity))
        assertTrue(AppDriver.waitForText(activity, "Log in to keep your favourites"))

        assertTrue(AppDriver.click(activity, "Close"))
        AppDriver.settle(1000)
        // Closing the prompt is expected to land on the podcasts tab.
        assertEquals("tab/podcasts", AppDriver.screen(activity))
        assertTrue("uncaught: ${AppDriver.uncaught}", AppDriver.uncaught.isEmpty())
    }

    @Test
    fun loggedInAccountPageShowsEmailAndSubscriptionAndLogsOut() {
        val activity = AppDriver.start() as fi.pridarel.syvolix.ui.SyvolixActivity
        // The login must succeed before the account page is checked; the message names the
        // failure.
        assertTrue("not signed in", AppDriver.login(activity, "testi.kayttaja@example.com", "salasana1"))
        AppDriver.navigate(activity, "my_syvolix")
        // The visible texts go into the failure message, so a failed wait shows what was on
        // screen.
        assertTrue("${AppDriver.texts(activity)}", AppDriver.waitForText(activity, "No valid subscription"))
        assertTrue("${AppDriver.texts(activity)}", "testi.kayttaja@example.com" in AppDriver.texts(activity))

        assertTrue(AppDriver.click(activity, "Log out"))
        assertTrue("${AppDriver.texts(activity)}", AppDriver.waitForText(activity, "Log in"))
        assertTrue("testi.kayttaja@example.com" !in AppDriver.texts(activity))
        // The screen can change before the session is cleared, so this polls for up to 5000 ms
        // until fetchUserSession reports that no one is logged in.
        assertTrue("still logged in", AppDriver.settleUntil(5000) { !activity.pridarelEnv.account.fetchUserSession().blockingGet().isLoggedIn })
        assertTrue("uncaught: ${AppDriver.uncaught}", AppDriver.uncaught.isEmpty())
    }
}

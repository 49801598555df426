/*
 * One Robolectric test launches the activity with a null start intent and signs in from the
 * account page. It then checks that the screen texts hold the account's e-mail, the
 * no-subscription text and the logout label. The last two are read from the app's resources, so
 * the checks follow the current strings.
 */
package account

import androidx.test.core.app.ApplicationProvider
import fi.pridarel.syvolix.R
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import start.AppDriver
import start.SignIn
import start.StandInBackend

/**
 * The account page's data from AccountViewModel (the account's e-mail and its subscription), after
 * a sign-in from the page, against the stand-in (which issues no subscription).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-port-xhdpi")
class AccountViewModelTest {

    companion object {
        /**
         * This class makes no assertion on AppDriver.uncaught.
         */
        @ClassRule @JvmField val backend = StandInBackend(keepUncaught = false)
    }

    @Test
    fun accountPageShowsTheEmailAndNoSubscription() {
        val activity = AppDriver.launch(AppDriver.startIntent(null)).get()
        // The 2000 ms settle lets the start finish before the sign-in begins.
        AppDriver.settle(2000)

        SignIn.logInFromAccountPage(activity, "toinen.kayttaja@example.com", "salasana2")

        val texts = AppDriver.texts(activity)
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        assertTrue(texts.toString(), "toinen.kayttaja@example.com" in texts)
        assertTrue(texts.toString(), app.getString(R.string.account_no_subscription) in texts)
        assertTrue(texts.toString(), app.getString(R.string.common_dialog_label_logout) in texts)
    }
}

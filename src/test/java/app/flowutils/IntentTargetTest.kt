/*
 * Checks the intent helpers getIntentTarget, isWelcomeIntent and shouldHandleIntent against VIEW
 * intents built from link strings, under Robolectric so that Intent and Uri behave as they do on a
 * device.
 */
package app.flowutils

import android.app.Application
import android.content.Intent
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The rules SyvolixActivity's VIEW intents rest on: which intents are handled, and the target
 * (radio, welcome) read from a web link's first path word or an app link's host.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class IntentTargetTest {

    /**
     * Builds a VIEW intent whose data is the parsed link; each case below except the MAIN and
     * data-less ones uses it.
     */
    private fun view(url: String) = Intent(Intent.ACTION_VIEW, Uri.parse(url))

    @Test
    fun targetIsTheFirstPathWordOfWebLinksAndTheHostOfAppLinks() {
        // A web link's target is its first path segment in lower case, so "/Radio/31" gives radio,
        // whichever of the two hosts serves it.
        assertEquals("radio", view("https://www.streamapp.example/Radio/31").getIntentTarget())
        assertEquals("radio", view("http://www.audioservice.example/radio/31").getIntentTarget())
        assertEquals("radio", view("streamapp://radio/31").getIntentTarget())
        assertEquals("podcast", view("streamapp://podcast/aamun-tiedetunti").getIntentTarget())
        assertTrue(view("https://www.streamapp.example/tervetuloa").isWelcomeIntent())
        assertFalse(view("https://www.streamapp.example/ohjelmat").isWelcomeIntent())
    }

    @Test
    fun onlyViewIntentsWithDataNotFromRecentsAreHandled() {
        assertTrue(view("streamapp://radio/31").shouldHandleIntent())
        // Each false case removes one condition: the action is MAIN, the VIEW intent has no data,
        // or the intent carries the launched-from-history flag set when reopened from recents.
        assertFalse(Intent(Intent.ACTION_MAIN).shouldHandleIntent())
        assertFalse(Intent(Intent.ACTION_VIEW).shouldHandleIntent())
        assertFalse(view("streamapp://radio/31").addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY).shouldHandleIntent())
    }
}

/*
 * Opens the series page through its deep link and drives it only by visible text. It checks the
 * header texts and the episode order, switches the sort, opens an episode, and toggles the series
 * favourite. Order is read from positions in AppDriver.texts, where an earlier index stands for an
 * item listed above. The favourite test checks both the button label and the backend's bookmark
 * list, which it reads over HTTP with the signed-in user's bearer token.
 */
package podcast

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import start.AppDriver
import start.StandInBackend

/** The series page, opened by its deep link from SyvolixActivity, against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-port-xhdpi")
class SeriesPageTest {

    companion object {
        @ClassRule @JvmField val backend = StandInBackend()
    }

    @Test
    fun seriesPageShowsHeaderAndNewestEpisodesFirstSortsOldestFirstOpensAnEpisode() {
        val activity = AppDriver.start("https://www.streamapp.example/podcast-series/1001")
        // Waiting for an episode title means the episode list has loaded before the header texts
        // are checked.
        assertTrue("${AppDriver.texts(activity)}", AppDriver.waitForText(activity, "Sieniverkoston salat"))

        val texts = AppDriver.texts(activity)
        for (expected in listOf("Aamun tiedetunti", "Tiedetoimitus", "Tiede ja tekniikka")) {
            assertTrue("\"$expected\" not shown in $texts", expected in texts)
        }
        // Newest first: the clip of 25 March above the episode of 24 March.
        assertTrue(texts.indexOf("Lyhyt klippi: jäätikön ääni") < texts.indexOf("Sieniverkoston salat"))

        // Oldest first, chosen with the sort button of the episodes' tab row.
        assertTrue(AppDriver.click(activity, "Sort episodes"))
        // The result is not asserted; the click on the same text that follows is what must
        // succeed.
        AppDriver.shows(activity, "Oldest first")
        assertTrue(AppDriver.click(activity, "Oldest first"))
        // The first title must be present (index from 0) and come before the second; indexOf gives
        // -1 for a missing text, which the range excludes.
        assertTrue("${AppDriver.texts(activity)}", AppDriver.settleUntil(10_000) {
            AppDriver.texts(activity).let { it.indexOf("Miksi taivas on sininen?") in 0 until it.indexOf("Kvanttitietokoneen arki") }
        })

        assertTrue(AppDriver.click(activity, "Miksi taivas on sininen?"))
        AppDriver.settle(3000)
        // The route is compared as its pattern with placeholders, not with the filled-in episode
        // id.
        assertEquals("episode/{episode_id}?playlist={playlist}", AppDriver.screen(activity))
        assertTrue(AppDriver.waitForText(activity, "Valon sironta selitettynä kahvikupin ääressä."))
        assertTrue("uncaught: ${AppDriver.uncaught}", AppDriver.uncaught.isEmpty())
    }

    /** The series' favourites as the stand-in's bookmark API keeps them for the signed-in user. */
    private fun favourites(activity: fi.pridarel.syvolix.ui.SyvolixActivity): String {
        // blockingGet waits for the current session, whose token authorises the request.
        val token = activity.pridarelEnv.account.fetchUserSession().blockingGet().token
        val connection = java.net.URL("http://127.0.0.1:${backend.port}/bookmark/v1/lists/items").openConnection() as java.net.HttpURLConnection
        connection.setRequestProperty("Authorization", "Bearer $token")
        // Reads the whole body as text, then disconnects; an error status makes inputStream throw
        // an IOException instead.
        return connection.inputStream.bufferedReader().readText().also { connection.disconnect() }
    }

    @Test
    fun favouriteOnAndOffFromTheSeriesHeader() {
        val activity = AppDriver.start("https://www.streamapp.example/podcast-series/1001") as fi.pridarel.syvolix.ui.SyvolixActivity
        assertTrue("not signed in", AppDriver.login(activity, "testi.kayttaja@example.com", "salasana1"))
        assertTrue("${AppDriver.texts(activity)}", AppDriver.waitForText(activity, "Lisää suosikkeihin"))

        assertTrue(AppDriver.click(activity, "Lisää suosikkeihin"))
        assertTrue("${AppDriver.texts(activity)}", AppDriver.waitForText(activity, "Poista suosikeista"))
        // Polls for the quoted id in the raw response body, since the label can change before the
        // list does; the body also serves as the failure message.
        assertTrue(favourites(activity), AppDriver.settleUntil(10_000) { "\"1001\"" in favourites(activity) })

        assertTrue(AppDriver.click(activity, "Poista suosikeista"))
        assertTrue("${AppDriver.texts(activity)}", AppDriver.waitForText(activity, "Lisää suosikkeihin"))
        // After removal the same poll must stop finding the quoted id.
        assertTrue(favourites(activity), AppDriver.settleUntil(10_000) { "\"1001\"" !in favourites(activity) })
        // Any exception the app let escape during the toggles fails the test here.
        assertTrue("uncaught: ${AppDriver.uncaught}", AppDriver.uncaught.isEmpty())
    }
}

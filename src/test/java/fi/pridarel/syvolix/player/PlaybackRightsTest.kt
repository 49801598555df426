package fi.pridarel.syvolix.player

import app.browsing.action.Play
import app.content.model.EpisodeFilter
import fi.pridarel.browsing.domain.entity.ItemType
import fi.pridarel.syvolix.ui.SyvolixActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import start.AppDriver
import start.StandInBackend
import java.net.HttpURLConnection
import java.net.URL

/**
 * Job 7: when a signed-in user's item starts, the playback rights manager registers the device
 * (device API); the stand-in allows three devices per account, and a fourth gets a 403
 * number_of_devices_exceeded, which shows the playback blocked dialog and stops playback.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-port-xhdpi")
class PlaybackRightsTest {
    companion object {
        @ClassRule @JvmField val backend = StandInBackend()
    }

    @get:Rule val playback = AppDriver.playback()

    // Each test signs in with its own account, so that the devices of one do not count in the other.
    private fun signedIn(email: String, password: String): SyvolixActivity {
        // The device is online: the rights manager asks the device API only then.
        AppDriver.online()
        val activity = AppDriver.launch(AppDriver.startIntent(null)).get() as SyvolixActivity
        assertTrue("no controller", AppDriver.settleUntil(10_000) { activity.controller != null })
        assertTrue("not signed in", AppDriver.login(activity, email, password))
        return activity
    }

    /** Registers another device of the signed-in user at the stand-in's device API; the HTTP status. */
    private fun registerOtherDevice(activity: SyvolixActivity, deviceId: String): Int {
        val token = activity.pridarelEnv.account.fetchUserSession().blockingGet().token
        val connection = URL("http://127.0.0.1:${backend.port}/device/v1/token?contentId=e200101&deviceId=$deviceId&deviceName=test")
            .openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.setRequestProperty("Authorization", "Bearer $token")
        return connection.responseCode.also { connection.disconnect() }
    }

    @Test
    fun playingRegistersTheDevice() {
        val activity = signedIn("toinen.kayttaja@example.com", "salasana2")
        activity.handlePlayerAction(Play("e200101", ItemType.PODCAST_EPISODE, EpisodeFilter.NONE))
        assertTrue("not playing", AppDriver.settleUntil(15_000) { activity.controller!!.isPlaying })
        AppDriver.settle(2_000)

        // The app's device holds one of the three places.
        assertEquals(200, registerOtherDevice(activity, "other-1"))
        assertEquals(200, registerOtherDevice(activity, "other-2"))
        assertEquals(403, registerOtherDevice(activity, "other-3"))
        val blocked = activity.getString(R.string.playback_blocked_generic_error)
        assertTrue(AppDriver.texts(activity).none { blocked in it })
    }

    @Test
    fun deviceOverTheLimitIsBlockedWithTheDialog() {
        val activity = signedIn("testi.kayttaja@example.com", "salasana1")
        for (id in listOf("other-1", "other-2", "other-3")) assertEquals(200, registerOtherDevice(activity, id))

        activity.handlePlayerAction(Play("e200101", ItemType.PODCAST_EPISODE, EpisodeFilter.NONE))
        val blocked = activity.getString(R.string.playback_blocked_generic_error)
        assertTrue("no dialog: ${AppDriver.texts(activity)}",
            AppDriver.settleUntil(15_000) { AppDriver.texts(activity).any { blocked in it } })
        assertTrue("still playing", AppDriver.settleUntil(5_000) { !activity.controller!!.isPlaying })
    }
}

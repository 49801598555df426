package app.push

import android.app.NotificationManager
import android.content.Intent
import androidx.core.os.bundleOf
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.zallavex.spns.client.android.PushStandIn
import com.zallavex.spns.client.android.SPNS
import com.zallavex.spns.client.android.SPNSProxyActivity
import com.zallavex.spns.client.android.ShadowFirebaseMessaging
import com.zallavex.spns.client.android.ShadowGoogleApiAvailability
import fi.pridarel.syvolix.ui.SyvolixActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import start.AppDriver
import start.StandInBackend
import java.net.URL

/**
 * The app's start joins push: SyvolixActivity initializes the application, whose
 * FavoritesRepository starts PushInitializer with the app's spns.properties; the first activity
 * start pings, which registers the device with the push service (the stand-in, where the start
 * points the library), and the app's coming to the foreground downloads the inbox.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowGoogleApiAvailability::class, ShadowFirebaseMessaging::class])
class PushStartTest {
    companion object {
        @ClassRule @JvmField val backend = StandInBackend()
    }

    // The push library's state is one per process: start from none, as a new process would.
    @Before
    fun newProcess() = PushStandIn().restartProcess()

    @After
    fun dropPush() = PushStandIn().restartProcess()

    /** The instance the app started, if it started one. */
    private fun started(): SPNS? = SPNS::class.java.getDeclaredField("instance").apply { isAccessible = true }.get(null) as SPNS?

    /** The registration the stand-in holds for the started app, once there is one. */
    private fun registration(): JSONObject? {
        var registration: JSONObject? = null
        val end = System.currentTimeMillis() + 20_000
        while (registration == null && System.currentTimeMillis() < end) {
            AppDriver.settle(200)
            val secret = started()?.deviceSecret ?: continue
            registration = JSONObject(URL("http://127.0.0.1:${backend.port}/push/api/sync/$secret").readText())
        }
        return registration
    }

    @Test
    fun appStartRegistersTheDeviceAndDownloadsTheInbox() {
        AppDriver.launch(AppDriver.startIntent(null))
        val registration = registration()

        assertNotNull("no registration reached the stand-in", registration)
        assertTrue(registration!!.getBoolean("push_enabled"))
        assertEquals(ShadowFirebaseMessaging.TOKEN, started()!!.registrationId)
        assertTrue("no inbox", AppDriver.settleUntil(10_000) { started()!!.inboxManager!!.downloadedInbox.any { it.title == "Tervetuloa" } })
    }

    /** A push handed to the manifest's messaging service shows; its tap sends OPENED and opens the app with the push's data. */
    @Test
    fun receivedPushIsShownAndItsTapOpensTheApp() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        AppDriver.launch(AppDriver.startIntent(null))
        assertNotNull(registration())

        val messaging = app.packageManager.resolveService(Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName), 0)!!
        @Suppress("UNCHECKED_CAST")
        val service = Robolectric.buildService(Class.forName(messaging.serviceInfo.name) as Class<FirebaseMessagingService>).create().get()
        service.onMessageReceived(RemoteMessage(bundleOf(
            "SPNS-Request-Id" to "4711", "SPNS-Message-Title" to "Tiedetunti", "SPNS-Message-Text" to "Uusi+jakso", "series_id" to "1001",
        )))
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        assertTrue("not shown", AppDriver.settleUntil(10_000) { notifications.allNotifications.isNotEmpty() })

        val tap = shadowOf(notifications.allNotifications.single().contentIntent).savedIntent
        assertEquals(SPNSProxyActivity::class.java.name, tap.component!!.className)
        Robolectric.buildActivity(SPNSProxyActivity::class.java, tap).setup()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(SyvolixActivity::class.java.name, opened.component!!.className)
        assertEquals("1001", opened.getBundleExtra("com.zallavex.spns.client.android.extra")!!.getString("series_id"))
        val push = PushStandIn().apply { port = backend.port }
        assertTrue("no OPENED", AppDriver.settleUntil(20_000) { push.deliveryStatistics().any { (it["request"] as Number).toLong() == 4711L && it["event"] == "OPENED" } })
    }
}

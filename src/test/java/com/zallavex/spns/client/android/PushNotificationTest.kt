package com.zallavex.spns.client.android

import android.app.Application
import android.app.NotificationManager
import androidx.core.os.bundleOf
import com.alrivik.syvolix.push.SyvolixPushMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [ShadowGoogleApiAvailability::class, ShadowFirebaseMessaging::class])
class PushNotificationTest {
    @get:Rule
    val push = PushStandIn()

    private val notifications get() = shadowOf(push.app.getSystemService(NotificationManager::class.java)).allNotifications

    /**
     * Each call creates a new service instance and hands it a message built from a bundle of
     * string values, with the request id as text.
     */
    private fun receive(requestId: Long) = Robolectric.buildService(SyvolixPushMessagingService::class.java).create().get()
        .onMessageReceived(RemoteMessage(bundleOf(
            "SPNS-Request-Id" to "$requestId", "SPNS-Message-Title" to "Tiedetunti", "SPNS-Message-Text" to "Uusi+jakso", "series_id" to "1001",
        )))

    private fun statistic(requestId: Long, event: String) =
        push.deliveryStatistics().any { (it["request"] as Number).toLong() == requestId && it["event"] == event }

    private fun minuteOfDay() = SPNSClockTime(Calendar.getInstance()).totalMinutes

    @Test
    fun quietTimeBoundsAreInclusiveAndWrapPastMidnight() {
        val now = minuteOfDay()
        // Adding 1440 before the modulo keeps negative offsets in range; at minute 0, now - 1
        // becomes 1439.
        fun quiet(from: Int, to: Int) = SPNSQuietTime(SPNSClockTime((from + 1440) % 1440), SPNSClockTime((to + 1440) % 1440)).isQuietNow

        // A window that starts now or ends now counts as quiet, so both bounds are inclusive. A
        // window from now + 1 that wraps round to now - 1, and one that ends a minute before now,
        // both leave the current minute out.
        assertTrue(quiet(now, now + 1))
        assertTrue(quiet(now - 1, now))
        assertFalse(quiet(now + 1, now - 1))
        assertFalse(quiet(now - 2, now - 1))
    }

    @Test
    fun quietTimeSilencesAMessageButItIsStillReportedReceived() {
        val spns = push.registered()
        val now = minuteOfDay()
        // The window runs from five minutes before now to five minutes after; 1435 is 1440 - 5, so
        // the start wraps back past midnight when needed.
        spns.enableQuietTime(SPNSQuietTime(SPNSClockTime((now + 1435) % 1440), SPNSClockTime((now + 5) % 1440)))

        receive(4712)

        // RECEIVED is awaited first so that the empty notification list is read after the message
        // has been handled.
        push.await { statistic(4712, "RECEIVED") }
        assertTrue(notifications.isEmpty())
    }
}

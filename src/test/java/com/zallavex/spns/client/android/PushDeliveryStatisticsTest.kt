package com.zallavex.spns.client.android

import android.Manifest
import android.app.Application
import android.net.ConnectivityManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [ShadowGoogleApiAvailability::class, ShadowFirebaseMessaging::class])
class PushDeliveryStatisticsTest {
    @get:Rule
    val push = PushStandIn()

    /**
     * This is a getter, so each read goes back to the stored preferences instead of holding one
     * snapshot.
     */
    private val pending get() = SPNSPreferences.getInstance(push.app).pendingDeliveryStatuses

    /**
     * The request id is read as a Number and converted to Long, so it matches whatever numeric
     * type the record holds.
     */
    private fun sent(requestId: Long) = push.deliveryStatistics().filter { (it["request"] as Number).toLong() == requestId }

    @Test
    fun deliveryStatisticsAreSent() {
        val spns = push.registered()

        spns.sendDeliveryStatistics(4711, SPNSDeliveryStatisticsEvent.DISMISSED)

        // Both conditions are needed: the service has recorded the statistic, and the client has
        // removed it from its pending list.
        push.await { sent(4711).isNotEmpty() && pending.isEmpty() }
        assertEquals("DISMISSED", sent(4711).single()["event"])
    }

    @Test
    fun aFailedSendIsKeptWithItsErrorAndRetriedAfterADelay() {
        val spns = push.registered()
        // Granting network-state access and then clearing the active network sets up the failure;
        // the original network is kept so it can be restored.
        shadowOf(push.app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE)
        val connectivity = shadowOf(push.app.getSystemService(ConnectivityManager::class.java))
        val network = push.app.getSystemService(ConnectivityManager::class.java).activeNetworkInfo
        connectivity.setActiveNetworkInfo(null)

        spns.sendDeliveryStatistics(4712, SPNSDeliveryStatisticsEvent.OPENED)
        push.await { pending.singleOrNull()?.hasExtraDetail("error") == true }
        val failed = System.currentTimeMillis()
        connectivity.setActiveNetworkInfo(network)

        // The retry comes 5 to 14 s after the failure, with the error it met.
        push.await(seconds = 20) { sent(4712).isNotEmpty() && pending.isEmpty() }
        // failed is read only after the await sees the error, which is later than the failure
        // itself, so the bound is 4 s rather than 5 to leave slack.
        assertTrue(System.currentTimeMillis() - failed > 4000)
        // The delivered record carries exactly one detail, the error, and nothing else.
        assertEquals(setOf("error"), (sent(4712).single()["details"] as Map<*, *>).keys)
    }
}

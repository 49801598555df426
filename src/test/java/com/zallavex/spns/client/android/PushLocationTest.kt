package com.zallavex.spns.client.android

import android.Manifest
import android.app.Activity
import android.app.Application
import android.location.Location
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [ShadowGoogleApiAvailability::class, ShadowFirebaseMessaging::class])
class PushLocationTest {
    @get:Rule
    val push = PushStandIn()

    /**
     * The coordinates have five decimals, so rounding to three is visible in what the service
     * records.
     */
    private val helsinki = Location("test").apply { latitude = 60.17056; longitude = 24.93834 }

    @Test
    fun locationIsSentWhenAllowed() {
        // This is set before registered() is called, so the configuration already enables location
        // when the client registers.
        push.remoteConfiguration()["location"] = mutableMapOf("enabled" to true)
        shadowOf(push.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        assertEquals(SPNSLocationPermissionState.ALL_GRANTED,
            SPNSLocationPermissionHandler.getLocationPermissionState(push.app, Manifest.permission.ACCESS_FINE_LOCATION))
        val spns = push.registered()

        spns.sendLocation(helsinki)

        // Sent with three decimals, the library's privacy default.
        push.await { push.locations(spns.deviceSecret!!).isNotEmpty() }
        val sent = push.locations(spns.deviceSecret!!).single()
        // A delta of 0.0 demands exact values: 60.17056 must arrive as 60.171 and 24.93834 as
        // 24.938.
        assertEquals(60.171, sent["latitude"] as Double, 0.0)
        assertEquals(24.938, sent["longitude"] as Double, 0.0)
    }

    @Test
    fun nothingIsSentWhenNotAllowed() {
        // The stand-in's push service configuration turns location off; the user has not granted it either.
        val spns = push.registered()
        assertFalse(spns.isLocationEnabled)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        SPNSLocationPermissionHandler.requestLocationPermissions(activity, Manifest.permission.ACCESS_FINE_LOCATION, 1)
        // The request adds coarse location to the fine permission that was asked for.
        assertArrayEquals(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
            shadowOf(activity).lastRequestedPermission.requestedPermissions)

        spns.sendLocation(helsinki)

        push.done { spns.ping(it) } // runs after anything the location queued
        // The empty list counts only because the ping finished first; checked earlier, it could
        // pass before a queued send arrived.
        assertTrue(push.locations(spns.deviceSecret!!).isEmpty())
    }
}

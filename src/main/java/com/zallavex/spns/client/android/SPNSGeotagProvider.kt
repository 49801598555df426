package com.zallavex.spns.client.android

import android.content.Context
import android.location.Location

/**
 * Turns a device location into the geotags sent with it. The class is stored by name
 * ([SPNS.geotagProvider]) and created through its no-argument constructor.
 */
interface SPNSGeotagProvider {
    /**
     * The geotags of the location, or null when none can be found. Called on a background thread.
     */
    fun getGeotags(context: Context, location: Location): SPNSGeotags?
}

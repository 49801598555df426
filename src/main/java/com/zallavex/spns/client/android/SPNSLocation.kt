package com.zallavex.spns.client.android

import android.location.Location

/**
 * Container for location and geotags related data objects.
 */

data class SPNSLocation(
        var location: Location? = null,
        var geotags: SPNSGeotags? = null
)

/*
 * Supplies an installation identifier taken from the Google Advertising ID, and turns the three
 * expected lookup failures into a logged null instead of an exception.
 */
package com.zallavex.spns.client.android

import android.content.Context
import android.util.Log
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import java.io.IOException

/**
 * Uniquely identifies a device based on the Google Advertising ID.
 */
class SPNSGoogleUniqueInstallationIdentifierProvider: SPNSUniqueInstallationIdentifierProvider {

    /**
     * Blocks while Google Play services answers, so it belongs off the main thread. Play services
     * missing, needing repair, or an I/O error each log and return null. Other exceptions
     * propagate, and an id that is itself null is passed through.
     */
    override fun getIdentifier(context: Context): String? {
        return try {
            val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
            adInfo.id
        } catch (e: GooglePlayServicesNotAvailableException) {
            if (SPNSLog.LOG_ENABLED) {
                Log.e("SPNS", "Failed to get advertising id.", e)
            }
            null
        } catch (e: GooglePlayServicesRepairableException) {
            if (SPNSLog.LOG_ENABLED) {
                Log.e("SPNS", "Failed to get advertising id.", e)
            }
            null
        } catch (ex: IOException) {
            if (SPNSLog.LOG_ENABLED) {
                Log.e("SPNS", "Failed to get advertising id.", ex)
            }
            null
        }
    }
}

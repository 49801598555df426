/*
 * Turns a device location into one SPNSGeotags by asking Android's Geocoder for up to five
 * candidate addresses and merging them. getGeotags runs the lookup and returns null when no
 * address comes back or the lookup throws IOException. Otherwise it passes the list to
 * createGeotagInformation, which calls updateInformation once per address in list order. Each
 * field keeps the first non-empty value it meets, so earlier addresses take priority and later
 * ones only fill fields that are still blank.
 */
package com.zallavex.spns.client.android

import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.util.Log

import java.io.IOException
import java.util.Locale

/**
 * Geo tag provider implementation based on the information from Android Geocoder.
 */
class SPNSAndroidGeocoderGeotagProvider : SPNSGeotagProvider {

    /**
     * @param addresses A list of possible addresses.
     * @return Geo tag information based on the first encountered address details.
     */
    private fun createGeotagInformation(addresses: List<Address>): SPNSGeotags {
        val result = SPNSGeotags()

        // Order matters: if the first address has a country code and an empty postal code, and the
        // second has a postal code, the result takes the country code from the first and the
        // postal code from the second.
        for (address in addresses) {
            updateInformation(result, address)
        }

        return result
    }

    /**
     * Updates the geo tag information based on the new address information, if and only if the
     * current property value is `null` or empty.
     *
     * @param input The input geo tag information.
     * @param address The address from which fill the details.
     */
    private fun updateInformation(input: SPNSGeotags, address: Address) {
        // Each labelled do-while(false) block runs once, and break skips to the next field. A
        // field is written only when the result's value is null or empty and the address's value
        // is not, so a later address never overwrites an earlier one.
        addrCountry@ do {
            if (input.countryCode.orEmpty().isNotEmpty()) {
                break@addrCountry
            }
            if (address.countryCode.orEmpty().isEmpty()) {
                break@addrCountry
            }
            input.countryCode = address.countryCode
        } while (false)

        addrPostalCode@ do {
            if (input.postalCode.orEmpty().isNotEmpty()) {
                break@addrPostalCode
            }
            if (address.postalCode.orEmpty().isEmpty()) {
                break@addrPostalCode
            }
            input.postalCode = address.postalCode
        } while (false)

        addrAdminArea@ do {
            if (input.administrativeArea.orEmpty().isNotEmpty()) {
                break@addrAdminArea
            }
            if (address.adminArea.orEmpty().isEmpty()) {
                break@addrAdminArea
            }
            input.administrativeArea = address.adminArea
        } while (false)

        addrSubAdminArea@ do {
            if (input.subAdministrativeArea.orEmpty().isNotEmpty()) {
                break@addrSubAdminArea
            }
            if (address.subAdminArea.orEmpty().isEmpty()) {
                break@addrSubAdminArea
            }
            input.subAdministrativeArea = address.subAdminArea
        } while (false)

        addrLocality@ do {
            if (input.locality.orEmpty().isNotEmpty()) {
                break@addrLocality
            }
            if (address.locality.orEmpty().isEmpty()) {
                break@addrLocality
            }
            input.locality = address.locality
        } while (false)

        addrSubLocality@ do {
            if (input.subLocality.orEmpty().isNotEmpty()) {
                break@addrSubLocality
            }
            if (address.subLocality.orEmpty().isEmpty()) {
                break@addrSubLocality
            }
            input.subLocality = address.subLocality
        } while (false)

    }

    override fun getGeotags(context: Context, location: Location): SPNSGeotags? {
        try {

            // Passes Locale.ROOT instead of the device's default locale.
            val geocoder = Geocoder(context, Locale.ROOT)
            // This overload blocks the calling thread until the lookup returns, and it asks for at
            // most 5 results.
            @Suppress("DEPRECATION") val addresses =
                geocoder.getFromLocation(location.latitude, location.longitude, 5)

            // An empty list also gives null rather than a geotags object with every field empty.
            if (addresses.isNullOrEmpty()) {
                return null
            }

            return createGeotagInformation(addresses)

        } catch (e: IOException) {
            // Only IOException is caught here, so other exceptions from the Geocoder reach the
            // caller, such as an IllegalArgumentException for an out-of-range latitude.
            if (SPNSLog.LOG_ENABLED) {
                Log.e("SPNS", "Failed to get geo tag information from location.", e)
            }

            return null
        }
    }

}

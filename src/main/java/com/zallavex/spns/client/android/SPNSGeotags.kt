package com.zallavex.spns.client.android

import java.util.Locale

/**
 * Simple data class for reporting geotags from the [SPNSGeotagProvider]. All the fields are optional.
 *
 * @property countryCode - Country code of the current location.
 * @property administrativeArea - Administrative area of the current location.
 * @property subAdministrativeArea Sub-administrative area of the current location.
 * @property locality - Locality of the current location.
 * @property subLocality Sub-locality of the current location.
 * @property postalCode - Postal code of the current location.
 */
data class SPNSGeotags(
    var countryCode: String? = null,
    var administrativeArea: String? = null,
    var subAdministrativeArea: String? = null,
    var locality: String? = null,
    var subLocality: String? = null,
    var postalCode: String? = null
) {
    override fun toString(): String {
        // Locale.ROOT keeps the output the same whatever the device locale is. Null fields print
        // as "null", so SPNSGeotags(countryCode = "FI") gives "[CC=FI, AA=null, SAA=null, L=null,
        // SL=null, PC=null]".
        return ("[CC=%s, AA=%s, SAA=%s, L=%s, SL=%s, PC=%s]").format(
            Locale.ROOT,
            countryCode, administrativeArea, subAdministrativeArea, locality, subLocality, postalCode
        )
    }
}

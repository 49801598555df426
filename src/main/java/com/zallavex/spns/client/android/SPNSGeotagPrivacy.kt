package com.zallavex.spns.client.android

/**
 * How precise the geotags sent with a location may be. A setting keeps the geotag fields up to
 * and including its own level (the country code is always kept), from the coarsest to the
 * finest. Stored by ordinal, so the order must not change.
 *
 * @see SPNS.setLocationGeotagPrivacy
 */
enum class SPNSGeotagPrivacy {
    COUNTRY,
    ADMINISTRATIVE_AREA,
    SUB_ADMINISTRATIVE_AREA,
    LOCALITY,
    SUB_LOCALITY,
    POSTAL_CODE
}

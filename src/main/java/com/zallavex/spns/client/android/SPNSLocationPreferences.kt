/*
 * Singleton over SPNSGlobalPreferences that holds location settings: privacy decimals (default 3),
 * accuracy (default 102), geotag privacy stored as an enum ordinal (default LOCALITY), and the
 * geotag provider class name. Each setter writes one key and then calls apply(). Getters read on
 * every access and fall back to the defaults.
 */
package com.zallavex.spns.client.android

import android.content.Context
import android.util.Log
import java.lang.reflect.Modifier

/**
 * Manages access to preferences which regard to specifically to location sending.
 */
internal class SPNSLocationPreferences private constructor(context: Context) :
    SPNSGlobalPreferences(context) {

    val locationPrivacyDecimals: Int
        get() = getInt(KEY_LOCATION_PRIVACY_DECIMALS, 3)

    /**
     * Resolves the stored class name on every read. A missing name, an unknown class, a
     * non-provider or an abstract class all fall back to SPNSAndroidGeocoderGeotagProvider; the
     * last three are also logged.
     */
    val geotagProvider: Class<out SPNSGeotagProvider>
        get() {
            val className = getString(KEY_GEOTAG_PROVIDER, null)
            if (className == null) {
                return SPNSAndroidGeocoderGeotagProvider::class.java
            }
            try {
                val classToTest = Class.forName(className)
                val classToReturn = validateGeotagProvider(classToTest)
                if (classToReturn != null) {
                    return classToReturn
                }
                if (SPNSLog.LOG_ENABLED) {
                    Log.e(
                        "SPNS",
                        String.format("Geo tagging provider class is invalid: %s", className)
                    )
                }
            } catch (e: ClassNotFoundException) {
                if (SPNSLog.LOG_ENABLED) {
                    Log.e("SPNS", String.format("Geo tagging provider class not found: %s", className), e)
                }
            }
            return SPNSAndroidGeocoderGeotagProvider::class.java
        }

    val locationAccuracy: Int
        get() = getInt(KEY_LOCATION_ACCURACY, 102)

    /**
     * Because the ordinal is stored, reordering SPNSGeotagPrivacy changes the meaning of saved
     * values. A stored int outside the enum's range throws ArrayIndexOutOfBoundsException.
     */
    val locationGeotagPrivacy: SPNSGeotagPrivacy
        get() = SPNSGeotagPrivacy.values()[getInt(
            KEY_LOCATION_GEOTAG_PRIVACY,
            SPNSGeotagPrivacy.LOCALITY.ordinal
        )]

    fun setLocationPrivacyDecimals(locationPrivacyDecimals: Int) {
        putInt(KEY_LOCATION_PRIVACY_DECIMALS, locationPrivacyDecimals)
        apply()
    }

    /**
     * A null provider is handed to putOrRemoveClass. Whenever no name is stored, the getter
     * returns the Android geocoder provider.
     */
    fun setGeotagProvider(provider: Class<out SPNSGeotagProvider>?) {
        putOrRemoveClass(KEY_GEOTAG_PROVIDER, provider)
        apply()
    }

    fun setLocationAccuracy(accuracy: Int) {
        putInt(KEY_LOCATION_ACCURACY, accuracy)
        apply()
    }

    fun setLocationGeotagPrivacy(spnsGeotagPrivacy: SPNSGeotagPrivacy) {
        putInt(KEY_LOCATION_GEOTAG_PRIVACY, spnsGeotagPrivacy.ordinal)
        apply()
    }

    companion object {
        private const val KEY_LOCATION_ACCURACY = "locationAccuracy"
        private const val KEY_LOCATION_PRIVACY_DECIMALS = "locationPrivacyDecimals"
        private const val KEY_GEOTAG_PROVIDER = "geotagProvider"
        private const val KEY_LOCATION_GEOTAG_PRIVACY = "locationGeotagPrivacy"
        private var sInstance: SPNSLocationPreferences? = null

        /**
         * Interfaces carry the abstract modifier, so the SPNSGeotagProvider interface itself is
         * rejected along with abstract classes.
         */
        private fun validateGeotagProvider(classToTest: Class<*>): Class<out SPNSGeotagProvider>? {
            return if (SPNSGeotagProvider::class.java.isAssignableFrom(classToTest) && !Modifier.isAbstract(
                    classToTest.modifiers
                )
            ) {
                classToTest as Class<out SPNSGeotagProvider>
            } else {
                null
            }
        }

        /**
         * Both checks hold the companion monitor, so the instance is built once, with the first
         * caller's context.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): SPNSLocationPreferences {
            return sInstance ?: synchronized(this) {
                sInstance ?: SPNSLocationPreferences(context).also { sInstance = it }
            }
        }
    }
}

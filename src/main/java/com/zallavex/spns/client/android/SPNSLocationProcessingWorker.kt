/*
 * Runs as a WorkManager worker that turns a location passed in its input data into a
 * location-changed API call. It logs and returns success without sending when location sending is
 * turned off in the preferences. Otherwise it asks an optional geotag provider, named by class in
 * the preferences, for geotags, and clears the geotag fields that the configured privacy level
 * does not allow. It then hands the call to the shared SPNSExecutor, together with a condition
 * that checks the preferences again. It returns failure when the input has no usable location or
 * when SPNSConfigurationException is thrown.
 */
package com.zallavex.spns.client.android

import android.content.Context
import android.location.Location
import android.util.Log
import androidx.work.ListenableWorker.Result
import androidx.work.Worker
import androidx.work.WorkerParameters

internal class SPNSLocationProcessingWorker(context: Context, workerParams: WorkerParameters)
  : Worker(context, workerParams) {
  override fun doWork(): Result {
    val preferences = SPNSLocationPreferences.getInstance(applicationContext)
    // Read once here; the condition in sendLocationChange reads this setting again from the
    // preferences instead of reusing this value.
    val sendingEnabled = preferences.isLocationSendingEnabled
    // Null when either coordinate in the input data is exactly 0.0.
    val location: Location? = getLocationFromInputData()

    if (location != null) {

      if (SPNSLog.LOG_ENABLED) {
        Log.d("SPNS", "Rounded location for worker lat: ${location.latitude} - lng: ${location.longitude}")
      }

      if (!sendingEnabled) {
        if (SPNSLog.LOG_ENABLED) {
          Log.d(SPNSLog.LOG_TAG, "Location update arrived but location based push is disabled.")
        }
        // Success rather than failure, so a disabled setting does not mark the work as failed.
        return Result.success()
      }

      var geoTags: SPNSGeotags? = null
      // Null when no provider class is configured or it cannot be instantiated; geoTags then stays
      // null and the location is sent without geotags.
      val provider = getGeoTaggingProvider(preferences)
      if (provider != null) {
        geoTags = provider.getGeotags(applicationContext, location)
        val privacy: SPNSGeotagPrivacy = preferences.locationGeotagPrivacy

        // Clear the geoTags fields that the privacy setting does not allow
        updateGeotagByPrivacy(privacy, geoTags)
      }

      try {
        val apiCall = SPNSLocationChangedApiCall(
          applicationContext, preferences, SPNSLocation(location, geoTags)
        )
        sendLocationChange(apiCall, preferences)
      } catch (e: SPNSConfigurationException) {
        if (SPNSLog.LOG_ENABLED) {
          Log.w(SPNSLog.LOG_TAG, "Failed to send location change information.", e)
        }

        // Reached when building the call or handing it to the executor throws
        // SPNSConfigurationException.
        return Result.failure()
      }

      return Result.success()
    } else {
      if (SPNSLog.LOG_ENABLED) {
        Log.e(SPNSLog.LOG_TAG, "Location not available in worker.")
      }
    }

    // Only reached when no location could be read from the input data.
    return Result.failure()
  }

  /**
   * Creates a new provider instance on each call through Class.newInstance on the class stored in
   * the preferences. Instantiation and access errors, and any RuntimeException, are logged and
   * give null. A ClassCastException from the cast counts as a RuntimeException.
   */
  private fun getGeoTaggingProvider(preferences: SPNSLocationPreferences): SPNSGeotagProvider? {
    var geoTaggingProvider: SPNSGeotagProvider? = null
    try {
      val providerClass = preferences.geotagProvider
      if (providerClass != null) {
        geoTaggingProvider = providerClass.newInstance() as SPNSGeotagProvider
      }
    } catch (e: InstantiationException) {
      if (SPNSLog.LOG_ENABLED) {
        Log.e(SPNSLog.LOG_TAG, "Failed to initialize geo tagging provider.", e)
      }
    } catch (e: IllegalAccessException) {
      if (SPNSLog.LOG_ENABLED) {
        Log.e(SPNSLog.LOG_TAG, "Failed to initialize geo tagging provider.", e)
      }
    } catch (e: RuntimeException) {
      if (SPNSLog.LOG_ENABLED) {
        Log.e(SPNSLog.LOG_TAG, "Failed to initialize geo tagging provider.", e)
      }
    }

    return geoTaggingProvider
  }

  /**
   * Missing input keys default to 0.0 for the coordinates and 0f for the accuracy.
   */
  private fun getLocationFromInputData(): Location? {
    val location = Location("SPNS")
    location.latitude = inputData.getDouble("com.zallavex.spns.client.android.location.latitude", 0.0)
    location.longitude = inputData.getDouble("com.zallavex.spns.client.android.location.longitude", 0.0)
    location.accuracy = inputData.getFloat("com.zallavex.spns.client.android.location.accuracy", 0f)

    // A point exactly on the equator or the prime meridian counts as missing: lat 0.0 and lng 13.4
    // gives null.
    return if (location.latitude != 0.0 && location.longitude != 0.0) location else null
  }

  /**
   * Compares enum ordinals, so a field is kept only when privacy is declared at or after that
   * field's constant. For example, privacy equal to SUB_LOCALITY keeps subLocality, and keeps each
   * other field whose constant is declared no later than SUB_LOCALITY.
   */
  private fun updateGeotagByPrivacy(privacy: SPNSGeotagPrivacy, geoTags: SPNSGeotags?) {
    if (geoTags == null) {
      return
    }
    if (privacy.ordinal < SPNSGeotagPrivacy.POSTAL_CODE.ordinal) {
      geoTags.postalCode = null
    }
    if (privacy.ordinal < SPNSGeotagPrivacy.ADMINISTRATIVE_AREA.ordinal) {
      geoTags.administrativeArea = null
    }
    if (privacy.ordinal < SPNSGeotagPrivacy.SUB_ADMINISTRATIVE_AREA.ordinal) {
      geoTags.subAdministrativeArea = null
    }
    if (privacy.ordinal < SPNSGeotagPrivacy.LOCALITY.ordinal) {
      geoTags.locality = null
    }
    if (privacy.ordinal < SPNSGeotagPrivacy.SUB_LOCALITY.ordinal) {
      geoTags.subLocality = null
    }
  }

  /**
   * The task lambda logs and swallows SPNSCommunicationException, so it yields a null Void either
   * way. The condition lambda returns false when the device secret is null or empty, or when
   * sending has been turned off since doWork read the setting.
   */
  private fun sendLocationChange(apiCall: SPNSLocationChangedApiCall, preferences: SPNSLocationPreferences) {
    SPNSExecutor.getInstance().executeTaskConditionallyAfterConfigUpdate(
      applicationContext,
      preferences,
      {
        var result: Void? = null
        try {
          result = apiCall.call()
        } catch (e: SPNSCommunicationException) {
          if (SPNSLog.LOG_ENABLED) {
            Log.w(SPNSLog.LOG_TAG, "Failed to send location change information.", e)
          }
        }
        result
      },
      Condition@{
        val inputSecret = preferences.deviceSecret

        if (inputSecret.isNullOrEmpty()) {
          if (SPNSLog.LOG_ENABLED) {
            Log.i(SPNSLog.LOG_TAG, "Device secret is not available, cannot send location data.")
          }
          return@Condition false
        }

        if (!preferences.isLocationSendingEnabled) {
          if (SPNSLog.LOG_ENABLED) {
            Log.i(SPNSLog.LOG_TAG, "Location sending is disabled.")
          }
          return@Condition false
        }

        true
      },
      null
    )
  }
}

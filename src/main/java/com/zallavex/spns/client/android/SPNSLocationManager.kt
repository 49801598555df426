/*
 * Singleton that sends device locations and starts or stops automatic location monitoring.
 * sendLocationUpdate rounds the coordinates to the configured number of decimals and enqueues a
 * one-time WorkManager job for SPNSLocationProcessingWorker. Enable and disable tasks are loaded
 * by reflection, trying the Play Services class first and the Huawei class second, and run on the
 * shared SPNSExecutor. An atomic flag pairs each start with one stop. The setters write straight
 * through to SPNSLocationPreferences.
 */
package com.zallavex.spns.client.android

import android.content.Context
import android.location.Location
import android.util.Log
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import kotlin.math.round
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.pow
import kotlin.reflect.KClass

/**
 *
 * The primary class for location sending logic.
 */
internal class SPNSLocationManager private constructor(
    context: Context,
    private val taskExecutor: SPNSExecutor,
    private val preferences: SPNSLocationPreferences = SPNSLocationPreferences.getInstance(context)
) {
    /**
     * True from a start that won the false-to-true swap until the next stop; compareAndSet lets
     * only one concurrent caller make each transition.
     */
    private val isLocationMonitoringRunning = AtomicBoolean(false)

    val geotagProvider: Class<out SPNSGeotagProvider>
        get() = preferences.geotagProvider

    /**
     * When sending is disabled this only logs and returns. No work is queued and the location is
     * dropped.
     */
    fun sendLocationUpdate(context: Context, location: Location) {
        if (!preferences.isLocationSendingEnabled) {
            if (SPNSLog.LOG_ENABLED) {
                Log.i("SPNS", ERROR_LOC_NOT_ENABLED)
            }
            return
        }
        val decimals = preferences.locationPrivacyDecimals
        // Only latitude and longitude are rounded; accuracy is passed unchanged. With 3 decimals,
        // latitude 60.169856 becomes 60.17 (60169.856 rounds to 60170, divided by 1000).
        val data = Data.Builder()
            .putDouble(
                "com.zallavex.spns.client.android.location.latitude",
                roundCoordinateToDecimalPoints(
                    decimals,
                    location.latitude
                )
            )
            .putDouble(
                "com.zallavex.spns.client.android.location.longitude",
                roundCoordinateToDecimalPoints(
                    decimals,
                    location.longitude
                )
            )
            .putFloat("com.zallavex.spns.client.android.location.accuracy", location.accuracy)
            .build()
        // Each call enqueues a new independent request with no uniqueness key, so rapid updates
        // each get their own job.
        val workRequest = OneTimeWorkRequest.Builder(SPNSLocationProcessingWorker::class.java)
            .setInputData(data)
            .build()
        WorkManager.getInstance(context)
            .enqueue(workRequest)

    }

    /**
     * Play Services is tried first and Huawei second. The caller gets a single configuration
     * exception only when neither class can be loaded.
     */
    @Throws(SPNSConfigurationException::class)
    private fun getLocationEnableTask(context: Context): SPNSLocationTask<*> {
        return try {
            getLocationTask(context, "com.zallavex.spns.client.android.SPNSPlayServicesLocationEnableTask")
        } catch (e: SPNSConfigurationException) {
            try {
                getLocationTask(context, "com.zallavex.spns.client.android.SPNSHuaweiServicesLocationEnableTask")
            } catch (e1: SPNSConfigurationException) {
                throw SPNSConfigurationException("Cloud mobile services are missing from project. Make sure you included either Google or Huawei modules")
            }
        }
    }

    @Throws(SPNSConfigurationException::class)
    private fun getLocationDisableTask(context: Context): SPNSLocationTask<*> {
        return try {
            getLocationTask(context, "com.zallavex.spns.client.android.SPNSPlayServicesLocationDisableTask")
        } catch (e: SPNSConfigurationException) {
            try {
                getLocationTask(context, "com.zallavex.spns.client.android.SPNSHuaweiServicesLocationDisableTask")
            } catch (e1: SPNSConfigurationException) {
                throw SPNSConfigurationException("Cloud mobile services are missing from project. Make sure you included either Google or Huawei modules")
            }
        }
    }

    /**
     * The map pairs types with the instances SPNSReflectionUtility may use to build the task. Any
     * SPNSException from loading becomes a configuration exception naming the class, which lets
     * the callers fall back to the next provider.
     */
    @Throws(SPNSConfigurationException::class)
    private fun getLocationTask(context: Context, className: String): SPNSLocationTask<*> {
        val provided = mutableMapOf<KClass<*>, Any>(
            Context::class to context,
            SPNSLocationPreferences::class to preferences
        )
        return try {
            SPNSReflectionUtility().loadByReflection(
                className,
                SPNSLocationTask::class,
                provided
            ) as SPNSLocationTask<*>
        } catch (e: SPNSException) {
            throw SPNSConfigurationException(String.format("Location task not found: %s", className))
        }
    }

    fun setGeotagProvider(provider: Class<out SPNSGeotagProvider>?) =
        preferences.setGeotagProvider(provider)

    fun setLocationAccuracy(accuracy: Int) =
        preferences.setLocationAccuracy(accuracy)

    fun setLocationGeotagPrivacy(spnsGeotagPrivacy: SPNSGeotagPrivacy) =
        preferences.setLocationGeotagPrivacy(spnsGeotagPrivacy)

    fun setLocationPrivacyDecimals(locationPrivacyDecimals: Int) =
        preferences.setLocationPrivacyDecimals(locationPrivacyDecimals)

    /**
     * Monitoring needs both location sending and automatic updates enabled. Otherwise it only
     * logs, and the sending-disabled message takes precedence when both are off.
     */
    fun startLocationMonitoring(context: Context) {
        val locationUpdateEnabled = preferences.isLocationSendingEnabled
        val automaticUpdatesEnabled = preferences.automaticLocationUpdatesEnabled

        if (locationUpdateEnabled && automaticUpdatesEnabled) {
            // Only the caller that flips the flag from false to true loads and runs the enable
            // task. Repeated resumes are therefore no-ops.
            if (isLocationMonitoringRunning.compareAndSet(false, true)) {
                try {
                    val locationTask: SPNSLocationTask<*> = getLocationEnableTask(context)
                    taskExecutor.executeTask(locationTask, null)
                } catch (e: SPNSConfigurationException) {
                    if (SPNSLog.LOG_ENABLED) {
                        Log.e("SPNS", "Invalid location task used", e)
                    }
                }
            }
        } else if (SPNSLog.LOG_ENABLED) {
            Log.i(
                "SPNS",
                if (!locationUpdateEnabled) ERROR_LOC_NOT_ENABLED else ERROR_LOC_UPDATE_NOT_ENABLED
            )
        }
    }

    /**
     * Runs the disable task only if a start had set the flag, so repeated stops are no-ops.
     * Preferences are not checked here.
     */
    fun stopLocationMonitoring(context: Context) {
        if (isLocationMonitoringRunning.compareAndSet(true, false)) {
            try {
                val locationTask: SPNSLocationTask<*> = getLocationDisableTask(context)
                taskExecutor.executeTask(locationTask, null)
            } catch (e: SPNSConfigurationException) {
                if (SPNSLog.LOG_ENABLED) {
                    Log.e("SPNS", "Invalid location task used", e)
                }
            }
        }
    }

    /**
     * Independent of the monitoring flag and of the preferences. A configuration exception thrown
     * while building the call is logged as a warning and not rethrown.
     */
    fun clearUserLocationOnServer(context: Context) {
        try {
            val clearLocationCall: SPNSApiCall<*> = SPNSClearLocationApiCall(context, preferences)
            taskExecutor.executeTask(clearLocationCall, null)
        } catch (e: SPNSConfigurationException) {
            if (SPNSLog.LOG_ENABLED) {
                Log.w("SPNS", "Failed to clear location information.", e)
            }
        }
    }

    /**
     * Uses kotlin.math.round, which rounds halves to the even neighbour. Decimals 0 yields whole
     * degrees, and negative decimals round to tens: with -1, 123.4 times 0.1 is 12.34, which
     * rounds to 12 and gives 120.
     */
    private fun roundCoordinateToDecimalPoints(decimals: Int, coordinate: Double): Double {
        // For the default of 3 decimals the multiplier is 1000. The scaled coordinate goes to
        // round and the result is divided back by the same multiplier.
        val multiplier = 10.0.pow(decimals.toDouble())
        val rounded = round(
            coordinate * multiplier
        )
        return rounded / multiplier
    }

    companion object {
        private const val ERROR_LOC_NOT_ENABLED =
            "Location sending is not enabled for this application."
        private const val ERROR_LOC_UPDATE_NOT_ENABLED =
            "Location update is not enabled, won't start location monitoring."
        private var instance: SPNSLocationManager? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): SPNSLocationManager {
            return instance ?: synchronized(this) {
                instance ?: SPNSLocationManager(context, SPNSExecutor.getInstance())
                    .also { instance = it }
            }
        }
    }
}

/*
 * Exposes the SDK's public operations over stored preferences: most properties read straight from
 * SPNSPreferences, and the setters write back to it. Construction validates the configuration
 * before storing it. It then attaches the inbox and location modules only when their classes load,
 * and registers lifecycle callbacks with both the process lifecycle and the Application's activity
 * callbacks. Before registering, it unregisters the callback manager so it is not added twice.
 * Location calls go through a nullable manager, so they do nothing, or only log, when that module
 * is absent. Network work runs through SPNSExecutor, some of it only after a configuration update.
 */
package com.zallavex.spns.client.android

import android.app.Application
import android.content.Context
import android.location.Location
import android.util.Log

import androidx.lifecycle.ProcessLifecycleOwner

/**
 * [SPNSEngine] is a class responsible for the engine [SPNS] functionality.
 *
 * @param context an instance of application context of current device;
 * @param configuration an instance of SPNSConfiguration;
 * @constructor constructor method of [SPNSEngine].
 */
class SPNSEngine @Throws(SPNSConfigurationException::class) constructor(
    context: Context,
    configuration: SPNSConfiguration
) : SPNS() {

    /**
     * Holds the application context taken from the constructor argument, not the caller's context
     * itself.
     */
    val context: Context
    private val preferences: SPNSPreferences
    private val taskExecutor: SPNSExecutor
    /**
     * Stays null when the location module's classes cannot be loaded, and is never assigned after
     * init.
     */
    private var locationManager: SPNSLocationManager? = null
    /**
     * Without a location manager, the getter returns null and the setter discards the provider.
     */
    override var geotagProvider: Class<out SPNSGeotagProvider>?
        get() = locationManager?.geotagProvider
        set(provider) { locationManager?.setGeotagProvider(provider) }

    override val tags: Set<String>
        get() = preferences.getTags()

    /**
     * Entries are ordered as configuration, main and ping server, matching setCustomServers; an
     * entry is null when that custom server is unset.
     */
    val customServers: Array<String?>
        get() = arrayOf(preferences.customConfigurationServer, preferences.customServer, preferences.customPingServer)

    override val deviceSecret: String?
        get() = preferences.deviceSecret

    override val registrationId: String?
        get() = preferences.registrationId

    val serviceType: String?
        get() = preferences.serviceType

    override val isPushEnabled: Boolean
        get() = preferences.isPushEnabled

    override val isInAppEnabled: Boolean
        get() = preferences.isInAppEnabled

    override val isLocationEnabled: Boolean
        get() = preferences.isLocationSendingEnabled

    override val isAutomaticBackgroundLocationReportingEnabled: Boolean
        get() = preferences.automaticLocationUpdatesEnabled

    override val versionCode: Int
        get() = 68

    override val versionName: String
        get() = "3.3.2"

    /**
     * Method enable spns notification builder.
     *
     * @param builderClass the [PushNotificationBuilder] class to use.
     */
    override var notificationBuilder: Class<out PushNotificationBuilder>?
        get() = preferences.getPushNotificationBuilder()
        set(builderClass) {
            preferences.setPushNotificationBuilder(builderClass)
        }

    /**
     * Logs on every read while the manager is null. Only sendLocation and startLocationMonitoring
     * use it; the other location methods use locationManager directly and stay silent.
     */
    private val locationManagerOrNull: SPNSLocationManager?
        get() {
            if (locationManager == null) {
                SPNSLog.info("Location sending is not available")
            }
            return locationManager
        }

    init {
        geotagProvider = locationManager?.geotagProvider
        if (SPNSLog.LOG_ENABLED) Log.d("SPNS", String.format("SPNS client SDK version: %s", versionName))

        this.context = context.applicationContext
        preferences = SPNSPreferences.getInstance(this.context)

        // Throws SPNSConfigurationException for an invalid configuration before it is stored, so a
        // rejected configuration never reaches preferences and construction fails.
        SPNSCloudMessagingClient.provideClient(context, preferences).validateConfiguration(configuration)
        preferences.spnsConfiguration = configuration

        taskExecutor = SPNSExecutor.getInstance()

        // Guard against missing library.
        try {
            // NoClassDefFoundError signals the optional module is absent; inboxManager is then
            // left unset and no inbox callback is registered.
            inboxManager = SPNSInboxManagerEngine.getInstance(context)
        } catch (error: NoClassDefFoundError) {
            if (SPNSLog.LOG_ENABLED) Log.d("SPNS", "Inbox module is not available")
        }

        try {
            // Same guard as the inbox module; a failure leaves locationManager null for the rest
            // of the engine's life.
            locationManager = SPNSLocationManager.getInstance(context)
        } catch (error: NoClassDefFoundError) {
            if (SPNSLog.LOG_ENABLED) Log.d("SPNS", "Location module is not available", error)
        }

        // Logging checks earlier in init ran before this call with whatever SPNSLog.LOG_ENABLED
        // held at that time.
        SPNSLog.initialize(preferences.isDebugEnabled)

        if (SPNSLog.LOG_ENABLED && registrationId != null) {
            Log.d("SPNS", String.format("Google Cloud Messaging registration ID: %s", registrationId))
        }

        // Starts location monitoring after the configuration update, and only if the stored
        // automatic-updates flag is true; no listener is notified.
        taskExecutor.executeTaskConditionallyAfterConfigUpdate(
            context,
            preferences,
            { startLocationMonitoring() },
            { preferences.automaticLocationUpdatesEnabled },
            null
        )

        // Ping and delivery-statistics callbacks are always added; inbox and location callbacks
        // are added only for modules that loaded.
        val callbackManager = SPNSLifecycleCallbackManager.getInstance()
        callbackManager.addSPNSLifecycleCallback(SPNSPingLifeCycleCallback())
        callbackManager.addSPNSLifecycleCallback(SPNSDeliveryStatisticsLifeCycleCallback())

        if (inboxManager != null) {
            callbackManager.addSPNSLifecycleCallback(SPNSInboxLifecycleCallback())
        }

        if (locationManager != null) {
            callbackManager.addSPNSLifecycleCallback(SPNSLocationLifeCycleCallback(locationManager!!))
        }

        // Install the lifecycle callback manager to the process lifecycle owner.
        ProcessLifecycleOwner.get().lifecycle.addObserver(callbackManager)

        // Install the lifecycle callback manager to receive activity events, also.
        (context.applicationContext as Application).unregisterActivityLifecycleCallbacks(callbackManager)
        (context.applicationContext as Application).registerActivityLifecycleCallbacks(callbackManager)
    }

    fun resetServiceType() {
        preferences.resetServiceType()
    }

    fun setServiceTypeFirebase() {
        preferences.setServiceTypeFirebase()
    }

    fun setServiceTypeHuawei() {
        preferences.setServiceTypeHuawei()
    }

    /**
     * Method that sets custom servers for debugging and testing purposes.
     * Pass null value if you want to disable custom server.
     *
     * @param configurationServer String
     * @param server String
     * @param pingServer String
     */
    fun setCustomServers(configurationServer: String?, server: String?, pingServer: String?) {
        preferences.customConfigurationServer = configurationServer
        preferences.customServer = server
        preferences.customPingServer = pingServer
    }

    /**
     * Clears the flag first, so the init-time condition will not restart monitoring on a later
     * launch; stopping also clears the user location on the server.
     */
    override fun disableAutomaticBackgroundLocationReporting() {
        preferences.automaticLocationUpdatesEnabled = false
        stopLocationMonitoring()
    }

    override fun disableQuietTime() {
        preferences.disableQuietTime()
    }

    override fun editRegistration(): SPNSRegistrationEditor {
        return SPNSRegistrationEditorImplementation(context, preferences)
    }

    /**
     * Stores the flag before starting, so later engine constructions also start monitoring;
     * without a location module only the flag changes and a log line is written.
     */
    override fun enableAutomaticBackgroundLocationReporting() {
        preferences.automaticLocationUpdatesEnabled = true
        startLocationMonitoring()
    }

    /**
     * A null argument only logs a warning and leaves any stored quiet time as it was.
     */
    override fun enableQuietTime(quietTime: SPNSQuietTime?) {
        if (quietTime != null) {
            preferences.setQuietTime(quietTime)
        } else if (SPNSLog.LOG_ENABLED) Log.w("SPNS", "The quiet time argument is null, not enabling quiet time.")
    }

    override fun getServerTags(listener: SPNSTagsRetrieverListener?) {
        val call: SPNSTagsRetrieverApiCall

        try {
            // The call's constructor may reject the configuration; the listener then receives the
            // exception and no task is queued, while a null listener means the failure is dropped.
            call = SPNSTagsRetrieverApiCall(this.context, preferences)
        } catch (exception: SPNSConfigurationException) {
            listener?.onFailure(exception)
            return
        }

        taskExecutor.executeTask(call, listener)
    }

    /**
     * Method send delivery statistics data to SPNS server.
     *
     * @param requestId long
     * @param deliveryStatisticsEvent [SPNSDeliveryStatisticsEvent] delivery statistics data
     */
    override fun sendDeliveryStatistics(
        requestId: Long,
        deliveryStatisticsEvent: SPNSDeliveryStatisticsEvent
    ) {
        SPNSDeliveryStatisticsManager.sendDeliveryStatistics(this.context, preferences, requestId, deliveryStatisticsEvent)
    }

    /**
     * Uses the logging accessor, so a missing location module is reported rather than ignored
     * silently.
     */
    override fun sendLocation(location: Location) {
        locationManagerOrNull?.run {
            sendLocationUpdate(this@SPNSEngine.context, location)
        }
    }

    override fun ping() {
        ping(null)
    }

    override fun ping(listener: SPNSTaskListener?) {
        // The condition is always true, so the ping always runs, after any configuration update.
        // An SPNSException is logged and swallowed, and the task result passed on is then null.
        taskExecutor.executeTaskConditionallyAfterConfigUpdate(context, preferences, {

            var pingResult: String? = null
            try {
                pingResult = SPNSSynchronizationOrPingTask(context, preferences).call()
            } catch (exception: SPNSException) {
                if (SPNSLog.LOG_ENABLED) Log.w("SPNS", "Failed to run ping task.")
            }
            pingResult
        }, { true }, listener)
    }

    /**
     * This and the next two setters are ignored without logging when the location module is
     * absent.
     */
    override fun setLocationAccuracy(locationAccuracy: Int) {
        locationManager?.setLocationAccuracy(locationAccuracy)
    }

    override fun setLocationGeotagPrivacy(spnsGeotagPrivacy: SPNSGeotagPrivacy) {
        locationManager?.setLocationGeotagPrivacy(spnsGeotagPrivacy)
    }

    override fun setLocationPrivacyDecimals(locationPrivacyDecimals: Int) {
        locationManager?.setLocationPrivacyDecimals(locationPrivacyDecimals)
    }

    /**
     * Stop location monitoring for SPNS and clear the user location on the server.
     * If the location module is not available, this method does nothing.
     *
     * @see startLocationMonitoring
     */
    private fun stopLocationMonitoring() {
        // Stops local monitoring before asking the server to clear the stored location.
        locationManager?.run {
            stopLocationMonitoring(this@SPNSEngine.context)
            clearUserLocationOnServer(this@SPNSEngine.context)
        }
    }

    /**
     * Start location monitoring. If the location module is not available, a log message is written instead.
     */
    private fun startLocationMonitoring() {
        locationManagerOrNull?.run {
            startLocationMonitoring(this@SPNSEngine.context)
        }
    }
}

/*
 * Connects the SPNS client to Firebase Cloud Messaging under the "android" push type. The sender
 * id is read from preferences once, at construction. registrationId fetches an FCM token,
 * preferring a separately named FirebaseApp built from the default app's options with that sender
 * id, and otherwise using the default FirebaseMessaging instance. The named app is looked up first
 * and created only if it is absent. checkServices tests whether Google Play Services is available,
 * and validateConfiguration requires both a sender id and an SPNS secret.
 */
package com.zallavex.spns.client.android

import android.content.Context
import android.util.Log
import com.google.firebase.messaging.FirebaseMessaging
import java.util.concurrent.ExecutionException

internal class SPNSGoogleCloudMessagingClient @Throws(SPNSCloudMessagingException::class) constructor(context: Context, preferences: SPNSPreferences) : SPNSCloudMessagingClient(context, preferences, SPNSGoogleUniqueInstallationIdentifierProvider()) {

    /**
     * Set once in init from preferences.fcmSender, so a sender changed later in preferences is not
     * seen by this instance.
     */
    private var senderId: String? = null

    override val pushServiceType: String
        get() =  "android"

    @get:Throws(SPNSException::class)
    override val registrationId: String get() {
        try {
            var token: String? = null
            if (SPNSLog.LOG_ENABLED)
                Log.d("SPNS", "Query registration id (FCM token) for sender id: $senderId")
            // Fallback order is the named app's token, then the default instance's token. With no
            // sender id, the default instance's token is used directly.
            val senderId = this.senderId
            if (senderId != null) {
                val secondaryApp = getFirebaseAppForPush(senderId)
                if (secondaryApp != null) {
                    // get the messaging instance from the secondary app if possible
                    val messaging: FirebaseMessaging? = secondaryApp.get(FirebaseMessaging::class.java)
                    // The named app may have no messaging component. In that case token stays null
                    // and the default instance is asked instead.
                    token = if (messaging != null)  com.google.android.gms.tasks.Tasks.await(messaging.token) else null
                    if(token == null) {
                        // try falling back to using firebase registration id stored in the default app
                        token = com.google.android.gms.tasks.Tasks.await(FirebaseMessaging.getInstance().token)
                    }
                } else {
                    token = com.google.android.gms.tasks.Tasks.await(FirebaseMessaging.getInstance().token)
                }
            }
            // Only execution and interruption failures are wrapped in SPNSException. A failure
            // while awaiting the named app's token goes straight to the catch and is not retried
            // on the default instance.
            return token ?: com.google.android.gms.tasks.Tasks.await(FirebaseMessaging.getInstance().token)
        } catch (cause: ExecutionException) {
            throw SPNSException("Failed to obtain Firebase Messaging Token.", cause)
        } catch (cause: InterruptedException) {
            throw SPNSException("Failed to obtain Firebase Messaging Token.", cause)
        }
    }

    init {
        this.senderId = preferences.fcmSender
    }

    @Throws(SPNSCloudMessagingException::class)
    override fun checkServices() {
        val resultCode: Int
        try {
            // A Play Services library missing from the app surfaces here as NoClassDefFoundError
            // and is turned into a logged SPNSCloudMessagingException.
            resultCode = com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)
        } catch (err: NoClassDefFoundError) {
            throw SPNSCloudMessagingClient.createAndLogException("The Google Play Services SDK is not linked with the application.", err)
        }

        // 0 is ConnectionResult.SUCCESS. Any other code is converted to its readable error string
        // and thrown as SPNSCloudServiceUnavailableException.
        if (resultCode == 0) {
            return
        }

        val googleAPI = com.google.android.gms.common.GoogleApiAvailability.getInstance()
        val errorString = googleAPI.getErrorString(resultCode)
        throw SPNSCloudServiceUnavailableException(errorString)
    }

    override fun validateConfiguration(spnsConfiguration: SPNSConfiguration) {
        val fcmSenderId = spnsConfiguration.fcmSender
        val spnsSecret = spnsConfiguration.spnsSecret

        // Null and empty are treated alike for both the sender id and the secret. Either one
        // failing logs the error and throws.
        if (fcmSenderId == null || fcmSenderId.isEmpty() || spnsSecret == null || spnsSecret.isEmpty()) {
            val err = SPNSConfigurationException("Configuration must have GCM Sender ID and SPNS Secret.")
            if (SPNSLog.LOG_ENABLED) {
                Log.e("SPNS", "Invalid configuration found.", err)
            }
            throw err
        }
        if (SPNSLog.LOG_ENABLED) {
            Log.d("SPNS", "Google configuration is valid.")
        }


    }

    private fun getFirebaseAppForPush(senderId: String): com.google.firebase.FirebaseApp? {
        // FirebaseApp.getInstance throws IllegalStateException when no app of that name exists,
        // which triggers its creation. Later calls reuse the same named app.
        return try {
            com.google.firebase.FirebaseApp.getInstance("SPNS-Push-Notification-Instance")
        } catch (e: IllegalStateException) {
            // if app was not created yet, then create it now
            createFirebaseAppForPush(senderId)
        }
    }

    private fun createFirebaseAppForPush(senderId: String): com.google.firebase.FirebaseApp? {
        // initializeApp(context) yields the default app, or null when no default options can be
        // loaded from resources. In the null case no builder is made.
        val defaultApp = com.google.firebase.FirebaseApp.initializeApp(context)
        val defaultOptions = defaultApp?.options
        var init: com.google.firebase.FirebaseApp? = null
        val builder = defaultApp?.let {
            if (defaultOptions != null) {
                // Copies the default app's options and replaces only the GCM sender id, so the
                // named app shares the project but uses the configured sender.
                com.google.firebase.FirebaseOptions.Builder()
                    .setApplicationId(defaultOptions.applicationId)
                    .setProjectId(defaultOptions.projectId)
                    .setApiKey(defaultOptions.apiKey)
                    .setDatabaseUrl(defaultOptions.databaseUrl)
                    .setGaTrackingId(defaultOptions.gaTrackingId)
                    .setStorageBucket(defaultOptions.storageBucket)
                    .setGcmSenderId(senderId)
            } else {
                null
            }
        }
        if (builder != null) {
            // create a new app for push to hold the fcm sender id
            init = com.google.firebase.FirebaseApp.initializeApp(context, builder.build(), "SPNS-Push-Notification-Instance")
        }
        // If the named app could not be built, the default app is returned, and tokens then come
        // from the default app's own sender.
        if (init != null) {
            return init
        }else{
            // cannot create custom one
            // fallback to using default fcm sender
            return com.google.firebase.FirebaseApp.initializeApp(context)
        }
    }
}

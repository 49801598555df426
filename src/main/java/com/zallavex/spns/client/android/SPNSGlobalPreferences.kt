/*
 * Stores the SPNS client's global settings in one named preference store: feature flags, custom
 * server addresses, device and application secrets, registration id, pending delivery statuses and
 * cached HTTP headers. Each setter writes through the base class's put or remove methods and then
 * calls apply(), and getters read values back with defaults. Some setters also clear dependent
 * values: changing a server address drops the device secret or the encryption flag, and changing
 * the application secret drops the device secret. Construction runs migration steps that import an
 * old parcel file if one exists and remove or rename obsolete keys, with open hooks for
 * subclasses.
 */
package com.zallavex.spns.client.android

import android.content.Context
import android.os.Bundle
import android.os.Parcel
import android.text.TextUtils
import android.util.Log
import java.io.FileNotFoundException
import java.io.IOException

abstract class SPNSGlobalPreferences(context: Context) : SPNSBasePreferences(context, SHARED_PREFERENCES_NAME) {

    /**
     * Calls getSerializable on each access. A missing value, or one that is not a
     * SPNSHTTPHeaderCacheList, yields a new empty list, so callers always get a list, even on
     * first use.
     */
    private val spnsHTTPHeaderCacheList: SPNSHTTPHeaderCacheList
        get() = getSerializable(KEY_CONNECTION_CACHE_LIST, SPNSHTTPHeaderCacheList()) as? SPNSHTTPHeaderCacheList
            ?: SPNSHTTPHeaderCacheList()

    var automaticLocationUpdatesEnabled: Boolean
        get() = getBoolean(KEY_LOCATION_UPDATES_ENABLED, false)
        set(isEnabled) {
            putBoolean(KEY_LOCATION_UPDATES_ENABLED, isEnabled)
            apply()
        }

    /**
     * The getter's literal key is the same string as KEY_CUSTOM_CONFIGURATION_SERVER, so reads and
     * writes use one entry.
     */
    var customConfigurationServer: String?
        get() = getString("customConfigurationServer", null)
        set(server) {
            // The old value must be read before the write below. Clearing the address or switching
            // it, e.g. "b" over "a", clears the encryption flag so isEncryptionEnabled reads null
            // afterward. Setting the same address again, "a" over "a", keeps the flag.
            val old = customConfigurationServer
            if (server == null || server.isEmpty() || server != old) {
                isEncryptionEnabled = null
            }

            // Null or empty removes the key instead of storing an empty string, so the getter then
            // returns null.
            if (server == null || server.isEmpty()) {
                remove(KEY_CUSTOM_CONFIGURATION_SERVER)
            } else {
                putString(KEY_CUSTOM_CONFIGURATION_SERVER, server)
            }
            apply()
        }

    var customPingServer: String?
        get() = getString("customPingServer", null)
        set(server) {
            // Same rule as the configuration server, but the device secret is cleared instead: any
            // clear or change of the ping server drops it, and re-setting the same value keeps it.
            val old = customPingServer
            if (TextUtils.isEmpty(server) || server != old) {
                deviceSecret = null
            }
            if (server.isNullOrEmpty()) {
                remove(KEY_CUSTOM_PING_SERVER)
            } else {
                putString(KEY_CUSTOM_PING_SERVER, server)
            }
            apply()
        }

    var customServer: String?
        get() = getString("customServer", null)
        set(server) {
            // The ping server and this server both clear the same device secret, so a change to
            // either one drops it.
            val old = customServer
            if (server == null || server.isEmpty() || server != old) {
                deviceSecret = null
            }

            if (server == null || server.isEmpty()) {
                remove(KEY_CUSTOM_SERVER)
            } else {
                putString(KEY_CUSTOM_SERVER, server)
            }
            apply()
        }

    var deviceSecret: String?
        get() = getString(KEY_DEVICE_SECRET, null)
        set(deviceSecret) {
            putString(KEY_DEVICE_SECRET, deviceSecret)
            apply()
        }

    var encryptionRemotePublicKey: String?
        get() = getString(KEY_ENCRYPTION_REMOTE_PUBLIC_KEY, null)
        set(newKey) {
            putString(KEY_ENCRYPTION_REMOTE_PUBLIC_KEY, newKey)
            apply()
        }

    val fcmSender: String?
        get() = getString(CONFIG_KEY_FCM_SENDER_ID, null)

    /**
     * This is the class loader handed to the Bundle that reads the old parcel file. Subclasses can
     * override it so the Bundle can resolve classes this loader cannot see. It is read during
     * construction.
     */
    protected open val migrationClassLoader: ClassLoader
        get() = ClassLoader.getSystemClassLoader()

    open var pendingDeliveryStatuses: MutableList<SPNSDeliveryStatisticsStatus>
        /**
         * This getter and setter, together with removePendingDeliveryStatuses and
         * updatePendingDeliveryStatuses, synchronize on this instance, so their read-modify-write
         * sequences do not interleave. A missing or wrongly typed stored value yields an empty
         * list.
         */
        @Synchronized get() = getSerializable(KEY_PENDING_DELIVERY_STATUSES, ArrayList<SPNSDeliveryStatisticsStatus>()) as? ArrayList<SPNSDeliveryStatisticsStatus>
            ?: ArrayList()
        @Synchronized set(statuses) {
            // An empty list deletes the key instead of storing an empty list. Otherwise the list
            // is copied into an ArrayList before it is serialized. If serialization fails, the
            // error is only logged and apply() still runs.
            if (statuses.isNotEmpty()) {
                try {
                    putSerializable(KEY_PENDING_DELIVERY_STATUSES, ArrayList(statuses))
                } catch (error: IOException) {
                    if (SPNSLog.LOG_ENABLED) {
                        Log.e("SPNS", "Failed to serialize pending delivery statuses.", error)
                    }
                }

            } else {
                remove(KEY_PENDING_DELIVERY_STATUSES)
            }
            apply()
        }

    var registrationId: String?
        get() = getString(KEY_REGISTRATION_ID, null)
        set(registrationId) {
            putString(KEY_REGISTRATION_ID, registrationId)
            apply()
        }

    var spnsConfiguration: SPNSConfiguration
        get() {
            // Builds a new SPNSConfiguration from three stored keys on every read. Because
            // spnsSecret throws SPNSConfigurationException when the secret is missing or empty,
            // reading this before any configuration is stored throws.
            val result = SPNSConfiguration()
            result.fcmSender = fcmSender
            result.spnsSecret = spnsSecret
            result.isDebug = isDebugEnabled
            return result
        }
        set(spnsConfiguration) {
            val fcmSender = spnsConfiguration.fcmSender
            val spnsSecret = spnsConfiguration.spnsSecret
            // The old secret is read before it is overwritten. Any difference, including null
            // versus a value, removes the device secret in the same apply() as the new values.
            // Storing the same secret again keeps the device secret.
            val oldSecret = getString(CONFIG_KEY_SPNS_APP_SECRET, null)
            putString(CONFIG_KEY_FCM_SENDER_ID, fcmSender)
            putString(CONFIG_KEY_SPNS_APP_SECRET, spnsSecret)
            putBoolean(CONFIG_KEY_DEBUG, spnsConfiguration.isDebug)
            // SPNS application secret changed, so drop the device secret
            if (spnsSecret != oldSecret) {
                remove(KEY_DEVICE_SECRET)
            }
            apply()
        }

    val spnsSecret: String
        get() = getNonNullStringPreference(CONFIG_KEY_SPNS_APP_SECRET, "SPNS application secret")

    val isDebugEnabled: Boolean
        get() = getBoolean(CONFIG_KEY_DEBUG, false)

    var isDeliveryStatisticsSendingEnabled: Boolean
        get() = getBoolean(KEY_DELIVERY_STATISTICS_SENDING_ENABLED, true)
        set(isEnabled) {
            putBoolean(KEY_DELIVERY_STATISTICS_SENDING_ENABLED, isEnabled)
            apply()
        }

    var isEncryptionEnabled: Boolean?
        get() {
            // Has three states: null when the key was never set or has been cleared, otherwise the
            // stored boolean. The false default of getBoolean is never returned for an unset key.
            return if (isSet(KEY_ENCRYPTION_ENABLED)) {
                getBoolean(KEY_ENCRYPTION_ENABLED, false)
            } else null
        }
        set(newState) {
            if (newState != null) {
                putBoolean(KEY_ENCRYPTION_ENABLED, newState)
            } else {
                remove(KEY_ENCRYPTION_ENABLED)
            }
            apply()
        }

    var isInAppEnabled: Boolean
        get() = getBoolean(KEY_IN_APP_ENABLED, true)
        set(enabled) {
            putBoolean(KEY_IN_APP_ENABLED, enabled)
            apply()
        }

    var isLocationSendingEnabled: Boolean
        get() = getBoolean(KEY_LOCATION_SENDING_ENABLED, true)
        set(isEnabled) {
            putBoolean(KEY_LOCATION_SENDING_ENABLED, isEnabled)
            apply()
        }

    var isPushEnabled: Boolean
        get() = getBoolean(KEY_ENABLED, true)
        set(enabled) {
            putBoolean(KEY_ENABLED, enabled)
            apply()
        }

    /**
     * Runs during construction, so overrides of migrateTask, migratePreferences and
     * migrationClassLoader execute before a subclass's own property initializers have run.
     */
    init {
        // let's migrate!
        migrate(context)
    }

    /**
     * Returns the first cached entry whose url equals the argument. It returns null when no entry
     * matches or the stored list is empty.
     */
    fun getSPNSHTTPHeaderCache(url: String?): SPNSHTTPHeaderCache? {
        var result: SPNSHTTPHeaderCache? = null
        val cacheList = spnsHTTPHeaderCacheList

        if (cacheList.isEmpty()) {
            return null
        }

        val cache = SPNSHTTPHeaderCache()
        cache.url = url

        for (sCache in spnsHTTPHeaderCacheList) {
            // Comparison is string equality on url, so a null argument matches an entry whose url
            // is null.
            if (sCache?.url == url) {
                result = sCache
                break
            }
        }

        return result
    }

    /**
     * True whenever the key exists, whatever its value. setDirtyData(false) removes the key, but a
     * value copied from the old parcel file is stored even when it is false.
     */
    fun hasDirtyData(): Boolean {
        return isSet(KEY_DIRTY_DATA)
    }

    @Synchronized
    open fun removePendingDeliveryStatuses(statusesToRemove: List<SPNSDeliveryStatisticsStatus>) {
        // Removal matches by equals. Writing the result back through the setter deletes the stored
        // key once nothing remains.
        val statuses = pendingDeliveryStatuses
        val iterator = statuses.iterator()
        while (iterator.hasNext()) {
            if (statusesToRemove.contains(iterator.next()))
                iterator.remove()
        }
        pendingDeliveryStatuses = statuses
    }

    var appVersion: Long
        get() {
            var appVersion: Long = 0L

            // A value stored as Int makes getLong throw ClassCastException. It is then read as Int
            // and widened, e.g. a stored Int 42 gives 42L. Any other type, or no value at all,
            // gives 0.
            try {
                appVersion = getLong(KEY_APP_VERSION, 0)
            } catch (exc: ClassCastException) {
                // To cope with old integer version numbers
                try {
                    appVersion = getInt(KEY_APP_VERSION, 0).toLong()
                } catch (ignored: ClassCastException) {
                }

            }

            return appVersion
        }
        set(version) {
            // Always stores a Long, so after one set the getter's Int fallback is no longer
            // reached for this key.
            putLong(KEY_APP_VERSION, version)
            apply()
        }

    fun setDirtyData(status: Boolean) {
        if (status) {
            putBoolean(KEY_DIRTY_DATA, true)
        } else {
            remove(KEY_DIRTY_DATA)
        }
        apply()
    }

    /**
     * An empty string is treated like a missing one. The description is used only in the exception
     * message.
     */
    private fun getNonNullStringPreference(key: String, description: String): String {
        val value = getString(key, null)
        if (value == null || value.length == 0) {
            throw SPNSConfigurationException("The $description is not configured properly")
        }
        return value
    }

    private fun migrate(context: Context) {
        // The steps run in this order inside one try. An exception in any step is logged and skips
        // all later steps, including migrateTask, and no Exception from them leaves the
        // constructor.
        try {
            migratePreferencesFromParcel(context)
            migratePreferencesRemoveBuilderParameters()
            migratePreferencesRemoveRegisteredSenderIds()
            migratePreferencesRemoveInvalidRegistrationId()
            migratePreferencesRenameSenderId()

            migrateTask()
        } catch (exc: Exception) {
            Log.w("SPNS", "Failed to migrate the old-style preferences.", exc)
        }

    }

    @Synchronized
    private fun migratePreferencesFromParcel(context: Context) {
        // The debug flag is read once and passed to the parser, which logs only when it is set. A
        // missing old file is the normal case and only produces a debug log.
        val isDebugEnabled = isDebugEnabled
        try {
            context.openFileInput(OLD_FILE_NAME).use { parcelInput -> parseAndProcessParcelData(context, SPNSIOUtil.getBytesFromStream(parcelInput), isDebugEnabled) }
        } catch (exc: FileNotFoundException) {
            if (isDebugEnabled)
                Log.d("SPNS", "The old-style preferences file does not exist, migration is unnecessary.")
        } catch (exc: IOException) {
            if (isDebugEnabled)
                Log.w("SPNS", "Failed to read the old-style preferences.", exc)
        }

    }

    @Synchronized
    private fun migratePreferencesRemoveBuilderParameters() {
        migratePreferencesRemoveKeys(arrayOf(KEY_VIBRATE, KEY_SOUND, KEY_LIGHTS))
    }

    @Synchronized
    private fun migratePreferencesRemoveInvalidRegistrationId() {
        val keys = arrayOf(KEY_REGISTRATION_ID)

        // There is nothing to check when no id is stored. A stored id found in
        // SPNSConstants.INVALID_REGISTRATION_IDS is deleted.
        val registrationId = registrationId
        if (registrationId == null || registrationId.length == 0) {
            return
        }

        if (SPNSConstants.INVALID_REGISTRATION_IDS.contains(registrationId)) {
            migratePreferencesRemoveKeys(keys)
        }
    }

    @Synchronized
    private fun migratePreferencesRemoveRegisteredSenderIds() {
        migratePreferencesRemoveKeys(arrayOf(KEY_SENDER_IDS))
    }

    @Synchronized
    private fun migratePreferencesRenameSenderId() {
        // Copies a legacy sender id to the FCM key, overwriting any FCM sender already stored, and
        // then deletes the legacy key, so a later run finds nothing to do.
        val senderId = getString(CONFIG_KEY_GCM_SENDER_ID_LEGACY, null)
        if (senderId == null || senderId.length == 0) {
            if (SPNSLog.LOG_ENABLED)
                Log.d("SPNS", "No need to migrate old GCM Sender ID to new FCM Sender ID.")
            return
        }

        if (SPNSLog.LOG_ENABLED)
            Log.d("SPNS", "Migrating old GCM Sender ID to new FCM Sender ID.")

        putString(CONFIG_KEY_FCM_SENDER_ID, senderId)
        remove(CONFIG_KEY_GCM_SENDER_ID_LEGACY)
        apply()
    }

    @Synchronized
    fun migratePreferencesRemoveKeys(keys: Array<String>) {
        val isDebugEnabled = isDebugEnabled

        for (key in keys) {
            if (isSet(key)) {
                if (isDebugEnabled)
                    Log.d("SPNS", String.format("Removing the obsolete '%s' preference.", key))
                remove(key)
            }
        }// for

        apply()
    }

    /**
     * Subclass hook that runs last in migrate(), after all the built-in steps. By default it does
     * nothing.
     */
    protected open fun migrateTask() {}

    open fun updatePendingDeliveryStatuses(statuses: List<SPNSDeliveryStatisticsStatus>) {
        // Only statuses already pending, matched by request id, event and time (not by equals:
        // the details the caller added make them unequal), are replaced in place. Statuses not
        // yet in the list are not added.
        synchronized(this) {
            val oldStatuses = pendingDeliveryStatuses
            for (status in statuses) {
                val idx = oldStatuses.indexOfFirst { it.requestId == status.requestId && it.event == status.event && it.timestamp == status.timestamp }
                // For each incoming status, only the first matching entry is replaced. The list is
                // then written back through the setter, which stores it.
                if (idx != -1)
                    oldStatuses[idx] = status
            }
            pendingDeliveryStatuses = oldStatuses
        }
    }

    /**
     * Receives every key from the old file except the quiet-time and dirty-data flags. With this
     * default those keys are dropped, because the old file is deleted after the loop.
     */
    protected open fun migratePreferences(key: String, bundle: Bundle) {
        // NOOP
    }

    private fun parseAndProcessParcelData(context: Context, buf: ByteArray, isDebugEnabled: Boolean) {
        val raw = Parcel.obtain()
        try {
            val loader = migrationClassLoader
            val oldPreferences = Bundle(loader)
            raw.unmarshall(buf, 0, buf.size)
            // unmarshall leaves the read position at the end of the data, so it is reset to 0
            // before the Bundle reads from the Parcel.
            raw.setDataPosition(0)
            oldPreferences.readFromParcel(raw)

            for (key in oldPreferences.keySet()) {
                if (key == null) {
                    continue
                }
                if (key == KEY_QUIET_ENABLED || key == KEY_DIRTY_DATA) {
                    putBoolean(key, oldPreferences.getBoolean(key))
                    continue
                }

                migratePreferences(key, oldPreferences)
            }// for

            // Imported values are applied before the old file is deleted. A RuntimeException while
            // reading leaves the file in place, so the import is tried again at the next
            // construction. The Parcel is recycled in every case.
            apply()

            // remove the old file
            val deleted = context.deleteFile(OLD_FILE_NAME)
            if (isDebugEnabled)
                if (deleted)
                    Log.i("SPNS", "Migration complete. The old-style preferences file has been deleted.")
                else
                    Log.w("SPNS", "Migration complete, but the old-style preferences file couldn't be deleted.")
        } catch (err: RuntimeException) {
            Log.w("SPNS", "Failed to migrate the old-style preferences.", err)
        } finally {
            raw.recycle()
        }
    }

    private fun setConnectionCacheList(connectionCacheList: SPNSHTTPHeaderCacheList) {
        try {
            // If serialization fails, the error is logged and apply() is skipped.
            putSerializable(KEY_CONNECTION_CACHE_LIST, connectionCacheList)
            apply()
        } catch (e: IOException) {
            if (SPNSLog.LOG_ENABLED)
                Log.e("SPNS", "Failed to serialize connection cache list", e)
        }

    }

    /**
     * Removes only the first element equal to the argument under SPNSHTTPHeaderCache's equals and
     * then appends the argument, so the newest entry ends up last. The whole list is then stored
     * again.
     */
    fun setSPNSHTTPHeaderCache(spnsHttpHeaderCache: SPNSHTTPHeaderCache) {
        val list = spnsHTTPHeaderCacheList

        // remove if already in list
        val idx = list.indexOf(spnsHttpHeaderCache)
        if (idx != -1)
            list.removeAt(idx)

        list.add(spnsHttpHeaderCache)

        setConnectionCacheList(list)
    }

    companion object {

        /**
         * This name is passed to SPNSBasePreferences for the store. OLD_FILE_NAME is the
         * app-private file that openFileInput reads during migration.
         */
        private const val SHARED_PREFERENCES_NAME = "SPNS client SDK for Android"
        private const val OLD_FILE_NAME = "push.prefs"

        private const val CONFIG_KEY_SPNS_APP_SECRET = "spnsSecret"
        private const val CONFIG_KEY_FCM_SENDER_ID = "fcmSender"
        private const val CONFIG_KEY_GCM_SENDER_ID_LEGACY = "gcmSender" // before GCM->FCM migration
        private const val CONFIG_KEY_DEBUG = "debug"
        private const val KEY_APP_VERSION = "appVersion"
        private const val KEY_CONNECTION_CACHE_LIST = "connectionCacheList"
        private const val KEY_CUSTOM_CONFIGURATION_SERVER = "customConfigurationServer"
        private const val KEY_CUSTOM_PING_SERVER = "customPingServer"
        private const val KEY_CUSTOM_SERVER = "customServer"
        private const val KEY_DELIVERY_STATISTICS_SENDING_ENABLED = "deliveryStatisticsSendingEnabled"
        private const val KEY_DEVICE_SECRET = "deviceSecret"
        private const val KEY_DIRTY_DATA = "dirty_data"
        private const val KEY_ENABLED = "enabled"
        private const val KEY_ENCRYPTION_ENABLED = "encryptionEnabled"
        private const val KEY_ENCRYPTION_REMOTE_PUBLIC_KEY = "encryptionRemotePublicKey"
        private const val KEY_IN_APP_ENABLED = "inAppEnabled"
        private const val KEY_LOCATION_SENDING_ENABLED = "locationSendingEnabled"
        private const val KEY_LOCATION_UPDATES_ENABLED = "locationEnabled"
        private const val KEY_PENDING_DELIVERY_STATUSES = "pendingDeliveryStatuses"
        private const val KEY_QUIET_ENABLED = "quietTimeEnabled"
        private const val KEY_REGISTRATION_ID = "registrationId"

        // obsolete keys
        private const val KEY_LIGHTS = "lights"
        private const val KEY_SENDER_IDS = "senderIds"
        private const val KEY_SOUND = "sound"
        private const val KEY_VIBRATE = "vibrate"
    }
}

/*
 * Stores the push client's settings in the preference store inherited from SPNSGlobalPreferences:
 * tags, quiet time, service type, notification builder class, advertising id, and the last sync,
 * ping and receive dates. Each setter writes through the inherited put methods and then calls
 * apply(). Migration runs in two stages. First, migratePreferences copies single keys from an
 * old-style Bundle, which is read with SPNSMigrationClassLoader so that a stored builder class
 * comes back as SPNSMigrationParcelable while its real class is recorded. Then migrateTask
 * converts millisecond quiet times to minutes and drops over-long tags. A single instance is
 * shared through getInstance.
 */
package com.zallavex.spns.client.android

import android.content.Context
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import java.lang.reflect.Modifier
import java.util.Calendar
import java.util.Date

/**
 * The constructor is private, so callers go through getInstance and all of them share one instance
 * and its state.
 */
class SPNSPreferences private constructor(context: Context) : SPNSGlobalPreferences(context) {

    var advertisingId: String?
        get() {
            return getString(KEY_ADVERTISING_ID, null)
        }
        set(deviceSecret) {
            putString(KEY_ADVERTISING_ID, deviceSecret)
            apply()
        }

    val lastFullSyncDate: Date?
        get() {
            return getDate(KEY_LAST_FULL_SYNC_DATE, null)
        }

    val lastPingDate: Date?
        get() {
            return getDate(KEY_LAST_PING_DATE, null)
        }

    val lastReceiveDate: Date?
        get() {
            return getDate(KEY_LAST_RECEIVE_DATE, null)
        }

    /**
     * Falls back to the Google Cloud Messaging client class name, the same value
     * setServiceTypeFirebase stores, so resetServiceType returns to that client.
     */
    val serviceType: String?
        get() = getString(KEY_SERVICE_TYPE, "com.zallavex.spns.client.android.SPNSGoogleCloudMessagingClient")

    /**
     * A new loader is made on each access, but the classes it records live in the companion of
     * SPNSMigrationParcelable, which every loader shares.
     */
    override val migrationClassLoader: ClassLoader get() = SPNSMigrationClassLoader()

    /**
     * Only the tags, quiet start and end, and notification builder keys are handled here; any
     * other key is left untouched by this method.
     */
    override fun migratePreferences(key: String, bundle: Bundle) {
        when (key) {
            KEY_TAGS -> bundle.getStringArray(key)?.let {
                // bundle.getStringArray(key) returns an Array, which can not be converted into a
                // Set directly, so build the HashSet of strings using a list in between:
                putStringSet(key, HashSet(it.toList()))
            }
            // Copied as longs, so migratePreferencesQuietTime can later tell old millisecond
            // values from minute values.
            KEY_QUIET_START, KEY_QUIET_END -> putLong(key, bundle.getLong(key))
            // Uses what SPNSMigrationClassLoader.loadClass recorded, so that loader must have run
            // on the old data before this key is handled; if it never ran, both values are null
            // and only a debug warning is logged.
            KEY_NOTIFICATION_BUILDER -> SPNSMigrationParcelable.getMigratedPushNotificationBuilderClass().let {
                val originalClassName = SPNSMigrationParcelable.getOriginalPushNotificationBuilderClassName()
                        ?: "unknown class"
                if (it != null) {
                    // Migration successful, set new class.
                    if (isDebugEnabled && it.name != originalClassName) {
                        Log.i("SPNS", String.format("The push notification builder class has been changed from %s to %s.",
                                originalClassName, it.name))
                    }
                    setPushNotificationBuilder(it)
                } else if (isDebugEnabled) {
                    // Log unsuccessful migration attempt.
                    Log.w("SPNS", String.format("Failed to migrate the push notification builder class from the old-style preferences file: %s", originalClassName))
                }
            }
        }
    }

    /**
     * Quiet time is migrated before tags; the two steps touch separate keys.
     */
    override fun migrateTask() {
        migratePreferencesQuietTime()
        migratePreferencesRemoveTooLongTags()
    }

    @Synchronized
    private fun migratePreferencesQuietTime() {
        val debug = isDebugEnabled

        // Old quiet time was stored with the range of a long type.
        if (getBoolean(KEY_QUIET_ENABLED, false)) {
            try {
                // getLong throws ClassCastException when the values are already stored as ints,
                // which the catch below treats as nothing to migrate.
                val startMillis = getLong(KEY_QUIET_START, 0)
                val endMillis = getLong(KEY_QUIET_END, 0)

                // New-style values are total minutes between 0 and 60 * 24. Anything above that is an
                // old-style time in milliseconds which has to be migrated.
                if (startMillis > 60 * 24 || endMillis > 60 * 24) {
                    // Load Calendar objects.
                    val c = Calendar.getInstance()
                    // The same Calendar is reused, and SPNSClockTime(c) is called right after each
                    // assignment, so each clock time sees its own timestamp in the Calendar's
                    // default time zone.
                    c.timeInMillis = startMillis
                    val start = SPNSClockTime(c)
                    c.timeInMillis = endMillis
                    val end = SPNSClockTime(c)

                    val quiet = SPNSQuietTime(start, end)

                    if (debug) {
                        Log.d("SPNS", String.format("Migrating quiet time: the device won't receive push messages from %s to %s.", start, end))
                    }

                    // Store the migrated quiet time.
                    setQuietTime(quiet)
                    apply()
                }
            } catch (e: ClassCastException) {
                if (debug) {
                    Log.w("SPNS", "Quiet time values are stored as integers now, instead of long values, so there is nothing to do.", e)
                }
            }

        }

        // The quiet time zone is no longer stored.
        migratePreferencesRemoveKeys(arrayOf(KEY_QUIET_ZONE))
    }

    @Synchronized
    private fun migratePreferencesRemoveTooLongTags() {
        // getTags returns a fresh HashSet, so removing from it changes nothing stored until
        // setTags below writes the filtered set back.
        val tags = getTags() as MutableSet<String>

        var removed = false
        val iterator = tags.iterator()
        while (iterator.hasNext()) {
            val tag = iterator.next()
            try {
                // Only a too-long name is caught; any other exception from validateTag leaves this
                // method.
                SPNSRegistrationEditorImplementation.validateTag(tag)
            } catch (e: SPNSTagNameTooLongException) {
                if (SPNSLog.LOG_ENABLED) {
                    Log.i("SPNS", String.format(
                            "Migrating tag names: tag name exceeds %d characters, removing: %s",
                            e.tagNameLengthLimit, tag), e)
                }

                removed = true
                // Removing through the iterator keeps the loop valid; removing from the set
                // directly would throw ConcurrentModificationException on the next step.
                iterator.remove()
            }

        }

        // Writes only when at least one tag was dropped, and then also sets the dirty flag through
        // setDirtyData.
        if (removed) {
            setTags(tags)
            setDirtyData(true)
        }
    }

    /**
     * Accepts only concrete subtypes of PushNotificationBuilder; an interface fails too, since its
     * modifiers include abstract. After the isAssignableFrom check, the cast cannot fail at run
     * time.
     */
    private fun validatePushNotificationBuilder(classToTest: Class<*>): Class<out PushNotificationBuilder>? =
            if (!PushNotificationBuilder::class.java.isAssignableFrom(classToTest) ||
                    Modifier.isAbstract(classToTest.modifiers)) {
                null
            } else {
                classToTest as Class<out PushNotificationBuilder>
            }

    /**
     * Clears the flag and both times, so getQuietTime returns null until setQuietTime stores a new
     * range.
     */
    fun disableQuietTime() {
        putBoolean(KEY_QUIET_ENABLED, false)
        remove(KEY_QUIET_START)
        remove(KEY_QUIET_END)
        apply()
    }

    /**
     * Resolves the stored class name on each call. With no name, a missing class, or a class that
     * fails validatePushNotificationBuilder, it falls back to BasicPushNotificationBuilder,
     * logging the last two cases when SPNSLog.LOG_ENABLED is set.
     */
    fun getPushNotificationBuilder(): Class<out PushNotificationBuilder> {
        val pushNotificationBuilderClassName = getString(KEY_NOTIFICATION_BUILDER, null)
                ?: return BasicPushNotificationBuilder::class.java

        var parameterClass: Class<out PushNotificationBuilder>? = null
        try {
            val c = Class.forName(pushNotificationBuilderClassName)
            parameterClass = validatePushNotificationBuilder(c)
            if (parameterClass != null) {
                return parameterClass
            } else if (SPNSLog.LOG_ENABLED) {
                Log.e("SPNS", String.format("Push notification builder class is invalid: %s", pushNotificationBuilderClassName))
            }
        } catch (e: ClassNotFoundException) {
            if (SPNSLog.LOG_ENABLED) {
                Log.e("SPNS", String.format("Push notification builder class not found: %s", pushNotificationBuilderClassName), e)
            }
        }

        return BasicPushNotificationBuilder::class.java
    }

    fun getQuietTime(): SPNSQuietTime? {
        // Times are read as ints holding total minutes, the form setQuietTime writes; a missing
        // value becomes 0.
        if (getBoolean(KEY_QUIET_ENABLED, false)) {
            val startMinutes = getInt(KEY_QUIET_START, 0)
            val endMinutes = getInt(KEY_QUIET_END, 0)

            val start = SPNSClockTime(startMinutes)
            val end = SPNSClockTime(endMinutes)

            return SPNSQuietTime(start, end)
        } else {
            return null
        }
    }

    /**
     * Returns a new HashSet copy, empty when no tags are stored, so callers may change it without
     * touching the store.
     */
    fun getTags(): Set<String> = getStringSet(KEY_TAGS, null)?.let {
        HashSet(it)
    } ?: HashSet(0)

    fun resetServiceType() {
        remove(KEY_SERVICE_TYPE)
        apply()
    }

    fun setLastFullSyncDate() {
        putCurrentDate(KEY_LAST_FULL_SYNC_DATE)
        apply()
    }

    fun setLastPingDate() {
        putCurrentDate(KEY_LAST_PING_DATE)
        apply()
    }

    fun setLastReceiveDate() {
        putCurrentDate(KEY_LAST_RECEIVE_DATE)
        apply()
    }

    /**
     * A null builder is stored as NoPushNotificationBuilder, unlike an unset key, which
     * getPushNotificationBuilder maps to BasicPushNotificationBuilder.
     */
    fun setPushNotificationBuilder(builder: Class<out PushNotificationBuilder>?) {
        var builderClassName: String

        if (builder != null) {
            builderClassName = builder.name
        } else {
            builderClassName = NoPushNotificationBuilder::class.java.name
        }

        putString(KEY_NOTIFICATION_BUILDER, builderClassName)
        apply()
    }

    /**
     * Stores start and end as int minutes and enables quiet time in one batch; getQuietTime reads
     * them back the same way.
     */
    fun setQuietTime(quietTime: SPNSQuietTime) {
        val startMinutes = quietTime.start.totalMinutes
        val endMinutes = quietTime.end.totalMinutes

        putInt(KEY_QUIET_START, startMinutes)
        putInt(KEY_QUIET_END, endMinutes)
        putBoolean(KEY_QUIET_ENABLED, true)
        apply()
    }

    fun setServiceTypeFirebase() {
        putString(KEY_SERVICE_TYPE, "com.zallavex.spns.client.android.SPNSGoogleCloudMessagingClient")
        apply()
    }

    fun setServiceTypeHuawei() {
        putString(KEY_SERVICE_TYPE, "com.zallavex.spns.client.android.SPNSHuaweiCloudMessagingClient")
        apply()
    }

    fun setTags(tags: Set<String>?) {
        putStringSet(KEY_TAGS, tags)
        apply()
    }

    /**
     * Class loader used while old-style preferences are read.
     *
     * It records the requested class name, tries to load the class itself or, failing that, a class
     * of the same simple name in the package of [PushNotificationBuilder], and remembers a valid
     * push notification builder class for [SPNSPreferences.migratePreferences]. It always returns
     * [SPNSMigrationParcelable].
     */
    private inner class SPNSMigrationClassLoader: ClassLoader(PushNotificationBuilder::class.java.classLoader) {

        /**
         * Called with the class name found in the old data; the name is recorded first so that a
         * failed lookup can still be reported by migratePreferences.
         */
        override fun loadClass(className: String, resolve: Boolean): Class<*> {
            // Save original class name for later reference.
            SPNSMigrationParcelable.setOriginalPushNotificationBuilderClassName(className)

            var loadedClass: Class<*>? = null
            try {
                // First: try to load the original class. Maybe it is available.
                loadedClass = super.loadClass(className, resolve)
            } catch (e: ClassNotFoundException) {
                if (SPNSLog.LOG_ENABLED) {
                    Log.w("SPNS", "Failed to load PushNotificationBuilder. Migration is necessary.", e)
                }

                // So try to guess where the migrated class is when loading failed.
                // Try to load a class that looks like the original, but with the namespace changed
                // to fall upon the same parent package.
                val newPackage = PushNotificationBuilder::class.java.getPackage()?.name + '.'
                // Only names under the old package prefix are remapped: the prefix is swapped for
                // the package of PushNotificationBuilder plus a dot, keeping the rest, so prefix +
                // "MyBuilder" becomes that package + ".MyBuilder".
                if (className.startsWith("hu.sanomamedia.spns.android.gcm.")) {
                    val classNameWithoutPackage = className.substring("hu.sanomamedia.spns.android.gcm.".length)
                    var migratedClassName = newPackage + classNameWithoutPackage
                    try {
                        loadedClass = super.loadClass(migratedClassName, false)
                    } catch (e1: ClassNotFoundException) {
                        if (SPNSLog.LOG_ENABLED) {
                            Log.w("SPNS", "Failed to load migrated class.", e1)
                        }
                    }

                }
            }

            // Check loaded class. If it passes for a valid push notification builder class, remember
            // it as the migrated one.
            if (loadedClass != null) {
                // A class that loads but is not a concrete PushNotificationBuilder is not
                // recorded, leaving the recorded migrated class as it was.
                val validatedPushNotificationBuilderClas = this@SPNSPreferences.validatePushNotificationBuilder(loadedClass)
                if (validatedPushNotificationBuilderClas != null) {
                    SPNSMigrationParcelable.setMigratedPushNotificationBuilderClass(validatedPushNotificationBuilderClas)
                }
            }

            // Always hand back the placeholder parcelable class.
            return SPNSMigrationParcelable::class.java
        }

    }

    /**
     * Placeholder [Parcelable] handed out by [SPNSMigrationClassLoader] while old-style preferences
     * are read. Its companion keeps the original and the migrated push notification builder class.
     * Writing it to a [Parcel] is not supported.
     */
    private class SPNSMigrationParcelable: Parcelable {

        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            throw UnsupportedOperationException("Writing is not supported.")
        }

        companion object {

            /**
             * Static state, written by SPNSMigrationClassLoader and read by migratePreferences
             * through the accessors below.
             */
            private var originalPushNotificationBuilderClassName: String? = null
            private var migratedPushNotificationBuilderClass: Class<out PushNotificationBuilder>? = null

            @JvmField
            val CREATOR: Parcelable.Creator<SPNSMigrationParcelable> = object : Parcelable.Creator<SPNSMigrationParcelable> {

                // Reads nothing from the parcel; the placeholder carries no data, and the useful
                // result is what loadClass recorded.
                override fun createFromParcel(source: Parcel): SPNSMigrationParcelable =
                        SPNSMigrationParcelable()

                override fun newArray(size: Int): Array<SPNSMigrationParcelable?> =
                        arrayOfNulls(0)

            }

            fun getMigratedPushNotificationBuilderClass(): Class<out PushNotificationBuilder>? =
                    migratedPushNotificationBuilderClass

            fun getOriginalPushNotificationBuilderClassName(): String? =
                    originalPushNotificationBuilderClassName

            fun setMigratedPushNotificationBuilderClass(
                    migratedPushNotificationBuilderClass: Class<out PushNotificationBuilder>?) {
                SPNSMigrationParcelable.migratedPushNotificationBuilderClass = migratedPushNotificationBuilderClass
            }

            fun setOriginalPushNotificationBuilderClassName(
                    originalPushNotificationBuilderClassName: String?) {
                SPNSMigrationParcelable.originalPushNotificationBuilderClassName = originalPushNotificationBuilderClassName
            }

        }

    }

    companion object {

        private const val KEY_ADVERTISING_ID = "advertisingId"
        private const val KEY_LAST_FULL_SYNC_DATE = "lastFullSyncDate"
        private const val KEY_LAST_PING_DATE = "lastPingDate"
        private const val KEY_LAST_RECEIVE_DATE = "lastReceiveDate"
        // PUSH NOTIFICATION BUILDER
        private const val KEY_NOTIFICATION_BUILDER = "notificationBuilder"
        // QUIET TIME
        private const val KEY_QUIET_START = "quietStartTime"
        private const val KEY_QUIET_END = "quietEndTime"
        private const val KEY_QUIET_ZONE = "quietTimeZone"
        private const val KEY_QUIET_ENABLED = "quietTimeEnabled"
        private const val KEY_SERVICE_TYPE = "serviceType"
        private const val KEY_TAGS = "tags"

        private var sInstance: SPNSPreferences? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): SPNSPreferences {
            // Returns the cached instance without locking once it is set; otherwise creates it
            // once under the lock, so later calls do not use their context argument.
            return sInstance ?: synchronized(this) {
                var instance = sInstance
                if (instance == null) {
                    instance = SPNSPreferences(context)
                    sInstance = instance
                }
                instance
            }
        }

    }

}

/*
 * Keeps inbox state under fixed keys through the inherited preference helpers: the last update
 * time, the serialized list of inbox items and the name of the listener class. One instance is
 * shared across the process. Each setter and clear calls apply() after its put or remove. The
 * listener is stored as a class name and rebuilt by reflection on every read. That read returns
 * null and logs when the name is missing, cannot be loaded, is not a concrete
 * SPNSInboxManagerListener, or cannot be instantiated. lastInboxUpdateAge turns the stored time
 * into elapsed milliseconds, which SPNSInboxMessageWork compares with its update age.
 */
package com.zallavex.spns.client.android

import android.content.Context
import android.util.Log
import java.io.IOException
import java.lang.reflect.Modifier
import java.util.Date

/**
 * Class for storing state needed for fetching inbox messages. Static references to member functions
 * should be always called using one of the following:
 * SPNSInboxPreferences.getInstance(context).someMethod()
 * Or
 * SPNSInboxPreferences.Companion.getInstance(context).someMethod()
 */
internal class SPNSInboxPreferences private constructor(context: Context) :
    SPNSGlobalPreferences(context) {

    companion object {
        private const val KEY_INBOX_MANAGER_LISTENER = "inboxManagerListener"
        private const val KEY_INBOX_ITEMS = "inboxItems"
        private const val KEY_LAST_INBOX_UPDATE_TIME = "lastInboxUpdateTime"

        /**
         * Created once by getInstance and kept for the process, so only the context passed on the
         * first call reaches the constructor; later contexts are ignored.
         */
        private var sInstance: SPNSInboxPreferences? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): SPNSInboxPreferences {
            if (sInstance == null) {
                sInstance = SPNSInboxPreferences(context)
            }
            return sInstance as SPNSInboxPreferences
        }
    }

    val lastInboxUpdateTime: Date?
        get() = getDate(KEY_LAST_INBOX_UPDATE_TIME, null)

    fun setLastInboxUpdateTime() {
        putCurrentDate(KEY_LAST_INBOX_UPDATE_TIME)
        apply()
    }

    /**
     * Accepts a class only if it implements SPNSInboxManagerListener and is not abstract
     * (interfaces also report abstract), so newInstance has a concrete type to build; anything
     * else gives null.
     */
    private fun validateInboxManagerListener(
        classToTest: Class<*>
    ): Class<out SPNSInboxManagerListener?>? {
        return if (SPNSInboxManagerListener::class.java.isAssignableFrom(classToTest) &&
            !Modifier.isAbstract(classToTest.modifiers)
        ) {
            classToTest as Class<out SPNSInboxManagerListener?>
        } else null
    }

    val inboxManagerListener: SPNSInboxManagerListener?
        get() {
            val inboxManagerListenerClassName = getString(KEY_INBOX_MANAGER_LISTENER, null)
            // An empty stored name is treated the same as no listener.
            if (inboxManagerListenerClassName == null || inboxManagerListenerClassName.isEmpty()) {
                return null
            }
            try {
                val clazz = Class.forName(inboxManagerListenerClassName)
                val validateInboxManagerListener = validateInboxManagerListener(clazz)
                if (validateInboxManagerListener != null) {
                    // Needs an accessible no-argument constructor; otherwise the failure surfaces
                    // as InstantiationException or IllegalAccessException and is logged below.
                    val inboxManagerListener = validateInboxManagerListener.newInstance()
                    if (inboxManagerListener != null) {
                        return inboxManagerListener
                    }
                }
                // Reached when validation rejected the loaded class.
                if (SPNSLog.LOG_ENABLED) {
                    Log.e(
                        "SPNS",
                        String.format(
                            "Inbox manager listener class is invalid: %s",
                            inboxManagerListenerClassName
                        )
                    )
                }
            } catch (exception: ClassNotFoundException) {
                if (SPNSLog.LOG_ENABLED) {
                    Log.e(
                        "SPNS",
                        String.format(
                            "Inbox manager listener class not found: %s",
                            inboxManagerListenerClassName
                        ),
                        exception
                    )
                }
            } catch (exception: IllegalAccessException) {
                if (SPNSLog.LOG_ENABLED) {
                    Log.e(
                        "SPNS",
                        String.format(
                            "Inbox manager listener class or its nullary constructor is not accessible.: %s",
                            inboxManagerListenerClassName
                        ),
                        exception
                    )
                }
            } catch (exception: InstantiationException) {
                if (SPNSLog.LOG_ENABLED) {
                    Log.e(
                        "SPNS",
                        String.format(
                            "Failed to instantiate inbox manager listener class: %s",
                            inboxManagerListenerClassName
                        ),
                        exception
                    )
                }
            }
            // Each caught failure ends here, so callers see only null and never the exception.
            return null
        }

    fun setInboxManagerListener(listener: Class<out SPNSInboxManagerListener>?) {
        putOrRemoveClass(KEY_INBOX_MANAGER_LISTENER, listener)
        apply()
    }

    /**
     * Reads an empty list when nothing is stored or the stored value is not a List; the element
     * type is not checked at runtime by this cast.
     */
    var inboxItems: List<SPNSInboxItem>
        get() {
            val inboxItemList = getSerializable(
                KEY_INBOX_ITEMS,
                ArrayList<Any?>()
            )
            return if (inboxItemList is List<*>) inboxItemList as List<SPNSInboxItem>
            else ArrayList()
        }
        set(inboxItems) {
            try {
                // The copy into an ArrayList gives a Serializable list whatever List type the
                // caller passed; on IOException nothing is applied and the error is only logged.
                putSerializable(KEY_INBOX_ITEMS, ArrayList(inboxItems))
                apply()
            } catch (exception: IOException) {
                if (SPNSLog.LOG_ENABLED) {
                    Log.e(
                        "SPNS",
                        "Failed to serialize inbox items",
                        exception
                    )
                }
            }
        }

    /**
     * With the time removed, the next execute(false) in SPNSInboxMessageWork skips the download,
     * while execute(true) still downloads.
     */
    fun clearLastInboxUpdateTime() {
        remove(KEY_LAST_INBOX_UPDATE_TIME)
        apply()
    }

    val lastInboxUpdateAge: Long?
        get() {
            val lastInboxUpdateTime = lastInboxUpdateTime ?: return null
            // Milliseconds since the last update: a time stored 90,000 ms ago gives 90000, which
            // is then compared with the update age.
            return Date().time - lastInboxUpdateTime.time
        }
}

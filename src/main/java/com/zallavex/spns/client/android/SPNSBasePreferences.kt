/*
 * Wraps one private SharedPreferences file with typed getters and setters. Reads go straight to
 * the stored values. Writes are staged on a single lazily created editor and take effect only when
 * apply is called, so callers must call apply after a batch of puts. Dates are stored as
 * epoch-millisecond longs. Arbitrary Serializable values are stored as Base64 text of Java
 * serialization, and string sets that were stored that way are also read back through this path.
 */
package com.zallavex.spns.client.android

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import android.util.Base64InputStream
import android.util.Base64OutputStream
import android.util.Log

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import java.util.Collections
import java.util.Date

abstract class SPNSBasePreferences(context: Context, sharedPreferencesName: String) {
    /**
     * The pending editor shared by all put and remove calls. It is null when no write is pending
     * and is reset to null by apply.
     */
    private var editor: SharedPreferences.Editor? = null
    private val sharedPreferences: SharedPreferences = context.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE)

    // Falls back to a serialized Set when the value was not stored as a native string set.
    private fun getStringSetInternal(key: String, defaultValue: Set<String>?): Set<String>? {
        // A value stored under the key with another type makes getStringSet throw
        // ClassCastException, which sends the read down the serialized fallback below.
        return try {
            sharedPreferences.getStringSet(key, defaultValue)
        } catch (e: ClassCastException) {
            // Decoding failures and missing keys both come back as null here, so either one yields
            // the caller's default.
            val serializable = getSerializable(key, null) ?: return defaultValue
            if (serializable !is Set<*>) {
                if (SPNSLog.LOG_ENABLED) {
                    val logMessage = String.format(
                            "The data stored for key %s is not a Set: %s encountered.",
                            key, serializable.javaClass.name
                    )
                    Log.w("SPNS", logMessage)
                }
                return defaultValue
            }
            // Every element must be a String, and one null or non-String item rejects the whole
            // set rather than filtering it.
            for (item in serializable) {
                if (item is String) {
                    continue
                }
                if (SPNSLog.LOG_ENABLED) {
                    val logMessage = String.format(
                            "The Set stored for key %s contains items other than String: %s encountered.",
                            key, item?.javaClass?.name)
                    Log.w("SPNS", logMessage)
                }
                return defaultValue
            }
            // This cast is unchecked at runtime, which is why the loop above checks each element
            // first.
            serializable as Set<String>
        }
    }

    /**
     * Returns the pending editor, creating one on first use, so that consecutive puts collect into
     * one batch.
     */
    @Synchronized
    private fun getEditor(): SharedPreferences.Editor {
        val localEditor = editor
        if (localEditor == null) {
            synchronized(this) {
                val newLocalEditor = editor
                return if (newLocalEditor == null) {
                    val alsoNewEditor = sharedPreferences.edit()
                    editor = alsoNewEditor
                    alsoNewEditor
                } else {
                    newLocalEditor
                }
            }
        }
        return localEditor
    }

    /**
     * Applies the batch asynchronously and drops the editor, so the next put starts a fresh batch.
     * It does nothing when no put or remove has happened since the last apply.
     */
    @Synchronized
    fun apply() {
        val currentEditor = editor
        if (currentEditor != null) {
            currentEditor.apply()
            editor = null
        }
    }

    fun closeStream(stream: Closeable) {
        try {
            stream.close()
        } catch (e: IOException) {
            if (SPNSLog.LOG_ENABLED) {
                Log.w("SPNS", "Failed to close stream when reading or writing preferences.", e)
            }
        }
    }

    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return sharedPreferences.getBoolean(key, defaultValue)
    }

    /**
     * Long.MIN_VALUE is the missing-value sentinel, so a date actually stored with that exact time
     * reads back as the default.
     */
    fun getDate(key: String, defaultValue: Date?): Date? {
        val time = getLong(key, Long.MIN_VALUE)
        return if (time != Long.MIN_VALUE) Date(time) else defaultValue
    }

    fun getInt(key: String, defaultValue: Int): Int {
        return sharedPreferences.getInt(key, defaultValue)
    }

    fun getLong(key: String, defaultValue: Long): Long {
        return sharedPreferences.getLong(key, defaultValue)
    }

    /**
     * Reverses putSerializable: it reads the string, Base64-decodes it while streaming, and
     * deserializes one object. Stream or class-lookup errors are logged and give the default, as
     * does a decoded object that is not Serializable.
     */
    fun getSerializable(key: String, defaultValue: Serializable?): Serializable? {
        val encodedStream = getString(key, null)
        if (encodedStream == null) {
            return defaultValue
        }
        val encoder = encodedStream.toByteArray(Charsets.UTF_8)
        try {
            ObjectInputStream(Base64InputStream(ByteArrayInputStream(encoder), Base64.DEFAULT)).use { inputStream ->
                val anyObject = inputStream.readObject()
                return if (anyObject is Serializable) anyObject else defaultValue
            }
        } catch (e: IOException) {
            if (SPNSLog.LOG_ENABLED) {
                Log.w("SPNS", "Failed to read serialized preferences item. " + e.message)
            }
        } catch (e: ClassNotFoundException) {
            if (SPNSLog.LOG_ENABLED) {
                Log.w("SPNS", "Failed to read serialized preferences item. " + e.message)
            }
        }
        return defaultValue
    }

    fun getString(key: String, defaultValue: String?): String? {
        return sharedPreferences.getString(key, defaultValue)
    }

    /**
     * Returns a read-only view. It gives null only when the key is missing or invalid and the
     * default is null.
     */
    fun getStringSet(key: String, defaultValue: Set<String>?): Set<String>? {
        val internalSet = getStringSetInternal(key, defaultValue)
        return internalSet?.let { Collections.unmodifiableSet(it) }
    }

    fun isSet(key: String): Boolean {
        return sharedPreferences.contains(key)
    }

    /**
     * Like every put, this only stages the change, so getBoolean keeps returning the old value
     * until apply runs.
     */
    fun putBoolean(key: String, value: Boolean) {
        getEditor().putBoolean(key, value)
    }

    fun putCurrentDate(key: String) {
        putDate(key, Date())
    }

    fun putDate(key: String, value: Date) {
        putLong(key, value.time)
    }

    fun putInt(key: String, value: Int) {
        getEditor().putInt(key, value)
    }

    fun putLong(key: String, value: Long) {
        getEditor().putLong(key, value)
    }

    /**
     * Stores only the class name, and a null class removes the key instead of storing null.
     */
    fun putOrRemoveClass(key: String, classClass: Class<*>?) {
        if (classClass != null) {
            putString(key, classClass.name)
        } else {
            remove(key)
        }
    }

    @Throws(IOException::class)
    fun putSerializable(key: String, value: Serializable?) {
        ByteArrayOutputStream().use { byteArrayOutputStream ->
            ObjectOutputStream(Base64OutputStream(byteArrayOutputStream, Base64.DEFAULT)).use { out ->
                out.writeObject(value)
            }
            // The bytes are read only after the ObjectOutputStream and its Base64 stream are
            // closed, because closing flushes the final encoded block; reading earlier could lose
            // the tail.
            val encoded = byteArrayOutputStream.toByteArray()
            putString(key, String(encoded, Charsets.UTF_8))
        }
    }

    fun putString(key: String, value: String?) {
        getEditor().putString(key, value)
    }

    fun putStringSet(key: String, value: Set<String>?) {
        getEditor().putStringSet(key, value)
    }

    fun remove(key: String) {
        getEditor().remove(key)
    }
}

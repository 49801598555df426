/*
 * Loads a Properties file from the app's assets. Any error is logged rather than thrown, so the
 * caller can get back an empty or partly loaded Properties.
 */
package app.core

import logging.Log2
import android.content.Context
import java.util.Properties

object PropertiesLoader {

    fun loadProperties(filePath: String, context: Context): Properties {
        val properties = Properties()
        try {
            context.assets.open(filePath).use { inputStream ->
                properties.load(inputStream)
            }
        } catch (e: Throwable) {
            Log2.e(e, "Failed to read properties file")
        }
        return properties
    }
}

/*
 * Converts a JSON number of epoch seconds into a DateTime in the device's default time zone.
 */
package fi.telbetra.network.capi

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import java.lang.reflect.Type

/**
 * Reads DateTime values from unix timestamps given in seconds.
 */

class DateTimeSerializer : JsonDeserializer<DateTime?> {

    override fun deserialize(json: JsonElement?, typeOfT: Type, context: JsonDeserializationContext): DateTime? {
        if (json != null && json.isJsonPrimitive) {
            // DateTime takes milliseconds, so seconds are multiplied by 1000; for example
            // 1600000000 becomes 1600000000000.
            return DateTime(json.asJsonPrimitive.asLong.times(1000), DateTimeZone.getDefault())
        }

        return null
    }
}

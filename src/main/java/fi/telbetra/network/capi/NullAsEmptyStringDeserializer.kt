/*
 * Reads a JSON object into a string map and turns null values into empty strings, so no value in
 * the map is null.
 */
package fi.telbetra.network.capi

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class NullAsEmptyStringDeserializer : JsonDeserializer<Map<String, String>> {

    override fun deserialize(jsonElement: JsonElement, type: Type, context: JsonDeserializationContext): Map<String, String> {
        // Input that is not an object gives an empty map, and a nested object or array value makes
        // asString throw.
        return if (jsonElement.isJsonObject) {
            jsonElement.asJsonObject
                    .entrySet()
                    .map { entry ->
                        if (entry.value.isJsonNull) entry.key to "" else entry.key to entry.value.asString
                    }.toMap()
        } else emptyMap()
    }
}

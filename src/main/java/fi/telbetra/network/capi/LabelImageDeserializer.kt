/*
 * Parses a label image into Media only when the JSON is an object. Null, primitive and array
 * values return null. An object that fails Gson's mapping is logged and also gives null.
 */
package fi.telbetra.network.capi

import timber.log.Timber
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class LabelImageDeserializer : JsonDeserializer<Media?> {

    override fun deserialize(json: JsonElement?, typeOfT: Type, context: JsonDeserializationContext): Media? {
        if (json != null && json.hasValidLabelImage()) {
            val result = runCatching {
                context.deserialize<Media>(json, Media::class.java)
            }
            result.exceptionOrNull()?.let { Timber.e(it, "LabelImage deserialization failed.") }
            // A failed parse becomes null, so it does not abort the enclosing response.
            return result.getOrNull()
        }

        return null
    }

    private fun JsonElement.hasValidLabelImage() = !isJsonNull && !isJsonPrimitive && isJsonObject
}

/*
 * Accepts a label either as a bare value or as an object. A primitive becomes a CapiV2Label that
 * holds only its text. An object goes through Gson's mapping, which logs and returns null on
 * failure, and a null or array value yields null.
 */
package fi.telbetra.network.capi

import timber.log.Timber
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class LabelSerializer : JsonDeserializer<CapiV2Label?> {

    override fun deserialize(json: JsonElement?, typeOfT: Type, context: JsonDeserializationContext): CapiV2Label? {
        if (json != null && !json.isJsonNull) {
            if (json.isJsonPrimitive) {
                // For example "New" gives a label with the text "New", and the number 5 gives the
                // text "5".
                return CapiV2Label(text = json.asString)
            } else if (json.isJsonObject) {
                val result = runCatching {
                    context.deserialize<CapiV2Label>(json, CapiV2Label::class.java)
                }
                result.exceptionOrNull()?.let { Timber.e(it, "CapiV2Label deserialization failed.") }
                return result.getOrNull()
            }
        }

        return null
    }
}

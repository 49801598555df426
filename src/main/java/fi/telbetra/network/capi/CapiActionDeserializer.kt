/*
 * Gson deserializer that turns a JSON object with a page_id into a PageAction and returns null for
 * any object without that key.
 */
package fi.telbetra.network.capi

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class CapiActionDeserializer : JsonDeserializer<Action> {
    override fun deserialize(json: JsonElement, typeOfT: Type?, context: JsonDeserializationContext?): Action? {
        return if (json.asJsonObject.has("page_id")) {
            PageAction(json.asJsonObject.get("page_id").asString)
        } else {
            null
        }
    }
}

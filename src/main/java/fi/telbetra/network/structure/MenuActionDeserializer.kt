/*
 * Gson deserializer, attached to Item.action, that maps an action JSON object onto one of the
 * three Action subclasses.
 */
package fi.telbetra.network.structure

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/** Picks the action type from whichever key is present: page_id, then function, then url. */
class MenuActionDeserializer : JsonDeserializer<Action> {
    /**
     * Returns null when none of the three keys is present, which leaves Item.action null; a json
     * value that is not an object throws in asJsonObject.
     */
    override fun deserialize(json: JsonElement, typeOfT: Type?, context: JsonDeserializationContext?): Action? {
        val containsPageId = json.asJsonObject.has("page_id")
        val containsFunction = json.asJsonObject.has("function")
        val containsUrl = json.asJsonObject.has("url")

        var action: Action? = null
        // Example: {"page_id":"a","url":"b"} yields PageAction("a"), and the url is ignored.
        if (containsPageId) {
            val pageId = json.asJsonObject.get("page_id").asString
            action = PageAction(pageId)
        } else if (containsFunction) {
            val function = json.asJsonObject.get("function").asString
            // param is optional: both a missing key and an explicit JSON null give a null param.
            val param = json.asJsonObject.get("param")?.takeUnless { it.isJsonNull }?.asString
            action = FunctionAction(function, param)
        } else if (containsUrl) {
            val url = json.asJsonObject.get("url").asString
            action = UrlAction(url)
        }

        return action
    }
}

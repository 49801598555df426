/*
 * Holds a Gson deserializer that turns one content JSON object into a concrete class returned as
 * CapiV2ContentClass.
 */
@file:JvmName("CapiV2ItemKt")

package fi.telbetra.network.capi

import com.google.gson.JsonDeserializer

// Picks the concrete content class from the shape of the JSON object.
val capiV2ContentDeserializer = JsonDeserializer<CapiV2ContentClass> { json, _, context ->
    val jsonObject = json.asJsonObject
    when {
        // Tested first, so an object with content becomes CapiV2Component whatever its type says.
        jsonObject.has("content") -> {
            context.deserialize(jsonObject, CapiV2Component::class.java)
        }
        jsonObject.get("type").asString == "SearchBox" -> {
            context.deserialize(jsonObject, CapiSearchBox::class.java)
        }
        jsonObject.get("type").asString == "ListGroupContainer" -> {
            context.deserialize(jsonObject, CapiListGroupContainer::class.java)
        }

        else -> {
            // Any other type value, unknown ones included, falls back to CapiV2Item.
            context.deserialize(jsonObject, CapiV2Item::class.java)
        }
    }
}

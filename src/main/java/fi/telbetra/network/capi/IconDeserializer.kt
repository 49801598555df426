/*
 * Turns an icons field into an Icons wrapper and picks the path by the JSON type. An array is read
 * entry by entry into Normal icons through Gson's default mapping. Anything else is read as an
 * object whose values each become a Sport icon. Each entry that fails is logged and dropped, so
 * the result holds only the entries that parsed.
 */
package fi.telbetra.network.capi

import timber.log.Timber
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * Icons have in reality two different formats:
 * ```
 * // Tv icons
 * "icons": [
 *   {
 *      "id": "icon-hd",
 *      "description": "",
 *      "images": {
 *          "image": "...",
 *          "imagex2": "..."
 *      },
 *      "name": "HD"
 *   }
 * ]
 * ```
 *
 * ```
 * // Sport icons
 * "icons": {
 *   "sport": {
 *      "title": "...",
 *      "image": "..."
 *   }
 * }
 * ```
 * Instead of throwing exceptions when deserialization fails, the failing icons are skipped.
 */

class IconDeserializer : JsonDeserializer<Icons?> {

    override fun deserialize(json: JsonElement?, typeOfT: Type, context: JsonDeserializationContext): Icons? {
        if (json != null) {
            if (json.isJsonArray) {
                val icons = mutableListOf<Icon.Normal>()
                val array = json.asJsonArray
                // Each element is tried on its own, so an array of three where the second fails
                // yields Icons holding two.
                array.forEach { element ->
                    val result = runCatching {
                        context.deserialize<Icon.Normal>(element, Icon.Normal::class.java)
                    }
                    result.exceptionOrNull()?.let { Timber.e(it, "Icon.Normal deserialization failed.") }
                    result.getOrNull()?.let { icons.add(it) }
                }

                return Icons(icons)
            } else {
                // Only the values under each key are used, and the key itself is not kept in the
                // resulting icon.
                val keySet = json.asJsonObject.keySet()
                val icons = keySet
                        .asSequence()
                        .map { key ->
                            val result = runCatching {
                                val jsonObject = json.asJsonObject.getAsJsonObject(key)
                                // A missing title or image makes get return null, and calling
                                // asString on that throws inside runCatching, so the entry is
                                // logged and skipped.
                                val title = jsonObject.get("title").asString
                                val imageUrl = jsonObject.get("image").asString
                                Icon.Sport(title, imageUrl)
                            }
                            result.exceptionOrNull()?.let { Timber.e(it, "Icon.Sport deserialization failed.") }
                            result.getOrNull()
                        }
                        .mapNotNull { it }
                        .toList()

                return Icons(icons)
            }
        }

        // Reached only when the element itself is null.
        return null
    }
}

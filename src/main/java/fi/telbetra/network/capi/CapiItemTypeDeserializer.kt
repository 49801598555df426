/*
 * Gson deserializer that maps a JSON string to the CapiItemType whose value matches, and logs and
 * falls back to NONE when none does.
 */
package fi.telbetra.network.capi

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import logging.Log2
import java.lang.reflect.Type

class CapiItemTypeDeserializer: JsonDeserializer<CapiItemType> {
    override fun deserialize(json: JsonElement?, typeOfT: Type, context: JsonDeserializationContext): CapiItemType {
        return CapiItemType.CapiItemTypes.let { types ->
            (json?.asString ?: "").let { value ->
                var item: CapiItemType? = null

                // Scans every entry without stopping, so if two entries shared a value the later
                // one would win.
                types.forEach { capiItemType ->
                    if (capiItemType.value == value) {
                        item = capiItemType
                    }
                }

                // Unknown strings are logged, not thrown, so parsing of the surrounding JSON
                // continues.
                return item ?: run {
                    Log2.instance.log("Invalid CapiItemType: ${json?.asString}")
                    CapiItemType.NONE
                }
            }
        }
    }
}

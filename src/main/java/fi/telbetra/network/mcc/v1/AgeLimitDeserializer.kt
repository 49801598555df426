/*
 * Gson deserializer that turns a JSON string into the AgeLimit with the same code.
 */
package fi.telbetra.network.mcc.v1

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

class AgeLimitDeserializer : JsonDeserializer<AgeLimit> {
    /**
     * A Kotlin-null element is matched as an empty string, giving UNDEFINED. An unknown code such
     * as "21" finds nothing and returns null.
     */
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): AgeLimit? = AgeLimit.values().find { it.value == ( json?.asString ?: "") }
}

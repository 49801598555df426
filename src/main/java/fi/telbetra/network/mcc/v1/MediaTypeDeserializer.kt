/*
 * Gson deserializer that maps a JSON string to the MediaType with that value and falls back to
 * MediaType.UNKNOWN.
 */
package fi.telbetra.network.mcc.v1

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import media.MediaType

import java.lang.reflect.Type

class MediaTypeDeserializer : JsonDeserializer<MediaType> {
        /**
         * Unlike AgeLimitDeserializer it does not return null. A Kotlin-null element is matched as
         * an empty string, and when nothing matches the result is UNKNOWN.
         */
        override fun deserialize(
            json: JsonElement?,
            typeOfT: Type,
            context: JsonDeserializationContext
        ): MediaType = MediaType.values().firstOrNull { it.value == (json?.asString ?: "") } ?: MediaType.UNKNOWN
    }

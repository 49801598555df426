/*
 * Gson deserializer that picks the DealerStatusResponse subclass from the JSON success field.
 */
@file:JvmName("DealerStatusResponseKt")

package fi.telbetra.network.dealer2.data

import com.google.gson.JsonDeserializer

val dealerStatusResponseDeserializer: JsonDeserializer<DealerStatusResponse> = JsonDeserializer { json, _, context ->
    val success = try {
        // A missing key gives null and so false, e.g. {"code":401} becomes an Error.
        json.asJsonObject.get("success")?.asBoolean ?: false
    } catch (e: UnsupportedOperationException) {
        /* thrown if success is not a boolean-like value (e.g. JSON null) */
        false
    }
    if (success) {
        return@JsonDeserializer context.deserialize(json.asJsonObject, DealerStatusResponse.Success::class.java)
    }
    context.deserialize(json.asJsonObject, DealerStatusResponse.Error::class.java)
}

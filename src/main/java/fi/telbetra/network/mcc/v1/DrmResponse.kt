/*
 * Models a DRM reply as one of two subclasses. The deserializer below chooses the subclass, and
 * Gson then fills that concrete class from the same JSON object, so a reply holds either the emp
 * map or the error details.
 */
package fi.telbetra.network.mcc.v1

import com.google.gson.JsonDeserializer

// Picks the response type from the "success" flag of the JSON object
val drmResponseDeserializer = JsonDeserializer<DrmResponse> { json, _, context ->
    json.asJsonObject.get("success")?.asBoolean.let { success ->
        context.deserialize<DrmResponse>(
            json.asJsonObject,
            if (success == true) DrmResponse.Drm::class.java else DrmResponse.Error::class.java
        )
    }
}

/**
 * Only the deserializer decides the subclass, and a missing or false "success" flag gives Error.
 */
sealed class DrmResponse {

    class Drm(val emp: Map<String, String>): DrmResponse()

    class Error(
        val message: String? = null,
        val errors: List<ErrorContent> = emptyList(),
        val path: String? = null
    ): DrmResponse()

}

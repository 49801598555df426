package fi.telbetra.network.dealer2.data

import com.google.gson.JsonDeserializer

// Responses with an "error" field are parsed as Error, all others as Success.
val userLimitDeserializer =
    JsonDeserializer<CapiUserLimitResponse> { jsonElement, _, context ->
        val error = jsonElement.asJsonObject.has("error")
        // A present error key selects Error even when its value is JSON null.
        if (!error) {
            context.deserialize(jsonElement.asJsonObject, CapiUserLimitResponse.Success::class.java)
        } else {
            context.deserialize(jsonElement.asJsonObject, CapiUserLimitResponse.Error::class.java)
        }
    }

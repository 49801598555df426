package fi.telbetra.network.history

import com.google.gson.JsonSerializer

// Serializes each body with its concrete class so that subclass fields are written
val historyItemDeserializer: JsonSerializer<HistoryItemBody> = JsonSerializer { body, _, serializationContext ->
    serializationContext.serialize(
        body,
        when (body) {
            is HistoryItemBody.ContentHistoryItemBody -> HistoryItemBody.ContentHistoryItemBody::class.java
            is HistoryItemBody.VideoHistoryItemBody -> HistoryItemBody.VideoHistoryItemBody::class.java
        }
    )
}

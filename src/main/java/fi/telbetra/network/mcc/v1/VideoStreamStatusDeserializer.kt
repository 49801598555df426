/*
 * Maps a JSON string to the VideoStreamStatus whose value equals it, scanning the constants in
 * declaration order and returning UNDEFINED when nothing matches.
 */
package fi.telbetra.network.mcc.v1

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * Deserialize video stream status
 */
class VideoStreamStatusDeserializer: JsonDeserializer<VideoStreamStatus> {
    override fun deserialize(json: JsonElement?, typeOfT: Type, context: JsonDeserializationContext): VideoStreamStatus {
        var           status = VideoStreamStatus.UNDEFINED
        val            value = VideoStreamStatus.values()
        val            count = value.size
        var i        = 0

        // The loop stops at the first match; a null json reference reads as an empty string, which
        // matches UNDEFINED itself. For example, "ended" gives ENDED and "live" gives UNDEFINED.
        while (i<count && status==VideoStreamStatus.UNDEFINED) {
            status = if (value[i].value==( json?.asString ?: "")) value[i] else VideoStreamStatus.UNDEFINED
            i++
        }

        return status
    }
}

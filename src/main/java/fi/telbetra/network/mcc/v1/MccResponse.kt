/*
 * Models a media reply as Video, VideoStream or Error, all subclasses of MccResponse. The
 * deserializer below reads the "type" field and has Gson fill the matching class, so any value
 * other than "video" or "video-stream" becomes Error. parseHttpException feeds an HTTP error body
 * through the same decoding when the given Gson has that deserializer registered, and it falls
 * back to a built Error when reading or parsing fails.
 */
package fi.telbetra.network.mcc.v1

import com.google.gson.Gson
import com.google.gson.JsonDeserializer
import com.google.gson.annotations.JsonAdapter

import retrofit2.HttpException

import java.io.Serializable

// Picks the response type from the "type" field of the JSON object
val mccResponseDeserializer = JsonDeserializer<MccResponse> { json, _, context ->
    context.deserialize<MccResponse>(
        json.asJsonObject,
        when (json.asJsonObject.get("type").asString) {
            "video" -> MccResponse.Video::class.java
            "video-stream" -> MccResponse.VideoStream::class.java
            else -> MccResponse.Error::class.java
        }
    )
}

open class MccResponse: Serializable {

    /**
     * geoblockUrl and requiresGeoblock read straight through clip.playback.geoblock, so each call
     * depends on the playback having its geoblock filled in.
     */
    class Video(val clip: Clip, val freewheelAdTags: MccAdTags?): MccResponse(), Serializable {
        val geoblockUrl: String get() = clip.playback.geoblock.url
        fun requiresGeoblock(): Boolean = clip.playback.geoblock.enabled
    }

    /**
     * status is decoded by its own adapter, and statusMessage and videoId may be null.
     */
    class VideoStream(
        val id: String,
        val name: String,
        @JsonAdapter(VideoStreamStatusDeserializer::class) val status: VideoStreamStatus,
        val statusMessage: String?,
        val start: String,
        val end: String,
        val videoId: Int?,
        val media: MccMedia
    ): MccResponse(), Serializable

    class Error(
        val message: String? = null,
        val errors: List<ErrorContent> = emptyList(),
        val path: String? = null
    ): MccResponse(), Serializable

    companion object {
        /**
         * Parses the error body of the exception, returning an Error if that fails
         * */
        fun parseHttpException(exception: HttpException, gson: Gson): MccResponse =
            try {
                // A missing response or error body is read as empty text. bytes() reads out the
                // body stream, so the body cannot be read again afterward.
                gson.fromJson(
                    String(exception.response()?.errorBody()?.bytes() ?: ByteArray(0), Charsets.UTF_8),
                    MccResponse::class.java
                )
            } catch (e: Exception) {
                // Any read or parse failure, such as malformed JSON, becomes an Error carrying the
                // exception text instead of being thrown.
                Error(message = "Could not parse HttpException: $exception")
            }
    }
}

/*
 * Playback settings of one media item, kept Java-serializable. Gson reads the media type through
 * MediaTypeDeserializer and maps the other fields by name. The breaks and both thresholds may be
 * null.
 */
package fi.telbetra.network.mcc.v1

import com.google.gson.annotations.JsonAdapter
import media.MediaType
import java.io.Serializable

class Playback(
    @JsonAdapter(MediaTypeDeserializer::class) val mediaType   : MediaType,
    val allowEmbed            : Boolean,
    val runtime               : Long,
    val breaks                : String?,
    val endCredits            : Long,
    val endCreditsActual      : Long,
    val adErrorText           : String,
    val geoblock              : GeoBlock,
    val drm                   : Drm,
    val media                 : MccMedia,
    val markAsWatchedThreshold: Long?,
    val showUpcomingThreshold : Long?
) : Serializable

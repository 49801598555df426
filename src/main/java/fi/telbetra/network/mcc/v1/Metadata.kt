/*
 * Describes a clip's program, channel, series, age rating and rights metadata, with NOT_DEFINED
 * marking unset numeric ids. Online rights arrive as raw OnlineRight strings under
 * "online_rights". They are exposed through onlineRights, which builds OnlineRights values with
 * parsed dates in the default time zone each time it is read.
 */
package fi.telbetra.network.mcc.v1

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

import org.joda.time.DateTime
import org.joda.time.DateTimeZone

import java.io.Serializable

/**
 * Default for parentId and channelId when they are not given.
 */
const val NOT_DEFINED = -1

class Metadata(
        val parentId: Int = NOT_DEFINED,
        val channelId: Int = NOT_DEFINED,
        val channelName: String = "",
        val mediaId: String = "",
        val seriesId: Int?,
        val channelLogo: String = "",
        @JsonAdapter(AgeLimitDeserializer::class) val ageLimit: AgeLimit? = null,
        val ageLimitText: String = "",
        val paid: Boolean = false,
        val programName: String = "",
        val description: String? = "",
        val seriesRedirectTitle: String = "",
        val seriesRedirectUrl: String = "",
        val seriesRedirectImage: String = "",
        val recommendationRedirectUrl: String? = "",
        val notification: String? = "",
        val nextInSequence: String? = "",
        val warningSymbols: List<String>? = emptyList(),
        @SerializedName("online_rights") private val _onlineRights: List<OnlineRight>,
        val library: String? = null
    ): Serializable {
    /**
     * Recomputed on every access. A null product_id becomes a Product with an empty id. Each date
     * string goes through DateTime.parse, which reads ISO 8601 text and throws on anything else,
     * and withZone then keeps the same instant but expresses it in the default zone.
     */
    val onlineRights: List<OnlineRights>
        get() = _onlineRights.map { onlineRight ->
            OnlineRights(
                onlineRight.type,
                Product(onlineRight.product_id ?: ""),
                DateTime.parse(onlineRight.start_date).withZone(DateTimeZone.getDefault()),
                DateTime.parse(onlineRight.end_date).withZone(DateTimeZone.getDefault())
            )
        }

    /**
     * Raw right as it appears in JSON, whose dates stay strings until onlineRights parses them.
     */
    class OnlineRight(
        val end_date: String,
        val id: String,
        val product_id: String?, // not every right has product_id -> can be null
        val start_date: String,
        val type: String
    ): Serializable
}

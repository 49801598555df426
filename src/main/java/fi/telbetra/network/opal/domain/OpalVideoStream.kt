package fi.telbetra.network.opal.domain

import org.joda.time.DateTime
import java.io.Serializable

class OpalVideoStream(
    val id: String,
    val type: String,
    val attributes: OpalVideoStreamAttributes
) : Serializable {
    /**
     * Rights without a product_id are dropped and duplicate ids collapse into one entry.
     */
    val productIds: Set<String>
        get() = attributes.online_rights.mapNotNull { it.product_id }.toSet()

    val isAvailableFreeNow: Boolean
        get() = attributes.online_rights.any { it.isFree && it.isActive }

    /**
     * The time check runs only when ready_video_id is above zero.
     */
    val isCurrentlyLive: Boolean
        get() = attributes.ready_video_id > 0 && streamIsRunning()

    /**
     * all() is true on an empty list, so a stream with no rights counts as free.
     */
    val isFree: Boolean
        get() = attributes.online_rights.all { it.isFree && (it.isUpcoming || it.isActive) }

    val isPremium: Boolean
        // Premium: no free right is active and some paid right is upcoming or active
        get() = attributes.online_rights.none { it.isFree && it.isActive } &&
                attributes.online_rights.any { it.isPaid && (it.isUpcoming || it.isActive) }

    val isSports: Boolean
        get() = attributes.internal_class == 3

    /**
     * Returns if stream is currently running e.g. if the current time is between the stream start and stream end time.
     */
    private fun streamIsRunning(): Boolean {
        val now = DateTime.now()
        val streamStart = DateTime.parse(attributes.stream_start)
        val streamEnd = DateTime.parse(attributes.stream_end)
        return now.isAfter(streamStart) && now.isBefore(streamEnd)
    }
}

/*
 * Records playback progress for one content item. timeStamp defaults to the epoch-millisecond
 * instant of construction, and both flags default to false.
 */
package app.library

import fi.telbetra.network.history.HistoryItemType
import org.joda.time.Instant

data class HistoryContent(
    val contentId: String,
    val seriesId: String?,
    val positionInSeconds: Long,
    val finished: Boolean,
    val timeStamp: Long = Instant.now().millis,
    val syncedToBackend: Boolean = false,
    val itemType: HistoryItemType,
    val toBeDeleted: Boolean = false
)

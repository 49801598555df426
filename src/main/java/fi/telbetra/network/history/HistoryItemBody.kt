/*
 * Sealed request body for history posts. The two variants differ only in the type of seriesId:
 * String for content and Int for video.
 */
package fi.telbetra.network.history

sealed class HistoryItemBody {
    class ContentHistoryItemBody(
        val consumerService: String,
        val position: Int? = null,
        val seriesId: String? = null,
    ) : HistoryItemBody()
    class VideoHistoryItemBody(
        val consumerService: String,
        val position: Int? = null,
        val seriesId: Int? = null,
    ) : HistoryItemBody()
}

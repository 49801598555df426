/*
 * Holds one history entry from a HistoryResponse, with playback position and finished flag, and
 * implements Serializable.
 */
package fi.telbetra.network.history

import java.io.Serializable

class HistoryItem(
    val consumerService: ConsumerService,
    val position: Int,
    val seriesId: String?,
    val accountId: String,
    val finished: Boolean,
    val id: String,
    val type: String,
    val updated: Int,
) : Serializable

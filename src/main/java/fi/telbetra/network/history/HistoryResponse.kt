/*
 * Result of every HistoryApiV2 call: success flag, optional message, and items.
 */
package fi.telbetra.network.history

class HistoryResponse(
    val success: Boolean = false,
    val message: String?,
    val items: List<HistoryItem>,
)

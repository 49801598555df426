/*
 * Models the downloaded-episodes screen as one of two states: Loading, which has no data, or
 * Success. Success carries the items, optional feedback, error and notification text, a byte
 * count, and callbacks back into the view model.
 */
package app.download

import app.browsing.component.ItemDefaults
import app.episode.EpisodeCardData
import app.feedback.EpisodeFeedback

sealed class DownloadedEpisodesState {
    object Loading : DownloadedEpisodesState()
    /**
     * Each error carries a fixed user-facing message. The message is private to the enum.
     */
    enum class DownloadError(private val message: String) {
        NO_OFFLINE_PERMISSION("Offline käyttöaika umpeutunut, yhdistä puhelin internettiin");
    }
    /**
     * With all defaults, Success() is an empty list with no-op callbacks. Data-class equality
     * compares the lambdas by reference.
     */
    data class Success(
        val items: List<EpisodeCardData> = emptyList(),
        val feedback: EpisodeFeedback? = null,
        val hideFeedback: () -> Unit = {},
        val onToggleDownload: (String) -> Unit = {},
        val onToggleFavorite: (String) -> Unit = {},
        val onShare: (ItemDefaults) -> Unit = {},
        val error: DownloadError? = null,
        val offlineNotification: String? = null,
        val onDeleteAll: () -> Unit = {},
        val onRefresh: () -> Unit = {},
        val bytesDownloaded: Long = 0
    ): DownloadedEpisodesState()
}

/*
 * Holds the state an episode card shows and turns it into browsing actions. Derived getters
 * recompute the progress fraction and the playback and download flags from the raw fields on every
 * read. Action builders choose between alternatives: Play or PlayPause depending on playingState,
 * and add or remove depending on isInQueue. The small helper files in this package wrap these
 * builders into card callbacks.
 */
package app.episode

import app.content.model.EpisodeFilter
import fi.pridarel.browsing.domain.entity.ItemType
import modal.PlaybackState

data class EpisodeCardData(
    val id: String,
    val imageUrl: String,
    val subtitle: String,
    val title: String,
    val description: String,
    val downloadState: DownloadState,
    val downloadProgress: Float = 0f,
    val isFavorite: Boolean,
    val progressInMs: Long = 0,
    val duration: Long = 0,
    val finishedWatching: Boolean = false,
    val stickerUrl: String? = null,
    val playingState: PlaybackState = PlaybackState.NONE,
    val showRemoveDownloadConfirmation: Boolean = false,
    val playlist: EpisodeFilter,
    val isQueueFeatureEnabled: Boolean,
    val isInQueue: Boolean,
) {

    /**
     * Negative values are raised to 0, but there is no upper bound, so values above 1 pass through
     * unchanged.
     */
    val clampedDownloadProgress: Float
        get() = downloadProgress.coerceAtLeast(0f)

    /**
     * A zero duration yields 0 instead of dividing by zero; for example, 30000 ms of a 120000 ms
     * episode gives 0.25.
     */
    val progress: Float
        get() = if (duration != 0L) progressInMs / duration.toFloat() else 0F

    /**
     * True only strictly between 0 and 1, so unstarted episodes and episodes that have been played
     * to the end are both excluded.
     */
    val isInProgress: Boolean
        get() = progress > 0 && progress < 1

    val isPlaybackActive: Boolean
        get() = playingState != PlaybackState.NONE

    /**
     * DOWNLOADING and ERROR also count as downloaded here.
     */
    val isDownloaded: Boolean
        get() = downloadState != DownloadState.NOT_DOWNLOADED

    /**
     * With no active playback, this starts the episode within its playlist; otherwise it returns
     * PlayPause.
     */
    val playbackAction: app.browsing.action.PlaylistAction
        get() = if (!isPlaybackActive) {
            app.browsing.action.Play(
                contentId = id,
                itemType = ItemType.PODCAST_EPISODE,
                playlist = playlist
            )
        } else {
            app.browsing.action.PlayPause
        }

    /**
     * The share URL is built by appending the episode id to a fixed path.
     */
    val shareData: app.browsing.action.ShareAction
        get() = app.browsing.action.ShareAction(
            shareUrl = "https://podcast.example/episode/$id",
            contentName = title,
            contentId = id,
            itemType = ItemType.PODCAST_EPISODE
        )

    /**
     * If the episode is not queued, addToFirst chooses AddToNext over AddToLast; if it is already
     * queued, the result is Remove and addToFirst is ignored.
     */
    fun queueAction(addToFirst: Boolean = false): app.browsing.action.QueueAction {
        val action = if (!isInQueue) {
            if (addToFirst) {
                app.browsing.action.AddToNext(id)
            } else {
                app.browsing.action.AddToLast(id)
            }
        } else {
            app.browsing.action.Remove(id)
        }

        return action
    }

    fun toPodcastItem(): app.browsing.action.ContentMenuAction {
        return app.browsing.action.ContentMenuAction(
            contentName = title,
            contentId = id,
            itemType = ItemType.PODCAST_EPISODE
        )
    }

    /**
     * showConfirmation is always true for this menu action.
     */
    fun toMediaItem(): app.browsing.action.EpisodeMenuAction {
        return app.browsing.action.EpisodeMenuAction(
            episodeName = title,
            contentId = id,
            showConfirmation = true
        )
    }
}

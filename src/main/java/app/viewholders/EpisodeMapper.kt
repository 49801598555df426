package app.viewholders

import app.browsing.row.CapiSingleRowItem
import app.episode.EpisodeCardData

/**
 * Uses the first image value, or an empty string when images are null or empty. The episode badge
 * is always shown, and the queue button follows the playlist flag.
 */
fun CapiSingleRowItem.toCardModel() = EpisodeCardData(
    id = contentId,
    image = images?.values?.firstOrNull() ?: "",

    subtitle = subtitle,
    title = title7,
    description = description,

    downloadState = downloadState,
    downloadProgress = downloadProgress,

    isFavorite = isFavorite,
    remainingDurationMillis = watchedAmountMs,
    totalDuration = duration,
    isFinishedWatching = isFinishedWatching,
    sticker = sticker,
    playbackState = playbackState,
    showEpisodeBadge = true,
    showQueueButton = playlist,
    isQueueFeatureEnabled = isQueueFeatureEnabled,
    isInQueue = isInQueue
)

/*
 * Converts a single-row item into the data the episode card consumes, copying each field across.
 */
package app.viewholders

import app.browsing.row.CapiSingleRowItem
import app.episode.EpisodeCardData

/**
 * The image URL is the first value of the images map, falling back to an empty string when the map
 * is null or empty.
 */
fun CapiSingleRowItem.toCardModel() = EpisodeCardData(
    id = contentId,
    imageUrl = images?.values?.firstOrNull() ?: "",

    subtitle = subtitle,
    title = title,
    description = description,

    downloadState = downloadState,
    downloadProgress = downloadProgress,

    isFavorite = isFavorite,
    progressInMs = watchedAmountMs,
    duration = duration,
    finishedWatching = finishedWatching,
    stickerUrl = sticker,
    playingState = itemPlaybackState,
    playlist = playlist,
    isQueueFeatureEnabled = isQueueFeatureEnabled,
    isInQueue = isInQueue
)

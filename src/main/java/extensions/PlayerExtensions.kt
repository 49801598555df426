package extensions

import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import app.content.model.Progress

/**
 * Position and duration of the current item in milliseconds.
 */
fun Player.currentPositionInfo(): Progress =
    Progress(currentPosition, duration, isCurrentMediaItemLive)

fun Player.mediaItems(): List<MediaItem> = List(mediaItemCount) { getMediaItemAt(it) }

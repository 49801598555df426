/*
 * Exposes the player's current media item, null when none is set.
 */
package playback

import androidx.media3.common.MediaItem
import androidx.media3.common.Player

fun Player.getCurrentItem(): MediaItem? = currentMediaItem

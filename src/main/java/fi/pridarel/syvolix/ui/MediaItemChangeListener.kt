/*
 * Player listener that reacts to each media item transition. It sends whether the controller now
 * holds an item with a non-empty media id.
 */
package fi.pridarel.syvolix.ui

import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import kotlinx.coroutines.channels.ProducerScope

class MediaItemChangeListener(
    private val producer: ProducerScope<Boolean>,
    private val activity: SyvolixActivity,
) : Player.Listener {
    override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
        super.onMediaItemTransition(mediaItem, reason)
        // Reads the controller's current item instead of the callback argument. trySend never
        // suspends, and a value the channel refuses is ignored.
        val media = activity.controller?.currentMediaItem
        producer.trySend(media != null && media.mediaId.isNotEmpty())
    }
}

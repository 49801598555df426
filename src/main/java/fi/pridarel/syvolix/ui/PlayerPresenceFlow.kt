/*
 * Feeds a channel with whether a media item with a non-empty id is loaded. It sends the current
 * state once, then listens for transitions until the channel closes and the listener is removed.
 * With a null controller it sends false and adds no listener.
 */
package fi.pridarel.syvolix.ui

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

class PlayerPresenceFlow(
    private val activity: SyvolixActivity,
) {
    suspend operator fun invoke(producer: ProducerScope<Boolean>) {
        val media = activity.controller?.currentMediaItem
        producer.trySend(media != null && media.mediaId.isNotEmpty())

        val listener = MediaItemChangeListener(producer, activity)

        activity.controller?.addListener(listener)

        producer.awaitClose(RemovePlayerListenerAction(activity, listener))
    }
}

/*
 * Wraps a player to change how seeking and queue edits behave. While the wrapped player has a
 * previous item and no ad is playing, next and previous are not carried out here but are reported
 * through seekEvent. In that same state the duration is reported as unset and play requests pause
 * the wrapped player first. Adding or replacing an item first removes the last queued item with
 * the same media id. clearMediaItems keeps the current item and everything before it. The
 * sleep-timer properties reach the wrapped player only when it is a TrackingForwardingPlayer.
 */
package fi.pridarel.syvolix.player

import androidx.media3.common.C
import androidx.media3.common.ForwardingPlayer
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import logging.Log2
import playback.getCurrentItem

class ForwardingQueuePlayer(player: Player, private val seekEvent: (SkipDirection) -> Unit) :
    ForwardingPlayer(player) {

    private val seekCommands =
        listOf(Player.COMMAND_SEEK_TO_NEXT, Player.COMMAND_SEEK_TO_NEXT_MEDIA_ITEM, Player.COMMAND_SEEK_TO_PREVIOUS, Player.COMMAND_SEEK_TO_PREVIOUS_MEDIA_ITEM)

    override fun getAvailableCommands(): Player.Commands {
        val commands = super.getAvailableCommands()
            .buildUpon()

        // During an ad, or when there is no next item, all four seek commands are hidden,
        // including previous. Otherwise a next item exists, so the else-if always holds and all
        // four are offered.
        if (wrappedPlayer.isPlayingAd || !wrappedPlayer.hasNextMediaItem()) {
            commands.removeAll(*seekCommands.toIntArray())
        } else if (shouldHandleSeek() || wrappedPlayer.hasNextMediaItem()) {
            commands.addAll(*seekCommands.toIntArray())
        }

        return commands.build()
    }

    override fun isCommandAvailable(command: Int): Boolean {
        // This uses the same rule as getAvailableCommands, so the two answers agree for seek
        // commands.
        if (isPlayingAd || !wrappedPlayer.hasNextMediaItem()) {
            return if (seekCommands.contains(command)) {
                false
            } else {
                super.isCommandAvailable(command)
            }
        }

        if (shouldHandleSeek() || wrappedPlayer.hasNextMediaItem()) {
            return (seekCommands.contains(command) || super.isCommandAvailable(command))
        }

        return super.isCommandAvailable(command)
    }

    /**
     * The sleep timer's end-of-content mode: while on, the player pauses at the end of each item.
     */
    var endOfContentEnabled: Boolean = false
        set(value) {
            // The field is stored before the value is pushed to the wrapped player. Calling
            // setPauseAtEndOfItemsEnabled directly does not update this field.
            field = value
            setPauseAtEndOfItemsEnabled(value)
        }

    /**
     * The length of the running sleep timer, passed on to the analytics.
     */
    var sleepTimerDurationMillis: Long = 0L
        set(value) {
            // The field is stored, then the value is forwarded, in the same way as
            // endOfContentEnabled.
            field = value
            setAnalyticsTimer(value)
        }

    fun setAnalyticsTimer(timer: Long) {
        (wrappedPlayer as? TrackingForwardingPlayer)?.setAnalyticsTimer(timer)
    }

    fun setPauseAtEndOfItemsEnabled(enabled: Boolean) {
        Log2.debug("setPauseAtEndOfItemsEnabled: $enabled")
        (wrappedPlayer as? TrackingForwardingPlayer)?.setPauseAtEndOfItemsEnabled(enabled)
    }

    override fun seekToNext() {
        // With queue [A, B] at A there is no previous item, so the player moves to B. With [A]
        // nothing happens. With [A, B, C] at B, only seekEvent(NEXT) is sent and the wrapped
        // player is not moved here.
        if (!wrappedPlayer.hasPreviousMediaItem()) {
            if (wrappedPlayer.hasNextMediaItem()) {
                wrappedPlayer.seekToNextMediaItem()
            }
            return
        }

        seekEvent(SkipDirection.NEXT)
    }

    override fun seekToNextMediaItem() = seekToNext()


    override fun seekToPrevious() {
        // At the first item this restarts the current item from position 0 instead of reporting
        // PREVIOUS.
        if (!wrappedPlayer.hasPreviousMediaItem()) {
            wrappedPlayer.seekTo(0)
            return
        }
        seekEvent(SkipDirection.PREVIOUS)
    }

    override fun seekToPreviousMediaItem() = seekToPrevious()

    override fun clearMediaItems() {
        Log2.debug("clearMediaItems, mediaItemCount: $mediaItemCount")
        if (mediaItemCount == 0) {
            return
        }

        // Keeps the current item and everything before it
        val endIndex = mediaItemCount - 1
        // Example: with 5 items and the current index 1, startIndex is 2 and endIndex is 4, so
        // items 4, 3 and 2 are removed.
        val startIndex = currentMediaItemIndex + 1
        if (startIndex > endIndex) {
            return
        }

        // Removing from the end downward keeps the indices still to be removed from shifting.
        for (i in endIndex downTo startIndex) {
            removeMediaItem(i)
        }
    }

    override fun setPlayWhenReady(playWhenReady: Boolean) {
        // The wrapped player is paused first, then the request is still forwarded unchanged.
        if (playWhenReady && shouldHandleSeek()) {
            wrappedPlayer.pause()
        }
        super.setPlayWhenReady(playWhenReady)
    }

    override fun play() {
        if (shouldHandleSeek()) {
            wrappedPlayer.pause()
        }
        super.play()
    }

    /**
     * resetPosition is ignored; this overload behaves like setMediaItem(mediaItem).
     */
    override fun setMediaItem(mediaItem: MediaItem, resetPosition: Boolean) {
        setMediaItem(mediaItem)
    }

    /**
     * startPositionMs is ignored as well.
     */
    override fun setMediaItem(mediaItem: MediaItem, startPositionMs: Long) {
        setMediaItem(mediaItem)
    }

    override fun setMediaItem(mediaItem: MediaItem) {
        Log2.debug("setMediaItem: ${mediaItem.mediaId}")
        // With zero or one items the whole playlist is replaced. With more items only the current
        // slot is replaced, through the duplicate-aware replaceMediaItem below.
        if (wrappedPlayer.mediaItemCount <= 1) {
            wrappedPlayer.setMediaItem(mediaItem)
        } else {
            replaceMediaItem(wrappedPlayer.currentMediaItemIndex, mediaItem)
        }
    }

    override fun addMediaItem(mediaItem: MediaItem) {
        Log2.debug("AddMediaItem: ${mediaItem.mediaId} at last index")
        // The old copy is removed before appending, so the item ends up last.
        removeExistingItem(mediaItem)
        wrappedPlayer.addMediaItem(mediaItem)
    }

    override fun addMediaItems(mediaItems: MutableList<MediaItem>) {
        Log2.debug("addMediaItems at last index: ${mediaItems.map { it.mediaId }}")
        // Only copies already in the queue are removed. If the incoming list itself repeats an id,
        // every copy is still added.
        mediaItems.forEach { item ->
            removeExistingItem(item)
        }
        wrappedPlayer.addMediaItems(mediaItems)
    }

    override fun replaceMediaItem(index: Int, mediaItem: MediaItem) {
        Log2.debug("replaceMediaItem: ${mediaItem.mediaId} at index: $index")
        val currentItem = wrappedPlayer.getCurrentItem()
        // When the id matches the current item, that item is replaced in place and index is not used.
        if (currentItem?.mediaId == mediaItem.mediaId) {
            // The current index is used here, not the index argument.
            wrappedPlayer.replaceMediaItem(currentMediaItemIndex, mediaItem)
        } else {
            val duplicateIndex = List(wrappedPlayer.mediaItemCount) { wrappedPlayer.getMediaItemAt(it) }
                .indexOfLast { it.mediaId == mediaItem.mediaId }
            // Example: queue [A, B, C] at A, replacing index 2 with B. duplicateIndex is 1, so B
            // is removed, leaving [A, C]. Because 1 is below 2, the target becomes 1 and C is
            // replaced, giving [A, B]. When duplicateIndex is -1 or equals index, nothing is
            // removed and index is used as given.
            if (duplicateIndex != index) {
                removeExistingItem(mediaItem)
            }
            val targetIndex = if (duplicateIndex in 0 until index) index - 1 else index
            wrappedPlayer.replaceMediaItem(targetIndex, mediaItem)
        }
    }

    override fun addMediaItems(index: Int, mediaItems: MutableList<MediaItem>) {
        Log2.debug("addMediaItems at index $index: ${mediaItems.map { it.mediaId }}")
        // Removals happen before insertion, so index counts positions in the shortened queue. For
        // example, inserting [B] at 2 into [A, B, C] first gives [A, C] and then [A, C, B].
        mediaItems.forEach { mediaItem ->
            removeExistingItem(mediaItem)
        }
        wrappedPlayer.addMediaItems(index, mediaItems)
    }

    override fun getDuration(): Long {
        return if (shouldHandleSeek()) {
            // The duration is hidden whenever seeks are being routed to seekEvent.
            C.TIME_UNSET
        } else {
            super.getDuration()
        }
    }

    private fun shouldHandleSeek(): Boolean {
        return wrappedPlayer.hasPreviousMediaItem() && !isPlayingAd
    }

    // Removes the last queued item that has the same media id
    private fun removeExistingItem(mediaItem: MediaItem) {
        // This takes a snapshot of the queue. Only one match is removed even if several items
        // share the id, and removal goes through this player's removeMediaItem.
        val mediaItemList = List(wrappedPlayer.mediaItemCount) { wrappedPlayer.getMediaItemAt(it) }
        val index = mediaItemList.indexOfLast { it.mediaId == mediaItem.mediaId }
        if (index != -1) {
            removeMediaItem(index)
        }
    }
}

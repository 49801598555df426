/*
 * Wraps a Media3 Player and forwards the Player calls it overrides to it, so callers can keep one
 * object while the engine underneath is swapped with replacePlayer. It also keeps two pieces of
 * its own state: the listeners registered through it, and a mirror of the playlist. The
 * playlist-changing overrides update the mirror after the wrapped player has taken the call. Reads
 * such as getMediaItemCount or getMediaItemAt still go to the wrapped player. The mirror is only
 * read when replacePlayer hands the playlist and settings to the new player, and two extra methods
 * reach ExoPlayer-only features.
 */
package fi.pridarel.syvolix.player

import android.os.Looper
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.TextureView
import timber.log.Timber
import analytics.player.AudioAnalyticsCollector as MediaAnalyticsCollector
import androidx.media3.common.ForwardingPlayer
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.common.TrackSelectionParameters
import androidx.media3.common.Tracks
import androidx.media3.common.VideoSize
import androidx.media3.common.DeviceInfo
import androidx.media3.common.Timeline
import androidx.media3.common.AudioAttributes
import androidx.media3.common.text.CueGroup
import androidx.media3.common.util.Size
import androidx.media3.exoplayer.ExoPlayer
import java.util.ArrayDeque

/**
 * player is a var because replacePlayer swaps it. Each forwarded call reads it at call time, so
 * once a replacement has happened every later call goes to the new player.
 */
class TrackingForwardingPlayer(private var player: Player): Player {
    /**
     * This tracks what was registered through addListener, so replacePlayer can move each listener across.
     * Duplicates are kept.
     */
    private val listeners = mutableListOf<Player.Listener>()

    // Mirrors the wrapped player's playlist so it can be handed over in replacePlayer
    private val mediaItems: MutableList<MediaItem> = mutableListOf()

    override fun seekTo(positionMs: Long) {
        player.seekTo(positionMs)
    }

    override fun getPlaylistMetadata(): MediaMetadata {
        return player.getPlaylistMetadata()
    }

    /**
     * The mirror changes only after the wrapped player returns, so an exception from the player
     * leaves the mirror as it was. Every playlist-changing method below follows the same order.
     */
    override fun removeMediaItem(index: Int) {
        Timber.v("removeMediaItem at index: $index")
        player.removeMediaItem(index)
        mediaItems.removeAt(index)
    }

    override fun hasNextMediaItem(): Boolean {
        return player.hasNextMediaItem()
    }

    override fun getCurrentMediaItem(): MediaItem? {
        return player.getCurrentMediaItem()
    }

    /**
     * Like the other setMediaItem variants, this replaces the whole mirror with a one-item list;
     * resetPosition only affects the wrapped player.
     */
    override fun setMediaItem(mediaItem: MediaItem, resetPosition: Boolean) {
        Timber.v("setMediaItem: ${mediaItem.mediaId} resetPosition: $resetPosition")
        player.setMediaItem(mediaItem, resetPosition)
        mediaItems.clear()
        mediaItems.add(mediaItem)
    }

    override fun removeMediaItems(fromIndex: Int, toIndex: Int) {
        Timber.v("removeMediaItems from $fromIndex to $toIndex")
        player.removeMediaItems(fromIndex, toIndex)
        // reverse order to make sure removal works properly
        for (i in ((toIndex - fromIndex) - 1) downTo 0) {
            // Example: fromIndex 1 and toIndex 4 on [A,B,C,D,E] remove index 3, then 2, then 1,
            // leaving [A,E]. Going downward means each removal happens above the indices still to
            // be removed.
            mediaItems.removeAt(fromIndex + i)
        }
    }

    override fun getCurrentAdGroupIndex(): Int {
        return player.getCurrentAdGroupIndex()
    }

    override fun pause() {
        player.pause()
    }

    override fun setVideoSurfaceView(surfaceView: SurfaceView?) {
        player.setVideoSurfaceView(surfaceView)
    }

    override fun getPlayerError(): PlaybackException? {
        return player.getPlayerError()
    }

    override fun moveMediaItem(currentIndex: Int, newIndex: Int) {
        Timber.v("moveMediaItem from $currentIndex to $newIndex")
        player.moveMediaItem(currentIndex, newIndex)
        // The item is removed first, so the size used for the clamp is the size after removal.
        val movedItem = mediaItems.removeAt(currentIndex)
        // Example: moving index 0 to 5 in [A,B,C] removes A to give [B,C], whose size is 2. min(5,
        // 2) = 2, so the result is [B,C,A].
        mediaItems.add(Math.min(newIndex, mediaItems.size), movedItem)
    }

    override fun setPlayWhenReady(playWhenReady: Boolean) {
        player.setPlayWhenReady(playWhenReady)
    }

    override fun moveMediaItems(fromIndex: Int, toIndex: Int, newIndex: Int) {
        Timber.v("moveMediaItems from $fromIndex to $toIndex to $newIndex")
        player.moveMediaItems(fromIndex, toIndex, newIndex)
        // The removal loop runs from the highest index down, and addFirst prepends each item, so
        // the deque ends up in the block's original order.
        val items = ArrayDeque<MediaItem>()
        // reverse order to make sure removal works properly
        for (i in ((toIndex - fromIndex) - 1) downTo 0) {
            items.addFirst(mediaItems.removeAt(fromIndex + i))
        }
        // Example: fromIndex 1, toIndex 3 and newIndex 0 on [A,B,C,D] take out C and then B,
        // leaving the deque [B,C] and the list [A,D]. min(0, 2) = 0, so the result is [B,C,A,D].
        // The clamp uses the size after the block was removed.
        mediaItems.addAll(Math.min(newIndex, mediaItems.size), items)
    }

    override fun addMediaItem(mediaItem: MediaItem) {
        Timber.v("addMediaItem: ${mediaItem.mediaId} at last index")
        player.addMediaItem(mediaItem)
        mediaItems.add(mediaItem)
    }

    override fun addMediaItems(mediaItems: List<MediaItem>) {
        Timber.v("addMediaItems at last index: ${mediaItems.map { it.mediaId }}")
        player.addMediaItems(mediaItems)
        // The parameter shadows the field, so the mirror must be reached through this; writing
        // mediaItems.addAll would add the list to itself.
        this.mediaItems.addAll(mediaItems)
    }

    override fun seekBack() {
        player.seekBack()
    }

    override fun hasPreviousMediaItem(): Boolean {
        return player.hasPreviousMediaItem()
    }

    override fun increaseDeviceVolume(flags: Int) {
        player.increaseDeviceVolume(flags)
    }

    override fun removeListener(listener: Player.Listener) {
        player.removeListener(listener)
        // MutableList.remove drops only the first matching entry. A listener added twice keeps one
        // entry here and is moved again by replacePlayer.
        listeners.remove(listener)
    }

    override fun getCurrentTracks(): Tracks {
        return player.getCurrentTracks()
    }

    override fun getShuffleModeEnabled(): Boolean {
        return player.getShuffleModeEnabled()
    }

    override fun setPlaylistMetadata(mediaMetadata: MediaMetadata) {
        player.setPlaylistMetadata(mediaMetadata)
    }

    override fun getMaxSeekToPreviousPosition(): Long {
        return player.getMaxSeekToPreviousPosition()
    }

    override fun isPlayingAd(): Boolean {
        return player.isPlayingAd()
    }

    override fun setDeviceVolume(volume: Int) {
        player.setDeviceVolume(volume)
    }

    override fun getCurrentCues(): CueGroup {
        return player.getCurrentCues()
    }

    override fun seekForward() {
        player.seekForward()
    }

    override fun getMediaItemCount(): Int {
        return player.getMediaItemCount()
    }

    override fun seekToDefaultPosition() {
        player.seekToDefaultPosition()
    }

    override fun getNextMediaItemIndex(): Int {
        return player.getNextMediaItemIndex()
    }

    override fun getMediaMetadata(): MediaMetadata {
        return player.getMediaMetadata()
    }

    override fun setDeviceMuted(muted: Boolean) {
        player.setDeviceMuted(muted)
    }

    override fun getSeekBackIncrement(): Long {
        return player.getSeekBackIncrement()
    }

    override fun getPreviousMediaItemIndex(): Int {
        return player.getPreviousMediaItemIndex()
    }

    override fun getSeekForwardIncrement(): Long {
        return player.getSeekForwardIncrement()
    }

    override fun getCurrentTimeline(): Timeline {
        return player.getCurrentTimeline()
    }

    override fun isCurrentMediaItemDynamic(): Boolean {
        return player.isCurrentMediaItemDynamic()
    }

    override fun seekToNext() {
        player.seekToNext()
    }

    override fun getCurrentAdIndexInAdGroup(): Int {
        return player.getCurrentAdIndexInAdGroup()
    }

    override fun getTrackSelectionParameters(): TrackSelectionParameters {
        return player.getTrackSelectionParameters()
    }

    override fun isCommandAvailable(command: Int): Boolean {
        return player.isCommandAvailable(command)
    }

    override fun seekToNextMediaItem() {
        player.seekToNextMediaItem()
    }

    override fun setVideoTextureView(textureView: TextureView?) {
        player.setVideoTextureView(textureView)
    }

    override fun isCurrentMediaItemLive(): Boolean {
        return player.isCurrentMediaItemLive()
    }

    override fun setTrackSelectionParameters(parameters: TrackSelectionParameters) {
        player.setTrackSelectionParameters(parameters)
    }

    override fun getApplicationLooper(): Looper {
        return player.getApplicationLooper()
    }

    override fun getBufferedPercentage(): Int {
        return player.getBufferedPercentage()
    }

    override fun getCurrentLiveOffset(): Long {
        return player.getCurrentLiveOffset()
    }

    override fun release() {
        player.release()
        // Only the mirror is emptied here; the listeners list keeps its entries.
        mediaItems.clear()
    }

    override fun replaceMediaItem(index: Int, mediaItem: MediaItem) {
        Timber.v("replaceMediaItem: ${mediaItem.mediaId} at index: $index")
        player.replaceMediaItem(index, mediaItem)
        // This replaces in place, so the mirror's size and the other items' positions stay the
        // same.
        mediaItems[index] = mediaItem
    }

    override fun getMediaItemAt(index: Int): MediaItem {
        return player.getMediaItemAt(index)
    }

    override fun isPlaying(): Boolean {
        return player.isPlaying()
    }

    override fun seekTo(windowIndex: Int, positionMs: Long) {
        player.seekTo(windowIndex, positionMs)
    }

    override fun isDeviceMuted(): Boolean {
        return player.isDeviceMuted()
    }

    override fun getContentDuration(): Long {
        return player.getContentDuration()
    }

    override fun addListener(listener: Player.Listener) {
        player.addListener(listener)
        // Appends even if the listener is already present, matching the duplicates rule on the
        // field.
        listeners.add(listener)
    }

    override fun play() {
        player.play()
    }

    override fun getAvailableCommands(): Player.Commands {
        return player.getAvailableCommands()
    }

    override fun canAdvertiseSession(): Boolean {
        return player.canAdvertiseSession()
    }

    override fun setPlaybackParameters(playbackParameters: PlaybackParameters) {
        player.setPlaybackParameters(playbackParameters)
    }

    override fun getPlayWhenReady(): Boolean {
        return player.getPlayWhenReady()
    }

    /**
     * Reads the ExoPlayer's analytics collector and casts it to the aliased collector type before
     * passing stopAt on. As a private extension it is reachable only through the public
     * setAnalyticsTimer below.
     */
    private fun ExoPlayer.setAnalyticsTimer(stopAt: Long) {
        (analyticsCollector as MediaAnalyticsCollector).notifySleepTimer(stopAt)
    }

    fun setAnalyticsTimer(stopAt: Long) {
        // Ignored unless the wrapped player is an ExoPlayer. The cast inside throws ClassCastException if
        // getAnalyticsCollector() returns anything other than a MediaAnalyticsCollector.
        if (player is ExoPlayer) {
            (player as ExoPlayer).setAnalyticsTimer(stopAt)
        }
    }

    override fun getPlaybackParameters(): PlaybackParameters {
        return player.getPlaybackParameters()
    }

    override fun setShuffleModeEnabled(shuffleModeEnabled: Boolean) {
        player.setShuffleModeEnabled(shuffleModeEnabled)
    }

    /**
     * No-op when the wrapped player is not an ExoPlayer.
     */
    fun setPauseAtEndOfItemsEnabled(enabled: Boolean) {
        (player as? ExoPlayer)?.setPauseAtEndOfMediaItems(enabled)
    }

    override fun setVolume(volume: Float) {
        player.setVolume(volume)
    }

    override fun getContentPosition(): Long {
        return player.getContentPosition()
    }

    // Moves listeners, settings and the playlist from the current player to the new one
    fun replacePlayer(newPlayer: Player) {
        // Logs the new player and the size of the mirror that is about to be handed over.
        Timber.d("setPlayer $newPlayer ${mediaItems.size}")
        // Listeners leave the old player first, so its clearMediaItems and stop at the end are not
        // reported to them. They join the new player before the settings and playlist are set, so
        // they can observe those changes.
        listeners.forEach {
            player.removeListener(it)
            newPlayer.addListener(it)
        }
        // Exactly these six settings are read from the old player and applied to the new one,
        // while both are still reachable.
        newPlayer.setRepeatMode(player.getRepeatMode())
        newPlayer.setShuffleModeEnabled(player.getShuffleModeEnabled())
        newPlayer.setPlaylistMetadata(player.getPlaylistMetadata())
        newPlayer.setTrackSelectionParameters(player.getTrackSelectionParameters())
        newPlayer.setVolume(player.getVolume())
        newPlayer.setPlayWhenReady(player.getPlayWhenReady())
        // getCurrentPosition is read twice. A negative value such as -1 becomes 0L, and 42000
        // stays 42000 ms.
        val mediaItemProgress = if (player.getCurrentPosition() >= 0L) player.getCurrentPosition() else 0L
        // The mirror list is passed directly. Calling this.setMediaItems instead would clear that same list
        // before copying it, and the new player would get nothing. The new player starts at the
        // current item's index; the value from getCurrentPosition, with negatives clamped to 0L, becomes the start position.
        newPlayer.setMediaItems(mediaItems, player.getCurrentMediaItemIndex(), mediaItemProgress)
        // The new player is prepared while the old one still holds its playlist. Only after that
        // is the old player emptied and stopped.
        newPlayer.prepare()
        // This calls the old player's clearMediaItems() directly, not this.clearMediaItems(), so the mirror survives and keeps
        // matching the playlist just handed over.
        player.clearMediaItems()
        player.stop()
        // From here on every forwarded call and the ExoPlayer checks in setAnalyticsTimer and
        // setPauseAtEndOfItemsEnabled use newPlayer.
        player = newPlayer
        (newPlayer as? ForwardingPlayer)?.play()
    }

    override fun setVideoSurface(surface: Surface?) {
        player.setVideoSurface(surface)
    }

    override fun getDuration(): Long {
        return player.getDuration()
    }

    override fun isLoading(): Boolean {
        return player.isLoading()
    }

    override fun getPlaybackSuppressionReason(): Int {
        return player.getPlaybackSuppressionReason()
    }

    override fun getBufferedPosition(): Long {
        return player.getBufferedPosition()
    }

    override fun clearVideoTextureView(textureView: TextureView?) {
        player.clearVideoTextureView(textureView)
    }

    override fun setDeviceMuted(muted: Boolean, flags: Int) {
        player.setDeviceMuted(muted, flags)
    }

    override fun getVideoSize(): VideoSize {
        return player.getVideoSize()
    }

    override fun getCurrentMediaItemIndex(): Int {
        return player.getCurrentMediaItemIndex()
    }

    override fun getVolume(): Float {
        return player.getVolume()
    }

    override fun clearMediaItems() {
        Timber.v("clearMediaItems")
        // Unlike the direct call in replacePlayer, this path empties the mirror too.
        player.clearMediaItems()
        this.mediaItems.clear()
    }

    override fun getAudioAttributes(): AudioAttributes {
        return player.getAudioAttributes()
    }

    override fun getPlaybackState(): Int {
        return player.getPlaybackState()
    }

    override fun getDeviceInfo(): DeviceInfo {
        return player.getDeviceInfo()
    }

    override fun seekToPrevious() {
        player.seekToPrevious()
    }

    override fun setDeviceVolume(volume: Int, flags: Int) {
        player.setDeviceVolume(volume, flags)
    }

    override fun seekToPreviousMediaItem() {
        player.seekToPreviousMediaItem()
    }

    override fun isCurrentMediaItemSeekable(): Boolean {
        return player.isCurrentMediaItemSeekable()
    }

    /**
     * Each setMediaItems variant refills the mirror with the given list in order. resetPosition,
     * start index and start position only reach the wrapped player.
     */
    override fun setMediaItems(mediaItems: List<MediaItem>, resetPosition: Boolean) {
        Timber.v("setMediaItems: ${mediaItems.map { it.mediaId }}")
        player.setMediaItems(mediaItems, resetPosition)
        this.mediaItems.clear()
        this.mediaItems.addAll(mediaItems)
    }

    override fun getDeviceVolume(): Int {
        return player.getDeviceVolume()
    }

    override fun prepare() {
        player.prepare()
    }

    override fun setAudioAttributes(audioAttributes: AudioAttributes, handleAudioFocus: Boolean) {
        player.setAudioAttributes(audioAttributes, handleAudioFocus)
    }

    override fun setPlaybackSpeed(speed: Float) {
        player.setPlaybackSpeed(speed)
    }

    override fun setMediaItems(mediaItems: List<MediaItem>, startWindowIndex: Int, startPositionMs: Long) {
        Timber.v("setMediaItems: ${mediaItems.map { it.mediaId }}")
        player.setMediaItems(mediaItems, startWindowIndex, startPositionMs)
        this.mediaItems.clear()
        this.mediaItems.addAll(mediaItems)
    }

    override fun increaseDeviceVolume() {
        player.increaseDeviceVolume()
    }

    override fun seekToDefaultPosition(windowIndex: Int) {
        player.seekToDefaultPosition(windowIndex)
    }

    override fun decreaseDeviceVolume() {
        player.decreaseDeviceVolume()
    }

    override fun getContentBufferedPosition(): Long {
        return player.getContentBufferedPosition()
    }

    override fun setRepeatMode(repeatMode: Int) {
        player.setRepeatMode(repeatMode)
    }

    override fun getCurrentPosition(): Long {
        return player.getCurrentPosition()
    }

    override fun decreaseDeviceVolume(flags: Int) {
        player.decreaseDeviceVolume(flags)
    }

    override fun addMediaItems(index: Int, mediaItems: List<MediaItem>) {
        Timber.v("addMediaItems at index $index: ${mediaItems.map { it.mediaId }}")
        player.addMediaItems(index, mediaItems)
        // Inserts at index in the mirror as well, so the items from index onward shift up by the
        // list's size.
        this.mediaItems.addAll(index, mediaItems)
    }

    override fun getRepeatMode(): Int {
        return player.getRepeatMode()
    }

    override fun getTotalBufferedDuration(): Long {
        return player.getTotalBufferedDuration()
    }

    override fun clearVideoSurfaceView(surfaceView: SurfaceView?) {
        player.clearVideoSurfaceView(surfaceView)
    }

    override fun setMediaItem(mediaItem: MediaItem, startPositionMs: Long) {
        Timber.v("setMediaItem: ${mediaItem.mediaId} at position: $startPositionMs")
        player.setMediaItem(mediaItem, startPositionMs)
        mediaItems.clear()
        mediaItems.add(mediaItem)
    }

    override fun replaceMediaItems(fromIndex: Int, toIndex: Int, mediaItems: List<MediaItem>) {
        Timber.v("replaceMediaItems from $fromIndex to $toIndex: ${mediaItems.map { it.mediaId }}")
        player.replaceMediaItems(fromIndex, toIndex, mediaItems)
        // The removed range's end is clamped to the mirror's size. Example: fromIndex 1, toIndex 3
        // and [X] on [A,B,C,D] clear [B,C] to leave [A,D]. The loop then inserts X at 1, giving
        // [A,X,D]; with toIndex 10 the clear would stop at 4.
        this.mediaItems.subList(fromIndex, Math.min(toIndex, this.mediaItems.size)).clear()
        for ((i, mediaItem) in mediaItems.withIndex()) {
            // The old range is removed first, then each new item is inserted starting at fromIndex,
            // so the mirror's size follows the player's.
            this.mediaItems.add(i + fromIndex, mediaItem)
        }
    }

    override fun setMediaItem(mediaItem: MediaItem) {
        Timber.v("setMediaItem: ${mediaItem.mediaId}")
        player.setMediaItem(mediaItem)
        mediaItems.clear()
        mediaItems.add(mediaItem)
    }

    /**
     * stop leaves the mirror alone, so a stopped player's playlist is still handed over by
     * replacePlayer.
     */
    override fun stop() {
        player.stop()
    }

    override fun addMediaItem(index: Int, mediaItem: MediaItem) {
        Timber.v("addMediaItem: ${mediaItem.mediaId} at index: $index")
        player.addMediaItem(index, mediaItem)
        // The mirror receives the item at the same index the player was given, shifting later
        // items up by one.
        mediaItems.add(index, mediaItem)
    }

    override fun setMediaItems(mediaItems: List<MediaItem>) {
        Timber.v("setMediaItems: ${mediaItems.map { it.mediaId }}")
        player.setMediaItems(mediaItems)
        this.mediaItems.clear()
        this.mediaItems.addAll(mediaItems)
    }

    override fun getCurrentManifest(): Any? {
        return player.getCurrentManifest()
    }

    override fun getCurrentPeriodIndex(): Int {
        return player.getCurrentPeriodIndex()
    }

    /**
     * The deprecated window accessors forward to their media item counterparts on the wrapped
     * player instead of to the deprecated methods.
     */
    @Deprecated("Deprecated in Player")
    override fun getCurrentWindowIndex(): Int {
        return player.getCurrentMediaItemIndex()
    }

    @Deprecated("Deprecated in Player")
    override fun getNextWindowIndex(): Int {
        return player.getNextMediaItemIndex()
    }

    @Deprecated("Deprecated in Player")
    override fun getPreviousWindowIndex(): Int {
        return player.getPreviousMediaItemIndex()
    }

    @Deprecated("Deprecated in Player")
    override fun isCurrentWindowDynamic(): Boolean {
        return player.isCurrentMediaItemDynamic()
    }

    @Deprecated("Deprecated in Player")
    override fun isCurrentWindowLive(): Boolean {
        return player.isCurrentMediaItemLive()
    }

    @Deprecated("Deprecated in Player")
    override fun isCurrentWindowSeekable(): Boolean {
        return player.isCurrentMediaItemSeekable()
    }

    /**
     * mute and unmute go straight to the wrapped player; the volume that replacePlayer copies is
     * whatever getVolume reports at that time.
     */
    override fun mute() {
        player.mute()
    }

    override fun unmute() {
        player.unmute()
    }

    override fun clearVideoSurface() {
        player.clearVideoSurface()
    }

    override fun clearVideoSurface(surface: Surface?) {
        player.clearVideoSurface(surface)
    }

    override fun setVideoSurfaceHolder(surfaceHolder: SurfaceHolder?) {
        player.setVideoSurfaceHolder(surfaceHolder)
    }

    override fun clearVideoSurfaceHolder(surfaceHolder: SurfaceHolder?) {
        player.clearVideoSurfaceHolder(surfaceHolder)
    }

    override fun getSurfaceSize(): Size {
        return player.getSurfaceSize()
    }
}

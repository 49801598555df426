/*
 * Plays one fixed audio clip as a post-roll ad through media3's ads pipeline and reports ad
 * progress to the FreeWheel analytics stream. start publishes a single-group AdPlaybackState to
 * the event listener, but only if setPlayer has already supplied a player. The loader then listens
 * to that player's position discontinuities and maps each one to an AdState. stop and release both
 * detach the listener and drop the player and event listener.
 */
package ads.freewheel

import logging.Log2
import android.net.Uri
import androidx.media3.common.AdPlaybackState
import androidx.media3.common.AdViewProvider
import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DataSpec
import androidx.media3.exoplayer.source.ads.AdsLoader
import androidx.media3.exoplayer.source.ads.AdsMediaSource
import ads.freewheel2.AdState
import ads.freewheel2.FreewheelAdAnalyticsManager
import java.io.IOException
import java.util.Arrays

@UnstableApi
class AudioWallAdsLoader : AdsLoader, Player.Listener {

  private var player: Player? = null
  private var adEventListener: AdsLoader.EventListener? = null

  /**
   * With no player set, this returns before registering the event listener, so no ad playback
   * state is ever reported for this source.
   */
  override fun start(adsMediaSource: AdsMediaSource, adTagDataSpec: DataSpec, adsId: Any, adViewProvider: AdViewProvider, eventListener: AdsLoader.EventListener) {
    val player = this.player
    if (player == null) {
      return
    } else {
      player.addListener(this)
    }
    adEventListener = eventListener
    eventListener.onAdPlaybackState(createSingleAdGroupTimeline())
  }

  override fun stop(adsMediaSource: AdsMediaSource, eventListener: AdsLoader.EventListener) {
    player?.removeListener(this)
    this.adEventListener = null
    this.player = null
  }

  override fun setSupportedContentTypes(vararg contentTypes: @C.ContentType Int) {
    Log2.verbose("setSupportedContentTypes: ${Arrays.toString(contentTypes)}")
  }

  override fun release() {
    player?.removeListener(this)
    adEventListener = null
    player = null
  }

  override fun handlePrepareError(adsMediaSource: AdsMediaSource, adGroupIndex: Int, adIndexInAdGroup: Int, exception: IOException) {
    Log2.error(exception, "handlePrepareError")
    // The clip is marked failed, so the player passes it and the content ends.
    adEventListener?.onAdPlaybackState(createSingleAdGroupTimeline().withAdLoadError(adGroupIndex, adIndexInAdGroup))
  }

  override fun handlePrepareComplete(adsMediaSource: AdsMediaSource, adGroupIndex: Int, adIndexInAdGroup: Int) {
    Log2.verbose("$this handlePrepareComplete")
  }

  /**
   * Long.MIN_VALUE equals C.TIME_END_OF_SOURCE, which places the only ad group after the content
   * ends. Group 0 is given one ad, and that ad uses the fixed clip URI.
   */
  private fun createSingleAdGroupTimeline(): AdPlaybackState {
    val times = Long.MIN_VALUE
    return AdPlaybackState("https://cdn.example/player/misc/audio_wall_for_android.mp3", times).withAvailableAdUri(
      0, 0, Uri.parse("https://cdn.example/player/misc/audio_wall_for_android.mp3"))
      .withAdCount(0, 1)
  }

  /**
   * Sets the player that will play the ads.
   *
   * @param player the player instance that will play the ads.
   */
  override fun setPlayer(player: Player?) {
    this.player = player
  }

  override fun onPositionDiscontinuity(oldPosition: Player.PositionInfo, newPosition: Player.PositionInfo, reason: Int) {
    // Failed is chosen only when the position moves from content (old group -1) into ad group 0;
    // every other transition yields Idle. For example, old -1 and new 0 gives Failed, old 0 and
    // new -1 gives Idle, and old -1 and new -1 gives Idle.
    val adStateSubject = if (oldPosition.adGroupIndex == 0 && newPosition.adGroupIndex == -1 || newPosition.adGroupIndex != 0 || oldPosition.adGroupIndex != -1) AdState.Idle else AdState.Failed
    FreewheelAdAnalyticsManager.adEvents.onNext(adStateSubject)
  }

  companion object {
    const val MAX_ADS_PER_POD: Int = 8
  }
}

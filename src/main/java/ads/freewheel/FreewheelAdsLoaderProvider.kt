/*
 * Hands media3 an AdsLoader for each ads configuration and keeps every loader on the same player.
 */
package ads.freewheel

import android.content.Context
import android.net.Uri
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.source.ads.AdsLoader
import app.podcast.ClientConfig

class FreewheelAdsLoaderProvider(private val context: Context,
                                 private val pridarelEnv: ClientConfig,
                                 private val freewheelRepository: FreewheelRepository)
  : AdsLoader.Provider {

  private var adsLoader: AdsLoader? = null
  private var player: Player? = null

  /**
   * The audio wall URI gets a new AudioWallAdsLoader on each call. Every other URI shares one
   * FreewheelAdsLoader, created lazily. In both cases the stored player is applied before
   * returning.
   */
  override fun getAdsLoader(adsConfiguration: MediaItem.AdsConfiguration): AdsLoader {
    if (adsConfiguration.adTagUri == Uri.parse("https://cdn.example/player/misc/audio_wall_for_android.mp3")) {
      val audioWallAdsLoader = AudioWallAdsLoader()
      audioWallAdsLoader.setPlayer(player)
      return audioWallAdsLoader
    }
    var adsLoader = adsLoader
    if (adsLoader == null) {
      adsLoader = FreewheelAdsLoader(context, pridarelEnv, freewheelRepository).also { this.adsLoader = it }
    }
    adsLoader.setPlayer(player)
    return adsLoader
  }

  /**
   * Only the shared FreeWheel loader is updated; audio wall loaders keep the player they were
   * given when created.
   */
  fun setPlayer(newPlayer: Player?) {
    adsLoader?.setPlayer(newPlayer)
    player = newPlayer
  }
}

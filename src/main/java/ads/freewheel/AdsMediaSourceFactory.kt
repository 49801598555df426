/*
 * Builds the player's media sources from each item's MIME type: radio items become cached HLS
 * sources with a retrying load policy, and podcast items become cached progressive sources clipped
 * at a start position taken from the item's extras. Both paths end in wrapWithAds, which returns
 * the plain source unless the item carries an ads configuration and the loader provider set
 * through setAdsLoaderProvider yields a loader. In that case the source is wrapped in an
 * AdsMediaSource. setAdsLoaderProvider therefore has to be called before sources are created, or
 * every item plays without ads.
 */
package ads.freewheel

import android.view.ViewGroup
import androidx.media3.common.AdViewProvider
import androidx.media3.common.MediaItem
import androidx.media3.common.util.Assertions
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DataSpec
import androidx.media3.exoplayer.drm.DrmSessionManagerProvider
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.exoplayer.source.ads.AdsLoader
import androidx.media3.exoplayer.source.ads.AdsMediaSource
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy
import app.seek.ClippingMediaSource
import logging.Log2
import fi.pridarel.syvolix.player.HttpErrorRetryPolicy
import fi.pridarel.syvolix.player.PlayerMediaFactory
import java.util.concurrent.TimeUnit

/**
 * Creates HLS sources for radio items and progressive sources for podcast items, and wraps them
 * in an [AdsMediaSource] when the item has an ads configuration.
 */
class AdsMediaSourceFactory(private val exoPlayerInitHelper: PlayerMediaFactory)
  : MediaSource.Factory {

  /**
   * createMediaSource does not consult these values; it chooses a path from the item's MIME type
   * alone.
   */
  override fun getSupportedTypes() = listOf(0, 2, 4).toIntArray()

  /**
   * The supplied policy is ignored and this is returned so builder-style chaining still works; the
   * HLS path installs its own retry policy instead.
   */
  override fun setLoadErrorHandlingPolicy(loadErrorHandlingPolicy: LoadErrorHandlingPolicy) = this

  /**
   * The DRM provider is likewise discarded; returning this keeps the factory usable in call
   * chains.
   */
  override fun setDrmSessionManagerProvider(drmSessionManagerProvider: DrmSessionManagerProvider)
      : MediaSource.Factory = this

  /**
   * Only the two MIME markers in the companion object are accepted. Any other type, or an item
   * with no local configuration (mimeType null), throws instead of falling back to a default
   * source.
   */
  override fun createMediaSource(mediaItem: MediaItem): MediaSource {
    return when (mediaItem.localConfiguration?.mimeType) {
      AUDIO_RADIO -> createHlsSource(mediaItem)
      AUDIO_PODCAST -> createStartPositionSource(mediaItem)
      else -> throw RuntimeException("unsupported mime type: ${mediaItem.localConfiguration?.mimeType}")
    }
  }

  private fun createHlsSource(mediaItem: MediaItem): MediaSource {
    // HLS segments are read through the shared cache data source factory, and the policy is built
    // with 5.
    val mediaSourceFactory = HlsMediaSource.Factory(exoPlayerInitHelper.cacheDataSourceFactory).apply {
      setLoadErrorHandlingPolicy(HttpErrorRetryPolicy(5))
    }
    val baseMediaSource = mediaSourceFactory.createMediaSource(mediaItem)
    return wrapWithAds(mediaItem, baseMediaSource)
  }

  private fun createStartPositionSource(mediaItem: MediaItem): MediaSource {
    val mediaSourceFactory = ProgressiveMediaSource.Factory(exoPlayerInitHelper.cacheWriteSinkFactory)
    // The value is in milliseconds. Bundle.getLong returns 0 for a missing key, so startPos is
    // null only when the item has no extras at all.
    val startPos = mediaItem.mediaMetadata.extras?.getLong("startPos")
    val baseMediaSource = mediaSourceFactory.createMediaSource(mediaItem)
    // The start position is converted to microseconds before clipping; for example, startPos 1500
    // becomes 1,500,000 µs.
    return wrapWithAds(mediaItem, ClippingMediaSource(baseMediaSource, startPos?.let(TimeUnit.MILLISECONDS::toMicros)))
  }

  /**
   * The unwrapped source is returned, with no error, when the item has no ads configuration or the
   * provider is unset or yields no loader.
   */
  private fun wrapWithAds(mediaItem: MediaItem, mediaSource: MediaSource): MediaSource {
    Assertions.checkNotNull(mediaItem.localConfiguration)
    val localConfiguration: MediaItem.LocalConfiguration? = mediaItem.localConfiguration
    val adsConfiguration = localConfiguration?.adsConfiguration ?: return mediaSource
    val adsLoader: AdsLoader?
    val adViewProvider = adViewProvider
    if (adViewProvider == null) {
      Log2.warn("Playing media without ads. Configure ad support by calling setAdsLoaderProvider and setAdViewProvider.")
      return mediaSource
    }

    val adsId = adsConfiguration.adsId ?: ""

    val loader = adsLoaderProvider?.getAdsLoader(adsConfiguration)
    if (loader == null) {
      adsLoader = null
    } else {
      adsLoader = loader
    }
    if (adsLoader == null) {
      return mediaSource
    }

    // This factory creates the media sources for the ad clips that AdsMediaSource inserts.
    @Suppress("DEPRECATION") val adsMediaSourceFactory = DefaultMediaSourceFactory(exoPlayerInitHelper.context)
    return AdsMediaSource(mediaSource, DataSpec(adsConfiguration.adTagUri), adsId, adsMediaSourceFactory, adsLoader, adViewProvider)
  }

  /**
   * Stays null until setAdsLoaderProvider runs; until then wrapWithAds returns content without
   * ads.
   */
  @UnstableApi
  private var adsLoaderProvider: AdsLoader.Provider? = null
  private val adViewProvider: AdViewProvider? = NoOpAdViewProvider()

  fun setAdsLoaderProvider(adsLoaderProvider: AdsLoader.Provider, adViewProvider: AdViewProvider): MediaSource.Factory {
    this.adsLoaderProvider = adsLoaderProvider
    return this
  }

  /**
   * It returns no view group because the ads here are audio only and need no overlay.
   */
  class NoOpAdViewProvider : AdViewProvider {
    override fun getAdViewGroup(): ViewGroup? = null
  }

  companion object {
    const val ADS_SESSION_LIMIT = 8

    /**
     * These MIME strings are custom markers that createMediaSource matches exactly to pick a
     * source type.
     */
    private const val AUDIO_RADIO = "audio/radio"
    private const val AUDIO_PODCAST = "audio/richie-podcast"
  }
}

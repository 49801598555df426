/*
 * Builds the ExoPlayer stack: a media source factory that wraps PlayerMediaFactory with a
 * Freewheel ads loader, an ExoPlayer set up for music that loads through such a factory, and an
 * AudioLoggerManager that reports on that player. The methods keep no shared state. createPlayer
 * takes a MediaSource.Factory and createAnalyticsReporter takes an ExoPlayer, so the player must
 * exist before its reporter.
 */
package fi.pridarel.syvolix.player

import ads.freewheel.AdsMediaSourceFactory
import ads.freewheel.FreewheelAdsLoaderProvider
import ads.tracking.WorkManagerEventSink
import analytics.player.AudioAnalyticsCollector
import android.content.Context
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.trackselection.AdaptiveTrackSelection
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.work.WorkManager
import app.podcast.ClientConfig
import app.storage.LoginState
import kotlinx.coroutines.CoroutineDispatcher
import media.analytics.AudioLoggerManager
import syvolix.analytics.AnalyticsRepository
import timber.log.Timber

class PlayerProvider {

    fun createMediaSourceFactory(
        syvolixExoPlayerInitHelper: PlayerMediaFactory,
        syvolixAdsLoaderProvider: FreewheelAdsLoaderProvider
    ): MediaSource.Factory {
        // Ads load through the given provider, while NoOpAdViewProvider supplies no ad view.
        return AdsMediaSourceFactory(syvolixExoPlayerInitHelper).setAdsLoaderProvider(
            syvolixAdsLoaderProvider,
            AdsMediaSourceFactory.NoOpAdViewProvider()
        )
    }

    fun createAnalyticsReporter(
        pridarelEnv: ClientConfig,
        analyticsRepository: AnalyticsRepository,
        applicationStateRepository: LoginState,
        context: Context,
        player: ExoPlayer,
        ioDispatcher: CoroutineDispatcher
    ): AudioLoggerManager {
        // Each call builds new EnvironmentProvider and AppStateProvider wrappers and a new
        // WorkManager-backed event sink, while WorkManager.getInstance returns the app-wide
        // instance.
        val environmentProvider = EnvironmentProvider(pridarelEnv)
        val appStateProvider = AppStateProvider(applicationStateRepository)
        val workManager = WorkManager.getInstance(context)
        val workManagerEventSink = WorkManagerEventSink(workManager)
        return AudioLoggerManager(
            analyticsRepository,
            environmentProvider,
            context,
            appStateProvider,
            player,
            workManagerEventSink,
            ioDispatcher
        )
    }

    fun createPlayer(
        context: Context,
        syvolixMediaSourceFactory: MediaSource.Factory
    ): ExoPlayer {
        Timber.d("SyvolixPlayer: ExoPlayer created")
        val trackSelectionFactory = AdaptiveTrackSelection.Factory()
        val renderersFactory = DefaultRenderersFactory(context)
        val trackSelector = DefaultTrackSelector(context, trackSelectionFactory)
        // The audio is marked as music with media usage, and passing true to setAudioAttributes
        // lets ExoPlayer handle audio focus with these attributes.
        val audioAttributes = AudioAttributes.Builder()
            .setContentType(C.AUDIO_CONTENT_TYPE_MUSIC)
            .setUsage(C.USAGE_MEDIA)
            .build()

        return ExoPlayer.Builder(context, renderersFactory)
            .setAudioAttributes(audioAttributes, true)
            .setHandleAudioBecomingNoisy(true)
            .setAnalyticsCollector(AudioAnalyticsCollector())
            .setWakeMode(C.WAKE_MODE_NETWORK)
            .setTrackSelector(trackSelector)
            .setMediaSourceFactory(syvolixMediaSourceFactory)
            .setLoadControl(playerConfig)
            .setSeekBackIncrementMs(SyvolixPlayer.seekIncrementMs())
            .setSeekForwardIncrementMs(SyvolixPlayer.seekIncrementMs())
            .build()
    }
}

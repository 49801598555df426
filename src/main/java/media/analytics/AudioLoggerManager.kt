/*
 * Attaches playback analytics to an ExoPlayer. Construction registers a player listener and
 * launches a coroutine that fetches the logger specification once the network reports
 * availability. On each media item transition, the previous logger and stats listener are
 * detached. A new AudioLoggerAnalytics is then built from the item's metadata and the loaded
 * specification, and registered next to a fresh PlaybackStatsListener. Play and pause changes
 * start or stop the current logger's heartbeat, and release removes the listener, cancels the
 * fetch and detaches the logger.
 */
package media.analytics

import android.content.Context
import android.os.Build
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.analytics.PlaybackStatsListener
import app.logging.logAnalytics
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.retry
import kotlinx.coroutines.flow.takeWhile
import kotlinx.coroutines.launch
import ads.tracking.AnalyticsContext
import ads.tracking.EventSink
import ads.tracking.TrackerProvider
import analytics.player.AudioLoggerAnalytics
import analytics.player.PassthroughKeys
import syvolix.analytics.AnalyticsRepository
import analytics.heartbeat.TrackingConfig
import media.MediaType
import retrofit2.HttpException
import logging.Log2
import java.io.IOException
import java.util.HashMap
import kotlin.coroutines.CoroutineContext

class AudioLoggerManager(
    private val analyticsRepository: AnalyticsRepository,
    private val analyticsDataProvider: TrackerProvider,
    private val context: Context,
    private val isNetworkAvailable: () -> Flow<Boolean>,
    private val exoPlayer: ExoPlayer,
    private val analyticsSender: EventSink,
    private val ioDispatcher: CoroutineDispatcher
) {

    private var currentLogger: AudioLoggerAnalytics? = null
    private var audioListener: PlaybackStatsListener? = null
    /**
     * Written by the fetch coroutine on ioDispatcher and read in player callbacks; createLogger
     * needs it non-null.
     */
    private var specification: TrackingConfig? = null
    /**
     * The SupervisorJob keeps a failed child from cancelling the scope, and release cancels it to
     * stop the fetch.
     */
    private val scope: CoroutineContext = SupervisorJob()
    private val coroutineScope = CoroutineScope(scope + ioDispatcher)

    private val playerListener = object : Player.Listener {
        override fun onMediaItemTransition(
            mediaItem: MediaItem?,
            @Player.MediaItemTransitionReason reason: Int
        ) {
            if (mediaItem == null) return
            // Detaching first stops the previous item's listeners before new ones are added.
            detachLogger()
            try {
                createLogger(mediaItem)
            } catch (e: Throwable) {
                // Any failure, including a specification that has not loaded yet, leaves the item
                // without a logger instead of crashing the callback.
                Log2.logAnalytics(e, "Failed to initialize Logger")
            }
        }

        override fun onIsPlayingChanged(isPlaying: Boolean) {
            super.onIsPlayingChanged(isPlaying)
            if (isPlaying) {
                currentLogger?.startHeartBeat(exoPlayer)
            } else {
                currentLogger?.stopHeartBeat()
            }
        }
    }

    init {
        exoPlayer.addListener(playerListener)
        coroutineScope.launch {
            // False emissions are dropped, and each true emission triggers a fetch until a
            // specification is stored.
            isNetworkAvailable()
                .filter { it }
                // Stops once a specification has been loaded
                .takeWhile { specification == null }
                .map { analyticsRepository.getLoggerSpecification() }
                .retry(3) { e ->
                    if (e is IOException) {
                        // IOException and HttpException each wait 5 seconds and resubscribe to the
                        // network flow, allowing at most 4 attempts in total; any other error
                        // returns false and goes straight to catch, which ends the coroutine.
                        delay(5000)
                        return@retry true
                    }
                    (e is HttpException).also {
                        if (it) {
                            delay(5000)
                        }
                    }
                }
                .catch { e ->
                    Log2.logAnalytics(e, "Failed to get Logger Specification")
                }.collectLatest { spec ->
                    specification = spec
                }
        }
    }

    private fun createLogger(mediaItem: MediaItem) {
        // The !! throws while the specification is still null; the transition handler catches and
        // logs it.
        val analyticsContext = buildLogRecord(mediaItem, specification!!)
        val statsListener = PlaybackStatsListener(false, null)
        audioListener = statsListener
        val logger = AudioLoggerAnalytics(
            analyticsItem = analyticsContext,
            playbackStatsListener = statsListener,
            analyticsDataProvider = analyticsDataProvider,
            currentPlaybackSpeed = exoPlayer.playbackParameters.speed,
            analyticsSender = analyticsSender
        )
        currentLogger = logger

        // Both are added to the player, so the stats listener and the logger receive the same
        // analytics events.
        exoPlayer.addAnalyticsListener(statsListener)
        exoPlayer.addAnalyticsListener(logger)
    }

    fun buildLogRecord(
        mediaItem: MediaItem,
        jsonSpecification: TrackingConfig
    ): AnalyticsContext {

        // Values 3 and 4 are mapped as shown; any other value, including a null mediaType, becomes
        // UNKNOWN.
        val mediaType = when (mediaItem.mediaMetadata.mediaType) {
            3 -> MediaType.AUDIO_PODCAST
            4 -> MediaType.AUDIO_WEBRADIO
            else -> MediaType.UNKNOWN
        }

        val passthroughVars = mediaItem.mediaMetadata.extras?.let {
            // API 33 and above use the typed getSerializable. A missing bundle, missing key or
            // value of another type yields an empty map.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                @Suppress("UNCHECKED_CAST")
                it.getSerializable(
                    PassthroughKeys.passthroughVarsKey,
                    HashMap::class.java
                ) as? HashMap<String, String>
            } else {
                @Suppress("UNCHECKED_CAST", "DEPRECATION")
                it.getSerializable(PassthroughKeys.passthroughVarsKey) as? HashMap<String, String>
            }
        } ?: hashMapOf()

        return AnalyticsContext(
            passThroughVariables = passthroughVars,
            programName = mediaItem.mediaMetadata.title?.toString() ?: "",
            loggerSpec = jsonSpecification,
            mediaType = mediaType,
            mediaId = mediaItem.mediaId
        )
    }

    fun release() {
        exoPlayer.removeListener(playerListener)
        scope.cancel()
        detachLogger()
    }

    /**
     * References are not cleared, so a second call repeats onPlayerRelease and the removals.
     */
    fun detachLogger() {
        currentLogger?.let {
            it.onPlayerRelease(exoPlayer)
            exoPlayer.removeAnalyticsListener(it)
        }
        audioListener?.let {
            exoPlayer.removeAnalyticsListener(it)
        }
    }
}

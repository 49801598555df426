/*
 * Keeps a per-item set of analytics listeners attached to the ExoPlayer, driven by a player-level
 * listener registered in init. On each media item transition, it detaches the previous item's
 * listeners and, for podcast items that are not ads, attaches Firebase, Richie and metadata
 * listeners. The `loggers` list is the shared record of what is attached, so transition handling
 * and release() can undo it. Playback start and stop toggle a three-second heartbeat on a
 * background scope, and queue growth is logged as Firebase events.
 */
package analytics

import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.analytics.AnalyticsListener
import analytics.player.AudioAnalyticsCollector
import analytics.player.AudioAnalyticsListener
import app.analytics.AnalyticsEvent
import app.analytics.FirebaseAnalyticsUseCases
import app.flowutils.tickerFlow
import app.media.isAd
import app.media.isPodcast
import app.player.media.AnalyticsMapper
import app.podcast.ClientConfig
import fi.pridarel.syvolix.player.analytics.RacAnalyticsLogger
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import podcast.analytics.FirebasePodcastAnalyticsListener
import podcast.analytics.RacAnalyticsListener
import podcast.analytics.RichieAnalyticsListener
import java.util.concurrent.TimeUnit

class SyvolixAnalyticsManager(
    private val pridarelEnv: ClientConfig,
    private val firebaseAnalyticsUseCases: FirebaseAnalyticsUseCases,
    val exoPlayer: ExoPlayer,
    val mainDispatcher: CoroutineDispatcher,
    private val richieAnalyticsLoggers: RichieAnalyticsLogger,
    private val racAnalyticsLogger: RacAnalyticsLogger,
    private val analyticsEventMapper: AnalyticsMapper,
) {
    /**
     * Each add* method pairs an entry here with addAnalyticsListener, so this list mirrors exactly
     * the per-item listeners currently on the player.
     */
    val loggers = mutableListOf<AudioAnalyticsListener>()

    private val job = Job()
    /**
     * Coroutines that RacAnalyticsListener starts in this scope are also cancelled whenever
     * stopHeartbeat runs.
     */
    private val scope = CoroutineScope(job + Dispatchers.Default)

    private val playerListener = object : AnalyticsListener {
        override fun onMediaItemTransition(
            eventTime: AnalyticsListener.EventTime,
            mediaItem: MediaItem?,
            reason: Int,
        ) {
            // This runs on every transition, so after a move to a null, ad or non-podcast item, no
            // per-item listeners remain.
            loggers.forEach { logger ->
                logger.onPlayerRelease(exoPlayer)
                exoPlayer.removeAnalyticsListener(logger)
            }
            loggers.clear()
            // The `== true` check treats a null item as not a podcast.
            if (mediaItem?.isPodcast() == true && mediaItem.isAd().not()) {
                addFirebaseLogger(mediaItem)
                addRichieLogger(mediaItem)
                addMetadataLogger(mediaItem)
            }
        }

        override fun onIsPlayingChanged(eventTime: AnalyticsListener.EventTime, isPlaying: Boolean) {
            if (isPlaying) {
                startHeartbeat()
            } else {
                stopHeartbeat()
            }
        }
    }

    init {
        exoPlayer.addAnalyticsListener(playerListener)
    }

    private fun addFirebaseLogger(mediaItem: MediaItem?) {
        // A null item returns before anything is added to `loggers` or the player.
        val listener = mediaItem?.let { FirebasePodcastAnalyticsListener(firebaseAnalyticsUseCases, it) } ?: return
        loggers.add(listener)
        exoPlayer.addAnalyticsListener(listener)
    }

    private fun addMetadataLogger(mediaItem: MediaItem?) {
        // If the item is null, or the mapper yields no data, nothing is registered.
        val audioData = mediaItem?.let { analyticsEventMapper.toAnalyticsData(it.mediaMetadata) } ?: return
        val listener = RacAnalyticsListener(audioData, racAnalyticsLogger, analyticsEventMapper, scope)
        loggers.add(listener)
        exoPlayer.addAnalyticsListener(listener)
    }

    private fun addRichieLogger(mediaItem: MediaItem?) {
        val listener = mediaItem?.let {
            RichieAnalyticsListener(
                richieAnalyticsLogger = richieAnalyticsLoggers,
                mediaItem = it,
            )
        } ?: return
        loggers.add(listener)
        exoPlayer.addAnalyticsListener(listener)
    }

    /**
     * The heartbeat stops first, then item listeners are released, and finally playerListener is
     * removed so no later transition can re-create loggers.
     */
    fun release() {
        stopHeartbeat()
        loggers.forEach { analyticsListener ->
            analyticsListener.onPlayerRelease(exoPlayer)
            exoPlayer.removeAnalyticsListener(analyticsListener)
        }
        loggers.clear()
        exoPlayer.removeAnalyticsListener(playerListener)
    }

    fun reportQueueChanges(previousList: List<MediaItem>, currentList: List<MediaItem>, currentIndex: Int) {
        // Equal sizes skip reporting even if items were swapped. The set difference depends on
        // MediaItem equality.
        if (previousList.size == currentList.size) return

        val modifiedQueue = currentList.toSet() - previousList.toSet()
        // Items carrying a tag in their local configuration are not reported
        modifiedQueue.filterNot { it.localConfiguration?.tag != null }.forEach {
            val event =
                if (currentIndex + 1 == currentList.indexOf(it)) {
                    AnalyticsEvent.PODCAST_ADD_TO_NEXT
                } else {
                    AnalyticsEvent.PODCAST_ADD_TO_QUEUE
                }
            firebaseAnalyticsUseCases.logEvent(event, it)
        }
    }

    fun startHeartbeat() {
        // Every 3 seconds notify the player's analytics collector on the main dispatcher
        tickerFlow(3, TimeUnit.SECONDS).onEach {
            // Player access is switched to mainDispatcher because ExoPlayer expects calls on its
            // application thread.
            withContext(mainDispatcher) {
                // If the collector is not an AudioAnalyticsCollector, the tick does nothing.
                val player = exoPlayer.analyticsCollector as? AudioAnalyticsCollector
                player?.notifyPlaybackStateChanged()
            }
        }.launchIn(scope)
    }

    fun stopHeartbeat() {
        // Only the children are cancelled, so `job` stays active and a later startHeartbeat can
        // launch again.
        job.cancelChildren()
    }
}

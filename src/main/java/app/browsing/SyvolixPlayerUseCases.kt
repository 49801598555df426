package app.browsing

import Eh.a_2
import androidx.media3.session.b_2
import app.browsing2.SyvolixHistoryRepository
import app.content.model.MediaItemRequest
import app.content.model.toMediaItemRequest
import app.coroutines.suspendRunCatching
import app.logging.logCrashlytics
import app.offline.OfflineRepository
import app.opal.OpalApiRepository
import app.playback.PlaybackDataStore
import app.player.media.MediaItemFactory
import app.podcast.PodcastEpisode
import app.seek.SeekCommands
import fi.pridarel.syvolix.player.RichieRepository
import i2.G_2
import kotlinx.coroutines.flow.first
import video.player.MccRepository

internal class SyvolixPlayerUseCases(
    private val richieRepository: RichieRepository,
    private val syvolixHistoryRepository: SyvolixHistoryRepository,
    private val opalApiRepository: OpalApiRepository,
    private val playbackItemMapper: MediaItemFactory,
    private val mccRepository: MccRepository,
    private val syvolixDataStore: PlaybackDataStore,
    private val offlineRepository: OfflineRepository,
    private val cache: PlaybackCache,
) : PlayerUseCases {

    /**
     * Failures from either branch reach the caller as exceptions rather than as null.
     */
    override suspend fun fetchPlayerContent(mediaItemRequest: MediaItemRequest): G_2? {
        logCrashlytics(a_2.a, "Fetching player content")
        return if (mediaItemRequest.isRadio) {
            getRadioPlaybackItem(mediaItemRequest.mediaId)
        } else {
            getPodcastMediaItem(mediaItemRequest)
        }
    }

    override suspend fun getPlayerSpeedAndCommands(
        id: String,
        type: Int,
        playingAd: Boolean,
    ): Pair<Float, List<b_2>> {
        // For type 4, or while an ad plays, speed is pinned to 1 and no seek buttons are offered,
        // whatever speed is stored.
        return if (type == 4 || playingAd) {
            Pair(1f, emptyList())
        } else {
            Pair(
                syvolixDataStore.getStoredPlaybackSpeed().first() ?: 1f,
                SeekCommands.buttons,
            )
        }
    }

    private suspend fun getRadioPlaybackItem(id: String): G_2? {
        return suspendRunCatching {
            val channel = opalApiRepository.getChannel(id)
            val item = mccRepository.getPlayerItem("${channel.attributes.mxmlc_id}")
            logCrashlytics(a_2.a, "Fetched radio player content")
            playbackItemMapper.createRadioItem(item, channel)
        }.onFailure {
            logCrashlytics(a_2.a, "Failed to fetch radio player content")
        }.getOrThrow()
    }

    private suspend fun getOfflineItem(id: String): PodcastEpisode? {
        return offlineRepository.getOfflinePodcastEpisode(id)
    }

    override suspend fun getInitialState(): G_2? {
        val storedState = syvolixDataStore.getStoredPlaybackStatus()
        // With no stored status, nothing is fetched and null is returned.
        return storedState?.let {
            fetchPlayerContent(it.toMediaItemRequest())
        }
    }

    override suspend fun getInitialQueueState(): List<G_2> {
        val items = cache.getCachedItems()
        if (items.isEmpty()) return emptyList()
        // Every cached item is requested with type 3 and no playlist, whatever it had when cached.
        val playlist = items.map { MediaItemRequest(mediaId = it.mediaId, type = 3, playlist = null) }
        return getMediaItems(playlist)
    }

    private suspend fun getPodcastItemFromRichie(mediaItemRequest: MediaItemRequest): G_2 {
        // The same token is used to fetch the episode and is passed into the created media item.
        val token = richieRepository.getTokenBlocking()
        val episode = richieRepository.fetchPodcastEpisode(mediaItemRequest.mediaId, token)
        val position = getPlaybackPosition(mediaItemRequest.mediaId)
        return playbackItemMapper.createPodcastMediaItemForToken(
            item = episode,
            token = token,
            position = position,
            playlist = mediaItemRequest.playlist,
        )
    }

    private suspend fun getMediaItems(playlist: List<MediaItemRequest>): List<G_2> {
        return buildList {
            // Requests run one after another in playlist order. A null result is skipped, but an
            // exception from any item aborts the whole list.
            playlist.forEach { mediaItemRequest ->
                fetchPlayerContent(mediaItemRequest)?.let { add(it) }
            }
        }
    }

    private suspend fun getOfflinePlaybackItem(mediaItemRequest: MediaItemRequest): G_2 {
        val episode = getOfflineItem(mediaItemRequest.mediaId)
        return playbackItemMapper.createPodcastMediaItemWithPlaylist(
            item = episode!!,
            position = getPlaybackPosition(mediaItemRequest.mediaId),
            playlist = mediaItemRequest.playlist,
        )
    }

    private suspend fun getPodcastMediaItem(mediaItemRequest: MediaItemRequest): G_2? {
        return suspendRunCatching {
            getPodcastItemFromRichie(
                mediaItemRequest,
            ).also {
                logCrashlytics(a_2.a, "Fetched podcast player content")
            }
        }.getOrElse { richieError ->
            a_2.a.c(richieError, "Failed to get podcast item from Richie")
            logCrashlytics(a_2.a, "Failed to fetch podcast player content")
            runCatching {
                getOfflinePlaybackItem(mediaItemRequest).also {
                    logCrashlytics(a_2.a, "Fetched offline podcast player content")
                }
            }.getOrElse {
                a_2.a.c(it, "Failed to get offline podcast item")
                logCrashlytics(a_2.a, "Failed to fetch offline podcast player content")
                // When the offline fallback also fails, the original Richie failure is rethrown
                throw richieError
            }
        }
    }

    private suspend fun getPlaybackPosition(id: String): Long {
        return syvolixHistoryRepository.getHistoryPosition(id)
    }
}

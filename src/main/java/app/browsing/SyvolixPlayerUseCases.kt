/*
 * Turns player requests into media items, sending radio requests down one path and podcast
 * requests down another. Podcast requests try the Richie source first and fall back to the offline
 * store, with the start position read from history. At startup the same lookup restores the last
 * stored item and rebuilds the cached queue. Playback speed and seek buttons come from the data
 * store unless an ad is playing or the type is 4.
 */
package app.browsing

import timber.log.Timber
import androidx.media3.session.CommandButton
import app.browsing2.SyvolixHistoryRepository
import app.content.model.MediaItemRequest
import app.content.model.toMediaItemRequest
import app.flowutils.suspendRunCatching
import app.logging.logCrashlytics
import app.offline.OfflineRepository
import app.opal.OpalApiRepository
import app.playback.PlaybackDataStore
import app.player.media.MediaItemFactory
import app.podcast.PodcastEpisode
import app.seek.SeekCommands
import fi.pridarel.syvolix.player.RichieRepository
import androidx.media3.common.MediaItem
import kotlinx.coroutines.flow.first
import logging.Log2
import video.player.MccRepository

internal class SyvolixPlayerUseCases(
    private val richieRepository: RichieRepository,
    private val syvolixHistoryRepository: SyvolixHistoryRepository,
    private val opalApiRepository: OpalApiRepository,
    private val playbackItemMapper: MediaItemFactory,
    private val mccRepository: MccRepository,
    private val syvolixDataStore: PlaybackDataStore,
    private val offlineRepository: OfflineRepository,
    private val cache: QueueCache,
) : PlayerUseCases {

    /**
     * Both branches either return an item or throw, so a failed fetch reaches the caller as an
     * exception, not as null.
     */
    override suspend fun fetchPlayerContent(mediaItemRequest: MediaItemRequest): MediaItem? {
        Log2.logCrashlytics("Fetching player content")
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
    ): Pair<Float, List<CommandButton>> {
        // For example, type 4 or playingAd true gives speed 1f and no buttons; any other type
        // reads the stored speed and adds the seek buttons.
        return if (type == 4 || playingAd) {
            Pair(1f, emptyList())
        } else {
            Pair(
                syvolixDataStore.storedPlaybackSpeed.first(),
                SeekCommands.buttons,
            )
        }
    }

    private suspend fun getRadioPlaybackItem(id: String): MediaItem? {
        return suspendRunCatching {
            val channel = opalApiRepository.getChannel(id)
            // The channel must be fetched first, because its mxmlc_id attribute is the key for the
            // player item lookup.
            val item = mccRepository.getPlayerItem("${channel.attributes.mxmlc_id}")
            Log2.logCrashlytics("Fetched radio player content")
            playbackItemMapper.createRadioItem(item, channel)
        }.onFailure {
            Log2.logCrashlytics("Failed to fetch radio player content")
        }.getOrThrow()
    }

    private suspend fun getOfflineItem(id: String): PodcastEpisode? {
        return offlineRepository.getOfflinePodcastEpisode(id)
    }

    override suspend fun getInitialState(): MediaItem? {
        val storedState = syvolixDataStore.getStoredPlaybackStatus()
        // With no stored status this returns null and makes no network call.
        return storedState?.let {
            fetchPlayerContent(it.toMediaItemRequest())
        }
    }

    override suspend fun getInitialQueueState(): List<MediaItem> {
        val items = cache.getCachedItems()
        if (items.isEmpty()) return emptyList()
        // Each cached entry is rebuilt as a request with mediaType 3 and no playlist, in cache
        // order.
        val playlist = items.map { MediaItemRequest(mediaId = it.mediaId, mediaType = 3, playlist = null) }
        // Requests are resolved one by one, so a single thrown failure aborts the whole queue
        // rather than skipping that item.
        return getMediaItems(playlist)
    }

    private suspend fun getPodcastItemFromRichie(mediaItemRequest: MediaItemRequest): MediaItem {
        // The same token is used both to look up the episode and to build the item.
        val token = richieRepository.getTokenBlocking()
        val episode = richieRepository.getRichiePodcastEpisodeSuspend(mediaItemRequest.mediaId, token)
        val position = getPlaybackPosition(mediaItemRequest.mediaId)
        return playbackItemMapper.createPodcastMediaItemForToken(
            podcastEpisode = episode,
            token = token,
            startPos = position,
            playlist = mediaItemRequest.playlist,
        )
    }

    private suspend fun getMediaItems(playlist: List<MediaItemRequest>): List<MediaItem> {
        return buildList {
            playlist.forEach { mediaItemRequest ->
                fetchPlayerContent(mediaItemRequest)?.let { add(it) }
            }
        }
    }

    private suspend fun getOfflinePlaybackItem(mediaItemRequest: MediaItemRequest): MediaItem {
        // If no offline episode exists, the !! below throws, and the caller's runCatching treats
        // that as a failed fallback.
        val episode = getOfflineItem(mediaItemRequest.mediaId)
        return playbackItemMapper.createPodcastMediaItemWithPlaylist(
            podcastEpisode = episode!!,
            startPos = getPlaybackPosition(mediaItemRequest.mediaId),
            playlist = mediaItemRequest.playlist,
        )
    }

    private suspend fun getPodcastMediaItem(mediaItemRequest: MediaItemRequest): MediaItem? {
        return suspendRunCatching {
            getPodcastItemFromRichie(
                mediaItemRequest,
            ).also {
                Log2.logCrashlytics("Fetched podcast player content")
            }
        }.getOrElse { richieError ->
            Timber.e(richieError, "Failed to get podcast item from Richie")
            Log2.logCrashlytics("Failed to fetch podcast player content")
            // The offline store is tried only after the Richie attempt has failed.
            runCatching {
                getOfflinePlaybackItem(mediaItemRequest).also {
                    Log2.logCrashlytics("Fetched offline podcast player content")
                }
            }.getOrElse {
                Timber.e(it, "Failed to get offline podcast item")
                Log2.logCrashlytics("Failed to fetch offline podcast player content")
                // When the offline fallback also fails, the original Richie failure is rethrown
                throw richieError
            }
        }
    }

    /**
     * The saved history position for this id becomes the start position of the built item.
     */
    private suspend fun getPlaybackPosition(id: String): Long {
        return syvolixHistoryRepository.getHistoryPosition(id)
    }
}

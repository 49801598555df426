/*
 * Finds what plays after the current episode or radio channel, choosing the source from a playlist
 * filter: the episode's own series, followed podcasts, bookmarked episodes or downloads.
 * get(context, limit) returns a list of candidates for a given context. get(mediaId) reads the
 * stored playlist type and turns the first candidate into a single request; an id that parses as
 * an integer is treated as a radio channel. onMediaItemChanged records the filter carried in a
 * media item's tag as a context in the same data store that observeContext exposes.
 */
package app.browsing

import app.bookmark.BookmarkRepository
import app.bookmark.BookmarkType
import app.browsing2.ListingOrderRepository
import app.browsing2.SortOrder
import app.content.model.EpisodeFilter
import app.content.model.MediaItemRequest
import app.content.model.NextInSequenceContext
import app.content.model.NextInSequenceItem
import app.offline.OfflineRepository
import app.offline.toMediaItem
import app.opal.OpalApiRepository
import app.playback.PlaybackDataStore
import kotlinx.coroutines.flow.Flow
import fi.telbetra.network.opal.domain.OpalPodcastEpisode
import androidx.media3.common.MediaItem
import kotlin.text.toIntOrNull

/**
 * A facade to fetch data of what is next in the episode sequence
 *
 * And using context info decide from where the results should come
 */
class NextInSequence(
    private val syvolixDataStore: PlaybackDataStore,
    private val bookmarkRepository: BookmarkRepository,
    private val offlineRepository: OfflineRepository,
    private val opalApiRepository: OpalApiRepository,
    private val listingOrderRepository: ListingOrderRepository
) {
    /**
     * Fetches only the one episode by id; the non-null assertion throws when the API returns
     * nothing for that id.
     */
    private suspend fun getCurrentOpalEpisode(id: String): OpalPodcastEpisode = opalApiRepository.getPodcastEpisodesLimited(setOf(id), 1).firstOrNull()!!

    private suspend fun getNextEpisodes(
        episode: OpalPodcastEpisode,
        limit: Int
    ): List<NextInSequenceItem> {
        val podcastId = episode.attributes.podcast_id
        val currentEpisodePublicationDate = episode.attributes.publication_date

        // The series' saved sort order and the current episode's publication date set where the
        // listing continues, so the next items follow the order the series listing uses.
        val order = listingOrderRepository.getCurrentSortOrder(podcastId)
        val episodes = opalApiRepository.getPodcastEpisodesForSeries(
            setOf(podcastId),
            order.queryParameterValue,
            currentEpisodePublicationDate,
            limit + 1, // "+1" needed as the current episode
            episode.attributes.clip
        )

        // The current episode is expected in the response, which is why one extra item was
        // requested; if it is absent, up to limit + 1 items come back.
        return episodes.filterNot { it.id == episode.id }.map {
            NextInSequenceItem(it, EpisodeFilter.NONE)
        }
    }

    private suspend fun getNextFavoriteEpisodes(
        id: String,
        limit: Int
    ): List<NextInSequenceItem> {
        val episodeBookmarks =
            bookmarkRepository.getBookmarksByTypes(listOf(BookmarkType.PODCAST_EPISODE))
        val ids = episodeBookmarks.map { it.contentId }

        // indexOfLast means a twice-bookmarked episode continues after its later bookmark; when
        // the episode has no bookmark at all, every bookmarked episode becomes a candidate.
        val currentEpisodeIndex = ids.indexOfLast { it == id }
        // Example: bookmark ids [a, b, c] with current b give index 1 and subList(2, 3) = [c];
        // toSet keeps that order while dropping duplicate ids.
        val nextIds = if (currentEpisodeIndex == -1) {
            // Hmm, can't find the current episode bookmark
            ids.toList()
        } else {
            ids.subList(currentEpisodeIndex + 1, ids.size)
        }.toSet()

        if (nextIds.isEmpty()) {
            return emptyList()
        }

        // Results are keyed by id and read back in bookmark order, so the API's response order
        // does not matter and ids it doesn't return are skipped before take(limit) is applied.
        val result = opalApiRepository.getPodcastEpisodes(nextIds).associateBy { it.id }
        val list = nextIds.mapNotNull { episodeId -> result[episodeId] }.take(limit)
            .map {
                NextInSequenceItem(it, EpisodeFilter.FAVORITE_EPISODES)
            }
        return list
    }

    private suspend fun getNextNewEpisodes(
        currentEpisode: OpalPodcastEpisode,
        limit: Int
    ): List<NextInSequenceItem> {
        // Ids of followed podcasts feed one newest-first query across all of them, with clips not
        // filtered out because isClip is null.
        val ids = bookmarkRepository.getBookmarksByTypes(listOf(BookmarkType.PODCAST))
            .map { it.contentId }
            .toSet()

        val episodes = opalApiRepository.getPodcastEpisodesForSeries(
            ids,
            orderDirection = "desc",
            publicationDate = currentEpisode.attributes.publication_date,
            limit = limit + 1, // "+1" needed as the current episode
            isClip = null,
        )
        return episodes.filterNot { it.id == currentEpisode.id }.map {
            NextInSequenceItem(it, EpisodeFilter.NEW_EPISODES)
        }
    }

    private fun getDownloadedEpisodes(episodeId: String): List<NextInSequenceItem> {
        // If episodeId is not a download key, indexOf gives -1 and drop(0) keeps every download.
        // Example: keys [x, y, z] with current y give index 1, then drop(2) leaves [z]. The limit
        // is not applied here.
        return offlineRepository.downloads.keys.indexOf(episodeId).let { index ->
            offlineRepository.downloads.toList().drop(index + 1)
        }.mapNotNull { entry -> entry.second.toMediaItem() }
            .map { NextInSequenceItem(it, EpisodeFilter.DOWNLOADED) }
    }

    /**
     * Return all possible next items
     *
     * @return A list of candidates for the next item to be played
     */
    suspend fun get(
        context: NextInSequenceContext,
        limit: Int = 10
    ): List<NextInSequenceItem> {
        return when (context.filter) {
            EpisodeFilter.NEW_EPISODES -> getNextNewEpisodes(
                getCurrentOpalEpisode(context.id), limit
            )

            EpisodeFilter.FAVORITE_EPISODES -> getNextFavoriteEpisodes(context.id, limit)
            EpisodeFilter.NONE -> getNextEpisodes(getCurrentOpalEpisode(context.id), limit)
            EpisodeFilter.DOWNLOADED -> getDownloadedEpisodes(context.id)
        }
    }

    /**
     * Get next in some sequence
     *
     * @param mediaId Either an episode id or a channel id
     *
     * @return The next item to be played, or null at the end of the sequence
     */
    suspend fun get(mediaId: String): MediaItemRequest? {
        // Item to next in queue
        return if (mediaId.toIntOrNull() == null) {
            // Without a stored playlist type, the plain series sequence is used.
            val filter = syvolixDataStore.getCurrentPlaylistType() ?: EpisodeFilter.NONE
            val list = when (filter) {
                EpisodeFilter.NEW_EPISODES -> getNextNewEpisodes(
                    getCurrentOpalEpisode(mediaId), 1
                )

                EpisodeFilter.FAVORITE_EPISODES -> getNextFavoriteEpisodes(mediaId, 1)
                EpisodeFilter.NONE -> getNextEpisodes(getCurrentOpalEpisode(mediaId), 1)
                EpisodeFilter.DOWNLOADED -> getDownloadedEpisodes(mediaId)
            }
            // An empty candidate list returns null from the whole method, ending the sequence;
            // episodes are requested as media type 3 and channels as type 4.
            MediaItemRequest(
                mediaId = (list.firstOrNull() ?: return null).id,
                mediaType = 3,
                playlist = filter
            )
        } else {
            // Next radio channel
            val id = getNextRadioChannel(mediaId, SortOrder.Asc)
            MediaItemRequest(
                mediaId = id,
                mediaType = 4,
                playlist = null
            )
        }
    }

    fun observeContext(): Flow<NextInSequenceContext?> {
        return syvolixDataStore.playlistContextFlow
    }

    /**
     * Get next radio channel
     *
     * @param currentChannelId The current channel id
     */
    suspend fun getNextRadioChannel(
        currentChannelId: String,
        orderDirection: SortOrder
    ): String {
        // Get the next channel from API
        val orderedChannels = opalApiRepository.getChannels("radio").data
        // Channels wrap around: with [A, B, C], ascending from C gives A and descending from A
        // gives C. last() and first() throw on an empty channel list.
        val idx = orderedChannels.indexOfFirst { it.id == currentChannelId }

        return if (orderDirection == SortOrder.Asc) {
            if (currentChannelId == orderedChannels.last().id) {
                // Reached the end, use first entry
                orderedChannels.first()
            } else {
                // An unknown channel id gives idx -1 here, so ascending falls back to the first
                // channel.
                orderedChannels[idx + 1]
            }
        } else {
            if (currentChannelId == orderedChannels.first().id) {
                // Reached the end, use last entry
                orderedChannels.last()
            } else {
                orderedChannels[idx - 1]
            }
        }.id
    }

    suspend fun onMediaItemChanged(mediaItem: MediaItem) {
        val episodeFilter = try {
            // A null tag, a tag that is not a String or a name that is not an EpisodeFilter
            // constant all throw; the catch turns that into null and the method returns without
            // storing anything.
            EpisodeFilter.valueOf(mediaItem.localConfiguration?.tag as String)
        } catch (t: Throwable) {
            null
        } ?: return

        // The media item's id becomes the context id, so later lookups continue from this item
        // under the filter taken from its tag.
        val context = NextInSequenceContext(
            id = mediaItem.mediaId,
            filter = episodeFilter
        )
        syvolixDataStore.storeNextInSequenceContext(context)
    }
}

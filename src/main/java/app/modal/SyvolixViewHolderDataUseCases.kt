/*
 * Overlays per-user state onto browse rows: bookmarks, watch history, downloaded episodes, current
 * player state and the queue debug flag. enrichPagingData and enrichItems combine the same five
 * flows and, on every emission of any of them, build a fresh mapping function with createEnricher
 * and re-run it over the whole paging data or list. createEnricher picks a per-type helper that
 * returns a copy of the row with the user fields filled in, and returns any other row type
 * unchanged. enrichState routes a ContentState to the matching path. enrichErrorState adds offline
 * availability to network errors.
 */
package app.modal

import androidx.paging.PagingData
import androidx.paging.map
import app.bookmark.BookmarkRepository
import app.browsing.component.ContentState
import app.browsing.row.CapiSeriesHeaderViewholderData as CapiSeriesHeaderData
import app.browsing.row.CapiSingleRowItem
import app.browsing.row.TeaserViewHolderData
import app.browsing2.SyvolixHistoryRepository
import debug.DebugDataStore
import app.episode.DownloadState
import app.episode.toDownloadStatus
import app.library.FavoritesItem
import app.library.HistoryContent
import app.offline.OfflineItem
import app.offline.OfflineRepository
import browsing.PagingDataEnricher
import viewholder.ListItem as PridarelViewHolderData
import fi.pridarel.syvolix.player.SyvolixPlayerStateProvider
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.take
import modal.PlaybackState

/**
 * Implements PagingDataEnricher. The repositories and providers are only read, through their flows
 * and the player state, and never written.
 */
class SyvolixViewHolderDataUseCases(
    private val syvolixHistoryRepository: SyvolixHistoryRepository,
    private val favoritesRepository: BookmarkRepository,
    private val offlineRepository: OfflineRepository,
    private val syvolixPlayerStateProvider: SyvolixPlayerStateProvider,
    private val debugDataStore: DebugDataStore,
) : PagingDataEnricher {

    /**
     * combine emits nothing until all five sources have emitted at least once, so rows appear only
     * after bookmarks, history, downloads, player state and the queue flag are all known.
     * Bookmarks and history pass through distinctUntilChanged, so a re-sent equal list causes no
     * re-emission; the other three sources are not deduplicated.
     */
    override fun enrichPagingData(
        pagingData: PagingData<PridarelViewHolderData>,
        pageId: String?,
        containerLabel: String?,
    ): Flow<PagingData<PridarelViewHolderData>> =
        combine(
            favoritesRepository.observeBookmarks().distinctUntilChanged(),
            syvolixHistoryRepository.getHistoryFlow().distinctUntilChanged(),
            offlineRepository.episodesFlow,
            syvolixPlayerStateProvider.getState(),
            debugDataStore.isQueueEnabled,
        ) { favorites, contentHistory, offlineItems, playerState, queueEnabled ->
            val enricher =
                createEnricher(
                    favorites = favorites,
                    contentHistory = contentHistory,
                    offlineItems = offlineItems,
                    playerState = playerState,
                    queueEnabled = queueEnabled,
                )
            // The same input pagingData is mapped again on each emission, so every emission
            // reflects the newest combined state rather than layering on an earlier result.
            pagingData.map { dataItem -> enricher(dataItem) }
        }

    /**
     * Network errors are enriched with offline availability. Every other non-content state is
     * emitted once, unchanged.
     */
    override fun enrichState(state: ContentState): Flow<ContentState> =
        when (state) {
            is ContentState.Content.ListContent ->
                enrichItems(state.data).map { enriched -> ContentState.Content.ListContent(enriched) }
            is ContentState.Content.PagingContent ->
                enrichPagingData(state.data).map { enriched -> ContentState.Content.PagingContent(enriched) }
            is ContentState.Availability.Network -> enrichErrorState(state)
            else -> flowOf(state)
        }

    /**
     * Works the same way as enrichPagingData, but over a plain list. The result is a new list on
     * each emission, and the input list is left unchanged.
     */
    override fun enrichItems(list: List<PridarelViewHolderData>): Flow<List<PridarelViewHolderData>> =
        combine(
            favoritesRepository.observeBookmarks().distinctUntilChanged(),
            syvolixHistoryRepository.getHistoryFlow().distinctUntilChanged(),
            offlineRepository.episodesFlow,
            syvolixPlayerStateProvider.getState(),
            debugDataStore.isQueueEnabled,
        ) { favorites, contentHistory, offlineItems, playerState, queueEnabled ->
            val enricher =
                createEnricher(
                    favorites = favorites,
                    contentHistory = contentHistory,
                    offlineItems = offlineItems,
                    playerState = playerState,
                    queueEnabled = queueEnabled,
                )
            // List.map keeps the order and the size of the input.
            list.map { enricher(it) }
        }

    /**
     * The returned lambda captures one snapshot of the five values. A new lambda is built per
     * combined emission, so a row is never enriched with a mix of old and new state.
     */
    private fun createEnricher(
        favorites: List<FavoritesItem>,
        contentHistory: List<HistoryContent>,
        offlineItems: List<OfflineItem>,
        playerState: SyvolixPlayerStateProvider.State,
        queueEnabled: Boolean,
    ): (PridarelViewHolderData) -> PridarelViewHolderData = { vhData ->
        when (vhData) {
            is CapiSeriesHeaderData -> setFavoriteFlag(vhData, favorites)
            is CapiSingleRowItem -> enrichPlayable(vhData, favorites, contentHistory, offlineItems, playerState, queueEnabled)
            is TeaserViewHolderData -> enrichPlaybackState(vhData, contentHistory, playerState)
            else -> vhData
        }
    }

    private fun setFavoriteFlag(vhData: CapiSeriesHeaderData, favorites: List<FavoritesItem>): CapiSeriesHeaderData {
        // find returns the first bookmark whose contentId matches.
        val favorite = favorites.find { it.contentId == vhData.contentId }
        // Only isFavorite is set. Series headers get no bookmark id, history or download data.
        return vhData.copy(isFavorite = favorite != null)
    }

    private fun enrichPlayable(
        vhData: CapiSingleRowItem,
        favorites: List<FavoritesItem>,
        contentHistory: List<HistoryContent>,
        offlineItems: List<OfflineItem>,
        playerState: SyvolixPlayerStateProvider.State,
        queueEnabled: Boolean,
    ): CapiSingleRowItem {
        val favorite = favorites.find { it.contentId == vhData.contentId }
        val history = contentHistory.find { it.contentId == vhData.contentId }

        // Without a history entry, the item keeps the finishedWatching value it already had.
        val finished = history?.finished ?: vhData.finishedWatching
        // Without a history entry, the position is 0. Position is stored in seconds and converted
        // below, so 90 s becomes 90000 ms.
        val watchedTimeSeconds = history?.positionInSeconds ?: 0L
        // The branch order matters. A matching current media id gives PLAYING when the player is
        // playing and PAUSED otherwise, and any other item gets NONE.
        val state = when {
            playerState.isPlaying && playerState.currentMediaId == vhData.contentId -> PlaybackState.PLAYING
            playerState.currentMediaId == vhData.contentId -> PlaybackState.PAUSED
            else -> PlaybackState.NONE
        }

        // Queue membership comes from the player state, not from the queue flag. Both are passed
        // to the row separately.
        val isInPlaylist = playerState.containsMediaId(vhData.contentId)

        // Downloads are matched through the nested episode's contentId.
        val offlineItem = offlineItems.find { it.episode.contentId == vhData.contentId }
        // With no matching offline item, the row shows NOT_DOWNLOADED with 0 progress.
        val downloadState = offlineItem?.toDownloadStatus() ?: DownloadState.NOT_DOWNLOADED
        val downloadProgress = offlineItem?.downloadProgress ?: 0f

        // Without a matching bookmark, bookmarkId falls back to an empty string and isFavorite to
        // false.
        return vhData.copy(
            watchedAmountMs = watchedTimeSeconds * 1000L,
            finishedWatching = finished,
            itemPlaybackState = state,
            bookmarkId = favorite?.bookmarkId ?: "",
            isFavorite = favorite != null,
            downloadState = downloadState,
            downloadProgress = downloadProgress,
            isQueueFeatureEnabled = queueEnabled,
            isInQueue = isInPlaylist,
        )
    }

    /**
     * Teasers get only the finished flag and the playback state. These follow the same fallback
     * and branch-order rules as enrichPlayable.
     */
    private fun enrichPlaybackState(
        vhData: TeaserViewHolderData,
        contentHistory: List<HistoryContent>,
        playerState: SyvolixPlayerStateProvider.State,
    ): TeaserViewHolderData {
        val history = contentHistory.find { it.contentId == vhData.contentId }
        val finished = history?.finished ?: vhData.finishedWatching
        val state = when {
            playerState.isPlaying && playerState.currentMediaId == vhData.contentId -> PlaybackState.PLAYING
            playerState.currentMediaId == vhData.contentId -> PlaybackState.PAUSED
            else -> PlaybackState.NONE
        }
        return vhData.copy(
            finishedWatching = finished,
            itemPlaybackState = state,
        )
    }

    /**
     * Only Network availability is changed. It is set to hasEpisodes when at least one offline
     * episode exists, so an empty download list yields false.
     */
    fun enrichErrorState(state: ContentState.Availability): Flow<ContentState.Availability> =
        if (state is ContentState.Availability.Network) {
            // take(1) reads a single snapshot of the downloads and then completes, so later
            // downloads do not update an error state already emitted.
            offlineRepository.episodesFlow
                .take(1)
                .map { offlineEpisodes -> state.copy(hasEpisodes = offlineEpisodes.isNotEmpty()) }
        } else {
            flowOf(state)
        }
}

/*
 * Builds the downloaded-episodes screen state from several flows. A first combine adds favorite,
 * history and queue-flag data to each downloaded card. A second combine adds player status,
 * offline permission, notification text, byte count and callbacks. The result is a StateFlow that
 * starts at Loading and runs on ioDispatcher. It is shared in viewModelScope while subscribed and
 * kept for 5 seconds after the last subscriber leaves.
 */
package app.download

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.modal.OfflineUseCases
import app.modal.SyvolixHistoryUseCases
import app.storage.LoginState
import browsing.FavoriteUseCases
import debug.DebugDataStore
import fi.pridarel.browsing.domain.entity.ItemType
import fi.pridarel.syvolix.player.SyvolixPlayerStateProvider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import logging.Log2
import modal.PlaybackState

class DownloadedEpisodesViewModel(
    ioDispatcher: CoroutineDispatcher,
    offlineUseCases: OfflineUseCases,
    favoritesUseCases: FavoriteUseCases,
    historyUseCases: SyvolixHistoryUseCases,
    private val applicationStateRepository: LoginState,
    syvolixPlayerStateProvider: SyvolixPlayerStateProvider,
    debugDataStore: DebugDataStore
) : ViewModel() {

    /**
     * Each card takes the first history entry with its id. With no entry, progress is 0 and
     * finished is false. The queue flag from debugDataStore is copied onto every card.
     */
    private val downloadedCards = combine(
        offlineUseCases.observeDownloads(),
        favoritesUseCases.observeFavorites(),
        historyUseCases.observeHistory(),
        debugDataStore.isQueueEnabled,
        transform = { items, favorites, history, showOffline ->
            items.map { card ->
                val historyItem = history.firstOrNull { it.contentId == card.id }
                // Any matching favorite marks the card, so duplicate favorites change nothing.
                val isFavorite = favorites.any { it.contentId == card.id }

                card.copy(
                    isFavorite = isFavorite,
                    progressInMs = historyItem?.positionInSeconds ?: 0,
                    finishedWatching = historyItem?.finished ?: false,
                    isQueueFeatureEnabled = showOffline
                )
            }
        })

    /**
     * combine waits until every source has emitted once, so the state stays Loading until then.
     * Upstream errors are logged, and the flow then stops with its last value kept.
     */
    private val view: StateFlow<DownloadedEpisodesState> = combine(
        downloadedCards,
        combine(
            offlineUseCases.observeOfflineVisibility(),
            applicationStateRepository.getActiveFlow()
        ) { offline, active -> offline || active },
        offlineUseCases.observeOfflineNotification(),
        offlineUseCases.observeBytesDownloaded(),
        syvolixPlayerStateProvider.getState(),
        transform = { items, hasOfflinePermission, offlineNotification, bytesDownloaded, playerState ->
            DownloadedEpisodesState.Success(
                items = items.map { card ->
                    card.copy(
                        playingState = when {
                            // The playing check comes first, so a current card that is not playing
                            // falls through to PAUSED. For example, a matching id with isPlaying
                            // false gives PAUSED.
                            playerState.isPlaying && playerState.currentMediaId == card.id -> PlaybackState.PLAYING
                            playerState.currentMediaId == card.id -> PlaybackState.PAUSED
                            else -> PlaybackState.NONE
                        },
                        isInQueue = playerState.containsMediaId(card.id)
                    )
                },
                onShare = {},
                onDeleteAll = {},
                onToggleDownload = { mediaId ->
                    viewModelScope.launch {
                        // Launched in viewModelScope, so the call is cancelled when the ViewModel
                        // is cleared.
                        offlineUseCases.toggleDownload(mediaId, false)
                    }
                },
                onToggleFavorite = { mediaId ->
                    viewModelScope.launch {
                        favoritesUseCases.toggleFavorite(mediaId, ItemType.PODCAST_EPISODE)
                    }
                },
                error = when {
                    // The permission is true when either offline visibility or the active flow is
                    // true. Only when both are false does the state carry NO_OFFLINE_PERMISSION.
                    hasOfflinePermission -> null
                    else -> DownloadedEpisodesState.DownloadError.NO_OFFLINE_PERMISSION
                },
                offlineNotification = " $offlineNotification", // Keep the prepending space.
                onRefresh = {
                    viewModelScope.launch { offlineUseCases.refresh().collect() }
                },
                bytesDownloaded = bytesDownloaded
            )
        }
    ).catch { e -> Log2.instance.error(e, "Failed to get podcast episode view") }
        .flowOn(ioDispatcher)
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = DownloadedEpisodesState.Loading
        )

    /**
     * Returns the same shared StateFlow on every call.
     */
    fun getView(): StateFlow<DownloadedEpisodesState> = view
}

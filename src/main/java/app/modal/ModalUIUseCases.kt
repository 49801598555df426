/*
 * Builds a live ModalUiState stream for an item shown in a modal. observeItem fetches the item
 * once from the component API and picks a builder by its source type. If the fetch gives no item,
 * a podcast episode falls back to the offline download store. Online and offline episode states
 * are then merged by combineModalState with bookmarks, history, downloads and player state, so the
 * modal updates whenever any of them changes; radio states are emitted once and never merged.
 */
package app.modal

import app.bookmark.BookmarkRepository
import app.browsing.action.ContentDetailsAction
import app.browsing.action.ContentMenuAction
import app.browsing.action.EpisodeMenuAction
import app.browsing.action.Play as PlayAction
import app.browsing.action.PlayPause as PlayPauseAction
import app.browsing.action.ShareAction
import app.browsing.component.Item
import app.browsing2.SyvolixHistoryRepository
import app.componentapi.ComponentApiRepository
import app.content.model.EpisodeFilter
import app.episode.DownloadState
import app.episode.toDownloadStatus
import app.flowutils.suspendRunCatching
import app.offline.OfflineRepository
import app.offline.toDownloadItem
import fi.pridarel.browsing.domain.entity.ItemType
import fi.pridarel.browsing.domain.entity.Media
import fi.pridarel.syvolix.player.SyvolixPlayerStateProvider
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.transformLatest
import modal.ModalUiState
import modal.PlaybackState

class ModalUIUseCases(
    private val componentApi: ComponentApiRepository,
    private val syvolixHistoryRepository: SyvolixHistoryRepository,
    private val favoritesRepository: BookmarkRepository,
    private val offlineRepository: OfflineRepository,
    private val syvolixPlayerStateProvider: SyvolixPlayerStateProvider,
) {

    /**
     * Both the online and the offline episode builders use this, so every episode modal offers the
     * same four menu actions, with the episode confirmation turned off.
     */
    private fun buildEpisodeList(title: String, id: String) =
        listOf(
            EpisodeMenuAction(title, id, showConfirmation = false),
            ContentMenuAction(title, id, ItemType.PODCAST_EPISODE),
            ShareAction("https://media.example/episode/$id", title, id, ItemType.PODCAST_EPISODE),
            ContentDetailsAction(title, id, ItemType.PODCAST_EPISODE)
        )

    @Suppress("LongMethod")
    private fun podcastEpisodeFlow( item: Item, playlist: EpisodeFilter ): Flow<ModalUiState> {
        // Missing text fields become empty strings, while image fields stay null without media.
        // The playlist is stored because combineModalState reads it back to rebuild the play
        // action.
        val modalState = ModalUiState(
            id = item.id,
            title = item.title ?: "",
            subtitle = item.subtitle ?: "",
            description = item.description ?: "",
            disclaimer = item.disclaimerMarkdown ?: "",
            sticker = item.sticker?.stickerUrl ?: "",
            imageTemplate = item.media?.imageTemplateValue,
            images = item.media?.imagesWithSize,
            playlist = playlist,
            actions = buildEpisodeList( item.title.orEmpty(), item.id),
            playerAction = PlayAction(item.id, ItemType.PODCAST_EPISODE, playlist )
        )

        return combineModalState(modalState)
    }

    /**
     * Emits one state and completes: radio gets no menu actions and is never combined with
     * bookmarks, history, downloads or player state, so those fields are never refreshed.
     */
    @Suppress("LongMethod")
    private fun radioFlow( item: Item ): Flow<ModalUiState> =
         flowOf(
            ModalUiState(
                id = item.id,
                title = item.title ?: "",
                subtitle = item.subtitle ?: "",
                description = item.description ?: "",
                disclaimer = item.disclaimerMarkdown ?: "",
                sticker = item.sticker?.stickerUrl ?: "",
                imageTemplate = item.media?.imageTemplateValue,
                images = item.media?.imagesWithSize,
                actions = emptyList(),
                playerAction = PlayAction(item.id, ItemType.RADIO, EpisodeFilter.NONE )
            )
        )

    private fun offlineItemFlow( contentId: String, playlist: EpisodeFilter ): Flow<ModalUiState> {
        // This reads a snapshot of the downloads when the transform in observeItem runs. An id
        // with no download throws IllegalArgumentException, which ends the observed flow with that
        // error.
        val item =
            offlineRepository.downloads[contentId]?.toDownloadItem()
                ?: throw IllegalArgumentException("No offline item found for id: $contentId")

        val modalState = ModalUiState(
            id = item.episode.contentId,
            title = item.episode.title,
            subtitle = item.episode.seriesTitle,
            description = item.episode.description,
            disclaimer = "",
            sticker = null,
            imageTemplate = Media.ImageTemplate(item.episode.coverUrl ?: ""),
            images = null, // FIXME IS THIS USED?
            actions = buildEpisodeList(item.episode.title, item.episode.contentId),
            playerAction = PlayAction(item.episode.contentId, ItemType.PODCAST_EPISODE, playlist )
        )
        return combineModalState(modalState)
    }

    private fun combineModalState( modalUiState: ModalUiState): Flow<ModalUiState> {
        // combine emits nothing until all four sources have emitted once, then emits again on
        // every change. distinctUntilChanged stops an equal bookmark or history list from
        // triggering a rebuild.
        return combine(
            favoritesRepository.observeBookmarks().distinctUntilChanged(),
            syvolixHistoryRepository.getHistoryFlow().distinctUntilChanged(),
            offlineRepository.episodesFlow,
            syvolixPlayerStateProvider.getState()
        ) { favorites, history, downloads, playerState ->

            val bookmarkItem = favorites.find { it.contentId == modalUiState.id }
            val historyItem = history.find { it.contentId == modalUiState.id }
            // Playback is matched by id. For example, currentMediaId equal to this id with
            // isPlaying false gives PAUSED, while any other currentMediaId gives NONE whatever
            // isPlaying says.
            val playbackState = if( playerState.isPlaying && playerState.currentMediaId == modalUiState.id ) {
                PlaybackState.PLAYING
            } else if( playerState.currentMediaId == modalUiState.id ) {
                PlaybackState.PAUSED
            } else {
                PlaybackState.NONE
            }

            val downloadItem = downloads.find { it.episode.contentId == modalUiState.id }

            val downloadState = downloadItem?.toDownloadStatus() ?: DownloadState.NOT_DOWNLOADED
            val downloadProgress = downloadItem?.downloadProgress ?: 0f

            // If the player is not on this item, a fresh Play action is built with the stored
            // playlist. Once the item is loaded, the button toggles play and pause instead. Here
            // the Play action is always typed as a podcast episode.
            val playerAction = if( playbackState == PlaybackState.NONE ) {
                PlayAction( modalUiState.id, ItemType.PODCAST_EPISODE, modalUiState.playlist )
            } else {
                PlayPauseAction
            }

            // copy keeps the static fields set by the caller and overwrites only the live ones.
            modalUiState.copy(
                isFavorite = bookmarkItem != null,
                isFinished = historyItem?.finished ?: false,
                downloadState = downloadState,
                playbackState = playbackState,
                downloadProgress = downloadProgress,
                playerAction = playerAction,

                )

        }
    }

    private suspend fun fetchCapiItem(
        contentId: String,
        params: Map<String, String> ): Item? {
        // Takes the first item of the page's first component. A failed result, an empty page or a
        // first element that is not an Item all give null.
        return suspendRunCatching {
            componentApi.getCapiV2PageSuspend( contentId, "page", params )
                .components.firstOrNull()?.content?.items?.firstOrNull()
        }.getOrNull() as? Item
    }

    fun observeItem(
        pageId: String,
        contentId: String,
        mediaType: Int,
        playlist: EpisodeFilter
    ): Flow<ModalUiState> {
        // 3 = podcast episode, 4 = radio channel
        val param = when (mediaType) {
            3 -> "current_podcast_episode_id"
            4 -> "current_channel_id"
            else -> throw IllegalArgumentException("Unknown item type: $mediaType")
        }

        val params = mapOf(param to contentId)

        // The upstream emits exactly once, so transformLatest runs a single time and then follows
        // the chosen state flow while it is collected.
        return flow { emit(fetchCapiItem(pageId, params)) }
            .transformLatest { item ->
                val itemFlow = when {
                    // A null item means the item could not be fetched online. Episodes fall back
                    // to their download, while radio has no offline copy and throws.
                    item == null -> {
                        when( mediaType ) {
                            3 -> offlineItemFlow( contentId, playlist )
                            else ->  throw IllegalArgumentException("Offline item for radio not found: $contentId")
                        }
                    }

                    // The builder is chosen by the fetched item's source type, not by mediaType.
                    item.sourceItemType == "podcast_episode" -> {
                        podcastEpisodeFlow(item, playlist )
                    }

                    item.sourceItemType == "radio_channel" -> radioFlow(item)

                    else -> throw IllegalArgumentException("Unknown item type: ${item.sourceItemType}")
                }
                emitAll(itemFlow)
            }
    }
}

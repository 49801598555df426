/*
 * Builds the UI state of a podcast episode screen from arguments kept in the SavedStateHandle.
 * saveArguments parses an episode id and playlist filter from a Bundle and stores them as a pair.
 * viewState watches that pair and switches to observing the matching item, merged with the
 * inherited feedback state, into a Success that carries hide and download callbacks. Any failure
 * becomes ErrorState, and Empty is shown until the first value arrives; the pipeline expects a
 * pair to be stored before it is collected.
 */
package app.episode

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.analytics.FirebaseAnalyticsUseCases
import browsing.FavoriteUseCases
import app.content.model.EpisodeFilter
import app.feedback.EpisodeFeedback
import app.modal.ModalUIUseCases
import app.modal.OfflineUseCases
import app.modal.SyvolixHistoryUseCases
import app.tracking.UiEvent
import fi.pridarel.syvolix.ui.SyvolixFragmentViewModel
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.stateIn
import modal.ModalUiState
import timber.log.Timber

internal class PodcastEpisodeViewModel(
  ioDispatcher: CoroutineDispatcher,
  favoriteUseCases: FavoriteUseCases,
  syvolixHistoryUseCases: SyvolixHistoryUseCases,
  firebaseAnalyticsUseCases: FirebaseAnalyticsUseCases,
  private val savedStateHandle: SavedStateHandle,
  offlineUsecases: OfflineUseCases,
  private val modalUIUseCases: ModalUIUseCases,
) : SyvolixFragmentViewModel(
  favoriteUseCases = favoriteUseCases,
  ioDispatcher = ioDispatcher,
  syvolixHistoryUseCases = syvolixHistoryUseCases,
  firebaseAnalyticsUseCases = firebaseAnalyticsUseCases,
  offlineUsecases = offlineUsecases,
) {
  private val mutableEvents = MutableSharedFlow<UiEvent>()
  internal val events = mutableEvents.asSharedFlow()

  internal sealed class UiState {
    internal object ErrorState : UiState()

    internal object Empty : UiState()

    internal data class Success(
      val data: ModalUiState,
      val feedback: EpisodeFeedback?,
      val hideFeedback: () -> Unit,
      val onDownloadClicked: () -> Unit,
    ) : UiState()
  }

  /**
   * Holds null until saveArguments writes the pair, and is restored with the handle when the view
   * model is recreated.
   */
  private val episodeInput = savedStateHandle
    .getStateFlow<Pair<String, EpisodeFilter>?>(STATE_ITEM_ID, null)

  // Typed as Flow so the general distinctUntilChanged operator is resolved
  @OptIn(ExperimentalCoroutinesApi::class)
  internal val viewState = (episodeInput as Flow<Pair<String, EpisodeFilter>?>)
    .distinctUntilChanged()
    .flatMapLatest<Pair<String, EpisodeFilter>?, UiState> { input ->
      val (id, playlist) = input!!
      // Emits only after both flows have produced a value, and each new feedback value rebuilds
      // Success with the latest episode data.
      combine(
        fetchEpisode(id, playlist),
        uiState,
      ) { data, feedback ->
        UiState.Success(
          data = data,
          feedback = feedback,
          hideFeedback = { clearState() },
          onDownloadClicked = { toggleDownload(data.id, false) },
        )
      }
    }
    .catch {
      Timber.e(it, "Failed to get podcast episode view")
      // Once caught, the upstream is finished, so the state stays ErrorState until sharing
      // restarts after subscribers leave for more than 5000 ms.
      emit(UiState.ErrorState)
    }
    .flowOn(ioDispatcher)
    .stateIn(
      scope = viewModelScope,
      started = SharingStarted.WhileSubscribed(5000),
      initialValue = UiState.Empty,
    )

  /**
   * A missing argument or an unknown name falls back to NONE, e.g. "foo" makes valueOf throw and
   * runCatching returns the default.
   */
  private fun parsePlaylist(arguments: Bundle?): EpisodeFilter {
    return arguments
      ?.getString(ARG_PLAYLIST)
      ?.let {
        runCatching { EpisodeFilter.valueOf(it) }.getOrDefault(EpisodeFilter.NONE)
      } ?: EpisodeFilter.NONE
  }

  private fun parseEpisodeId(arguments: Bundle?): String {
    return arguments?.getString(ARG_EPISODE_ID) ?: ""
  }

  /**
   * Observes the item on the fixed podcast page id, passing the constant 3 as mediaType.
   */
  private fun fetchEpisode(
    id: String,
    playlist: EpisodeFilter,
  ): Flow<ModalUiState> = modalUIUseCases.observeItem(
    pageId = SYVOLIX_PODCAST_PAGE_ID,
    contentId = id,
    mediaType = VISIBLE_ITEM_LIMIT,
    playlist = playlist,
  )

  /**
   * Writing the key pushes the pair into viewState, while an identical pair is dropped by
   * distinctUntilChanged and does not restart the fetch.
   */
  internal fun saveArguments(arguments: Bundle?) {
    val id = parseEpisodeId(arguments)
    val playlist = parsePlaylist(arguments)
    savedStateHandle[STATE_ITEM_ID] = id to playlist
  }

  companion object {
    private const val STATE_ITEM_ID = "podcast-episode"
    private const val ARG_PLAYLIST = "playlist"
    private const val ARG_EPISODE_ID = "episode_id"
    private const val SYVOLIX_PODCAST_PAGE_ID = "2606"
    private const val VISIBLE_ITEM_LIMIT = 3
  }
}

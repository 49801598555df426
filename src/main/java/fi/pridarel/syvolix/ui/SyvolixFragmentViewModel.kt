/*
 * Turns menu actions into favorite, finished-state and download toggles, and publishes the
 * user-facing outcome as one nullable feedback value. onAction sends each action type to a
 * handler. Each handler launches a coroutine on the injected dispatcher, calls one use case, and
 * then either writes a prompt or message into the shared state flow or only logs. The flow holds
 * at most one feedback at a time, so a later result replaces an earlier one, and clearState sets
 * it back to null. Exceptions thrown inside the handlers are caught and logged rather than
 * rethrown.
 */
package fi.pridarel.syvolix.ui

import timber.log.Timber
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsEvent
import app.analytics.ParamKey
import app.browsing.action.ContentDetailsAction
import app.browsing.action.ContentMenuAction
import app.browsing.action.EpisodeMenuAction
import app.browsing.action.MenuAction
import app.feedback.EpisodeFeedback
import app.modal.ModalAction
import app.modal.OfflineUseCases
import app.modal.SyvolixHistoryUseCases
import app.analytics.FirebaseAnalyticsUseCases
import app.flowutils.suspendRunCatching
import browsing.FavoriteUseCases
import fi.pridarel.browsing.domain.entity.ItemType
import fi.pridarel.syvolix.R
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

open class SyvolixFragmentViewModel(
    private val favoriteUseCases: FavoriteUseCases,
    private val ioDispatcher: CoroutineDispatcher,
    private val syvolixHistoryUseCases: SyvolixHistoryUseCases,
    private val firebaseAnalyticsUseCases: FirebaseAnalyticsUseCases,
    private val offlineUsecases: OfflineUseCases,
) : ViewModel() {

    /**
     * Null means no pending feedback. It starts as null and returns to null through clearState.
     * Writes come from coroutines running on ioDispatcher, which MutableStateFlow allows from any
     * thread.
     */
    private val _uiState = MutableStateFlow<EpisodeFeedback?>(null)
    /**
     * Collectors get only the latest value, so two quick results collapse into the last one.
     * Writing a value equal to the current one emits nothing new.
     */
    val uiState: StateFlow<EpisodeFeedback?> = _uiState.asStateFlow()

    private fun toggleFavorite(
        contentId: String,
        contentName: String,
        itemType: ItemType,
    ) {
        // This check runs synchronously before any coroutine starts. An unsupported item type gets
        // the generic error at once, with no use case call and no analytics event.
        if (!favoriteUseCases.isFavoritable(itemType)) {
            _uiState.value = EpisodeFeedback.Message(messageRes = R.string.generic_error)
            return
        }

        viewModelScope.launch(ioDispatcher) {
            suspendRunCatching {
                // NotLoggedIn shows a login prompt. Success only logs analytics and leaves the
                // state unchanged. Failure logs and shows the generic error message.
                when (val result = favoriteUseCases.toggleFavorite(contentId, itemType)) {
                    FavoriteUseCases.Result.NotLoggedIn -> {
                        _uiState.update {
                            EpisodeFeedback.Dialog.Prompt(
                                title = R.string.modal_require_login_title,
                                message = R.string.modal_require_login_favorite_message,
                                positiveButton = null,
                                illustration = R.drawable.il_empty_favorite,
                                reason = EpisodeFeedback.Dialog.Reason.USER_NOT_LOGGED_IN,
                            )
                        }
                    }

                    is FavoriteUseCases.Result.Success -> {
                        // Episodes log save or remove events, and every other favoritable type
                        // logs add or remove favorite events. wasAdded picks the direction. For
                        // example, wasAdded=true on a PODCAST_EPISODE logs PODCAST_SAVE_EPISODE,
                        // while wasAdded=false on a PODCAST logs PODCAST_REMOVE_FAVORITE.
                        when (itemType) {
                            ItemType.PODCAST_EPISODE -> {
                                val event = if (result.wasAdded) {
                                    AnalyticsEvent.PODCAST_SAVE_EPISODE
                                } else {
                                    AnalyticsEvent.PODCAST_REMOVE_EPISODE
                                }
                                // Both branches send the same three parameters. The content type
                                // is the bookmark form of itemType, not the ItemType name itself.
                                firebaseAnalyticsUseCases.logEvent(
                                    event,
                                    mapOf(
                                        ParamKey.CONTENT_TITLE to contentName,
                                        ParamKey.CONTENT_ID to contentId,
                                        ParamKey.CONTENT_TYPE to itemType.toBookMarkType().value,
                                    ),
                                )
                            }

                            else -> {
                                val event = if (result.wasAdded) {
                                    AnalyticsEvent.PODCAST_ADD_FAVORITE
                                } else {
                                    AnalyticsEvent.PODCAST_REMOVE_FAVORITE
                                }
                                firebaseAnalyticsUseCases.logEvent(
                                    event,
                                    mapOf(
                                        ParamKey.CONTENT_TITLE to contentName,
                                        ParamKey.CONTENT_ID to contentId,
                                        ParamKey.CONTENT_TYPE to itemType.toBookMarkType().value,
                                    ),
                                )
                            }
                        }
                    }

                    // A Failure result is reported by the use case without an exception, so it is
                    // logged without a throwable.
                    FavoriteUseCases.Result.Failure -> {
                        Timber.e("Failed to toggle favourite.")
                        _uiState.update {
                            EpisodeFeedback.Message(messageRes = R.string.generic_error)
                        }
                    }
                }
            }.onFailure { throwable ->
                when (itemType) {
                    ItemType.PODCAST -> Timber.e(
                        throwable,
                        "Failed to toggle favorite podcast: $contentId",
                    )

                    ItemType.PODCAST_EPISODE -> Timber.e(
                        throwable,
                        "Failed to toggle favorite podcast episode: $contentId",
                    )

                    else -> Timber.e(
                        throwable,
                        "Failed to toggle favorite: $contentId",
                    )
                }
                // A thrown exception, unlike a Failure result, is logged with its throwable and
                // item-specific text. It then shows the same generic error message as the Failure
                // case.
                _uiState.update {
                    EpisodeFeedback.Message(messageRes = R.string.generic_error)
                }
            }
        }
    }

    /**
     * Only NotLoggedIn produces feedback. On an exception the error is logged and the state is
     * left unchanged, so the user sees nothing, unlike in toggleFavorite.
     */
    private fun toggleFinished(episodeId: String) {
        viewModelScope.launch(ioDispatcher) {
            suspendRunCatching {
                when (syvolixHistoryUseCases.toggleFinished(episodeId)) {
                    SyvolixHistoryUseCases.ToggleResult.NotLoggedIn -> {
                        _uiState.update {
                            EpisodeFeedback.Dialog.Prompt(
                                title = R.string.modal_require_login_title,
                                message = R.string.modal_require_login_finished_message,
                                positiveButton = null,
                                illustration = R.drawable.il_empty_history,
                                reason = EpisodeFeedback.Dialog.Reason.USER_NOT_LOGGED_IN,
                            )
                        }
                    }

                    // A successful toggle writes no feedback, so any prompt still pending in the
                    // state stays as it is.
                    SyvolixHistoryUseCases.ToggleResult.Toggled -> {
                        Timber.d("Successfully toggled finished state for $episodeId")
                    }
                }
            }.onFailure { throwable ->
                Timber.e(
                    throwable,
                    "Failed to toggle finished state for $episodeId",
                )
            }
        }
    }

    /**
     * After this call, collectors see no pending feedback until a handler writes the next one.
     */
    fun clearState() {
        _uiState.update { null }
    }

    fun onAction(action: MenuAction) {
        // Each menu action type goes to its own handler. Any other type goes to Timber.w and
        // changes no state.
        when (action) {
            is ContentMenuAction -> {
                toggleFavorite(
                    contentId = action.contentId,
                    contentName = action.contentName,
                    itemType = action.itemType,
                )
            }

            is EpisodeMenuAction -> {
                // Menu-triggered downloads always pass isOfflineSupported=false. Only direct
                // callers of toggleDownload can pass true.
                toggleDownload(action.contentId, false)
            }

            is ContentDetailsAction -> {
                toggleFinished(action.contentId)
            }

            else -> {
                Timber.w("Unhandled action: $action")
            }
        }
    }

    /**
     * Public, so screens can call it directly with their own offline flag. The result of the use
     * case picks the feedback: Play and Close both show the premium prompt, and Dismiss shows a
     * text dialog.
     */
    fun toggleDownload(
        contentId: String,
        isOfflineSupported: Boolean,
    ) {
        viewModelScope.launch(ioDispatcher) {
            runCatching {
                val action = offlineUsecases.toggleDownload(contentId, isOfflineSupported)
                when (action) {
                    is ModalAction.Play -> {
                        _uiState.update {
                            EpisodeFeedback.Dialog.Prompt(
                                title = R.string.modal_require_premium_title,
                                message = R.string.modal_require_premium_message,
                                positiveButton = null,
                                illustration = R.drawable.il_premium,
                                reason = EpisodeFeedback.Dialog.Reason.SUBSCRIPTION_REQUIRED,
                            )
                        }
                    }

                    is ModalAction.Close -> {
                        // Same title, message and illustration as the Play case, but with a login
                        // button and marked USER_NOT_LOGGED_IN. The UI can tell the two prompts
                        // apart only by the reason and the button.
                        _uiState.update {
                            EpisodeFeedback.Dialog.Prompt(
                                title = R.string.modal_require_premium_title,
                                message = R.string.modal_require_premium_message,
                                positiveButton = R.string.login,
                                illustration = R.drawable.il_premium,
                                reason = EpisodeFeedback.Dialog.Reason.USER_NOT_LOGGED_IN,
                            )
                        }
                    }

                    is ModalAction.Dismiss -> {
                        _uiState.update {
                            // The dialog carries contentId in its textRes field, paired with the
                            // download_offline title.
                            EpisodeFeedback.Dialog.Text(
                                title = R.string.download_offline,
                                textRes = contentId,
                            )
                        }
                    }

                    else -> {
                        // Any other ModalAction is treated as a completed toggle and only logged,
                        // with no feedback written.
                        Timber.d("Successfully toggled download state for $contentId")
                    }
                }
            }.onFailure { throwable ->
                Timber.e(throwable, "Failed to toggle download state for $contentId")
            }
        }
    }
}

/*
 * Turns intents and UI requests into three streams the screen collects: navigation actions, play
 * requests and feedback messages, each with its own channel. handleIntent sends a welcome
 * navigation to logged-out users, or turns a radio deep link into a play action or an error
 * message. Each navigation action goes to the click handler as it is collected.
 */
package fi.pridarel.syvolix.ui

import app.browsing.action.NavigationAction
import app.browsing.action.Play as PlayAction
import app.browsing.action.PlaylistAction
import app.browsing.action.Welcome
import android.content.Intent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.podcast.ClientConfig
import app.feedback.EpisodeFeedback
import app.content.model.EpisodeFilter
import fi.pridarel.browsing.domain.entity.ItemType
import app.flowutils.getIntentTarget
import app.flowutils.isWelcomeIntent
import app.flowutils.shouldHandleIntent
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class NavigationViewModel(
  private val analyticsUseCases: ContentClickHandler,
  private val pridarelEnv: ClientConfig,
) : ViewModel() {

  /**
   * Rendezvous channel, so the send in navigateTo suspends in viewModelScope until a collector
   * takes the action.
   */
  private val navigatorChannel =
    Channel<NavigationAction>()
  val navigator =
    navigatorChannel
      .receiveAsFlow()
      .onEach { analyticsUseCases.handleAction(it) }

  /**
   * Capacity 1 lets trySend hold one action before anyone collects; a second trySend before
   * collection is dropped.
   */
  private val playChannel = Channel<PlaylistAction>(1)
  val play = playChannel.receiveAsFlow()

  private val messageChannel =
    Channel<EpisodeFeedback.Message>(1)
  val messages = messageChannel.receiveAsFlow()

  /**
   * Returns true when the intent is consumed, including a welcome intent from a logged-in user
   * that sends nothing.
   */
  fun handleIntent(intent: Intent): Boolean {
    if (!intent.shouldHandleIntent()) return false
    return when {
      intent.isWelcomeIntent() -> {
        if (!pridarelEnv.account.isLoggedIn) {
          navigateTo(Welcome)
        }
        true
      }

      isRadioIntent(intent) -> {
        handleDeepLink(intent)
        true
      }

      else -> false
    }
  }

  private fun handleDeepLink(intent: Intent) {
    val id = intent.data?.lastPathSegment?.lowercase()
    // A link ending in /Radio gives "radio", which counts as having no station id and sends the
    // message instead.
    if (id.isNullOrEmpty() || id == "radio") {
      messageChannel.trySend(EpisodeFeedback.Message(2131951864))
    } else {
      playChannel.trySend(
        PlayAction(
          contentId = id,
          itemType = ItemType.RADIO,
          playlist = EpisodeFilter.NONE,
        )
      )
    }
  }

  private fun isRadioIntent(intent: Intent): Boolean {
    val target = intent.getIntentTarget()
    return target == "radio"
  }

  fun navigateTo(action: NavigationAction) {
    viewModelScope.launch { navigatorChannel.send(action) }
  }

  fun play(action: PlaylistAction) {
    viewModelScope.launch { playChannel.send(action) }
  }

  companion object
}

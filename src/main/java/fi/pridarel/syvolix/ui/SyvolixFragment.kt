/*
 * Base fragment that routes clicks from list items. Shares go to a system chooser, and podcast
 * shares are logged to analytics. Navigation and playback go to the activity-scoped view model,
 * menu actions go to the fragment's own view model, and reloads apply only in podcast screens. A
 * delete confirmation result turns off the download for the confirmed id. While the view is
 * resumed, the fragment shows each feedback state as a dialog or toast and then clears it.
 */
package fi.pridarel.syvolix.ui

import app.browsing.action.MenuAction
import app.browsing.action.NavigationAction
import app.browsing.action.PlaylistAction
import action.ReloadAction
import app.browsing.action.ShareAction
import app.analytics.AnalyticsEvent
import app.analytics.FirebaseTracker
import app.analytics.ParamKey
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import auth2.AuthenticationHelperHolder
import app.browsing.component.ItemDefaults
import app.podcast.ClientConfig
import dialogs.showAlertDialog
import app.feedback.EpisodeFeedback
import fi.pridarel.browsing.domain.entity.ItemType
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import logging.Log2 as Log
import podcast.PodcastFragment
import app.core.ActivityEventListener
import app.core.EventName
import viewholder.ItemActionListener

abstract class SyvolixFragment : InjectedFragment(), ItemActionListener {

    lateinit var reAuthenticationProvider: AuthenticationHelperHolder

    lateinit var pridarelEnv: ClientConfig

    lateinit var screenTracker: ActivityEventListener

    protected val itemViewModel: SyvolixFragmentViewModel by viewModels()

    /**
     * Scoped to the activity, so navigation and playback requests reach one instance shared by
     * every fragment of that activity.
     */
    protected val actionViewModel: NavigationViewModel by activityViewModels()

    fun share(action: ShareAction) {

        // Only podcast shares are logged, but the chooser opens for every item type.
        if (action.itemType == ItemType.PODCAST) {
            FirebaseTracker.logEventWithPage(
                AnalyticsEvent.PODCAST_SHARE, linkedMapOf(
                    ParamKey.CONTENT_TITLE to action.contentName,
                    ParamKey.CONTENT_ID to action.contentId,
                    ParamKey.CONTENT_TYPE to action.itemType.name,
                )
            )
        }

        // The chooser asks the user to pick a target app each time, rather than using a default
        // handler.
        startActivity(
            Intent.createChooser(
                action.createShareIntent(),
                this@SyvolixFragment.getString(2131952130)
            )
        )
    }

    open fun trackEvent(event: EventName) {
        screenTracker.onActivityEvent(requireActivity(), event)
    }

    override fun onAction(action: ItemDefaults) {

        Log.debug("ItemClicked $action")

        // This is a statement, not an expression, so actions that match no branch are silently
        // ignored.
        when (action) {
            is ShareAction -> share(action)
            // Matched by equality, not type. Outside a PodcastFragment, a reload does nothing.
            ReloadAction -> {
                if (this is PodcastFragment) {
                    reload()
                }
            }

            is NavigationAction -> {
                actionViewModel.navigateTo(action)
            }

            is MenuAction -> {
                itemViewModel.onAction(action)
            }

            is PlaylistAction -> actionViewModel.play(action)

        }
    }

    /**
     * Subclasses that support refresh override this. Otherwise it only logs a warning.
     */
    override fun reset() {
        Log.warn("Refresh not implemented")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The delete confirmation dialog reports the confirmed content id
        setFragmentResultListener("delete_confirm_dialog_result") { _, bundle ->
            val result = bundle.getString("content_id")

            // A result without a content id is ignored. A present id has its download toggled off.
            if (result != null) {
                itemViewModel.toggleDownload(result, false)
            }
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tied to the view lifecycle, so collection stops when the view is destroyed. It restarts
        // on each resume and is cancelled on pause.
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // collectLatest cancels handling of an earlier state if a newer one arrives.
                itemViewModel.uiState.collectLatest { event ->
                    when {
                        event is EpisodeFeedback.Dialog.Prompt || event is EpisodeFeedback.Dialog.Text -> {
                            // The cast is needed because the combined check does not smart-cast
                            // the event to the common Dialog type.
                            showAlertDialog(parentFragmentManager, event as EpisodeFeedback.Dialog)
                            // The state is cleared once shown, so the same dialog is not shown
                            // again for it.
                            itemViewModel.clearState()
                        }

                        event is EpisodeFeedback.Message -> {
                            Toast.makeText(context, event.messageRes, Toast.LENGTH_LONG).show()
                            itemViewModel.clearState()
                        }
                    }
                }
            }
        }
    }


}

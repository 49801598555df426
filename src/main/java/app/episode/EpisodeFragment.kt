/*
 * Shows one podcast episode inside a fragment whose only view is a ComposeView. onCreate passes
 * the fragment arguments to a fragment-scoped view model, and the composition then renders that
 * view model's state through EpisodeModalContent. Item actions are routed by type: shares go to a
 * system share chooser, navigation and playback go to an activity-scoped view model, and menu
 * actions go back to the episode view model. Separately, onViewCreated collects the view model's
 * one-shot events and forwards them to the screen tracker. An error shows a toast and then
 * triggers a reload.
 */
package app.episode

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.windowsizeclass.ExperimentalMaterial3WindowSizeClassApi
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.material3.windowsizeclass.calculateWindowSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.browsing.action.MenuAction
import app.browsing.action.NavigationAction
import app.browsing.action.PlaylistAction
import app.browsing.action.ShareAction
import app.base.BaseFragment
import app.browsing.component.ItemDefaults
import app.core.ActivityEventListener
import logging.Log2
import app.tracking.UiEvent
import fi.pridarel.syvolix.R
import fi.pridarel.syvolix.ui.NavigationViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import theme.AppTheme

class EpisodeFragment : BaseFragment() {
    /**
     * Scoped to this fragment, while sharedViewModel is scoped to the activity so that navigation
     * and playback requests reach the host.
     */
    private val episodeViewModel: PodcastEpisodeViewModel by viewModels()
    private val sharedViewModel: NavigationViewModel by activityViewModels()
    override val trackingId = 4

    @Composable
    @OptIn(ExperimentalMaterial3WindowSizeClassApi::class)
    private fun EpisodeFragmentContent(
        episode: PodcastEpisodeViewModel,
        windowSizeClass: WindowSizeClass
    ) {
        val scrollState = rememberScrollState()
        // Until the flow first emits, Empty is rendered. Collection stops whenever the view
        // lifecycle drops below RESUMED, and the last value is kept.
        val viewState by episode.viewState
            .collectAsStateWithLifecycle(
                initialValue = PodcastEpisodeViewModel.UiState.Empty,
                lifecycle = viewLifecycleOwner.lifecycle,
                minActiveState = Lifecycle.State.RESUMED,
            )

        // Keyed on both values so the effect reruns when the content height changes or the user
        // reaches the bottom. For example, content shorter than the viewport gives
        // canScrollForward false, so the scroll-to-top control appears at once.
        LaunchedEffect(scrollState.maxValue, scrollState.canScrollForward) {
            setScrollToTopVisible(!scrollState.canScrollForward)
        }
        // The trailing lambda receives each item action and dispatches it through handleAction.
        EpisodeModalContent(
            viewState = viewState,
            onError = { showErrorAndReload() },
            onRetry = { reload() },
            scrollState = scrollState,
            windowSizeClass = windowSizeClass,
            onBack = { sharedViewModel.navigateTo(NavigationAction.Back) },
        ) { it.handleAction() }
    }

    /**
     * The first matching branch wins if an action implements several of these types. Actions
     * matching none of them are logged and dropped.
     */
    private fun ItemDefaults.handleAction() {
        Log2.d("ItemClicked $this")
        when (this) {
            is ShareAction -> shareUrl(shareUrl)
            is NavigationAction -> sharedViewModel.navigateTo(this)
            is MenuAction -> episodeViewModel.onAction(this)
            is PlaylistAction -> sharedViewModel.play(this)
            else -> {}
        }
    }

    private fun shareUrl(url: String) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.setType("text/plain")
        intent.putExtra(Intent.EXTRA_TEXT, url)
        // The chooser lets the user pick which app receives the URL as plain text.
        startActivity(Intent.createChooser(intent, getString(R.string.share)))
    }

    private fun showToast(messageRes: Int) {
        // When the fragment is detached, context is null and the toast is skipped.
        context?.let { Toast.makeText(it, messageRes, Toast.LENGTH_LONG).show() }
    }

    private fun showEvent(event: UiEvent) {
        screenTracker.onActivityEvent(activity, event)
    }

    /**
     * Passed as onError to the composable, so each reported error both shows the message and
     * requests a reload.
     */
    private fun showErrorAndReload() {
        showToast(R.string.error_podcast_internet_body)
        reload()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs in onCreate, before onCreateView starts the composition, so the view model
        // holds the arguments before its state is collected.
        episodeViewModel.saveArguments(arguments)
    }

    @OptIn(ExperimentalMaterial3WindowSizeClassApi::class)
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = ComposeView(requireContext())
        view.setContent {
            view.setViewTreeLifecycleOwner(viewLifecycleOwner)
            // Disposes the composition when the view lifecycle is destroyed rather than when the
            // view detaches, so it survives temporary detachment.
            view.setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnLifecycleDestroyed(viewLifecycleOwner),
            )

            // Derived from the activity's window, and recalculated on configuration changes so the
            // layout can adapt to the available size.
            val windowSizeClass: WindowSizeClass = calculateWindowSizeClass(requireActivity())
            AppTheme {
                EpisodeFragmentContent(
                    episode = episodeViewModel,
                    windowSizeClass = windowSizeClass,
                )
            }
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launch {
            // Bound to the fragment's own lifecycle, not the view's
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // collectLatest cancels handling of an earlier event when a newer one arrives.
                // Collection restarts each time the lifecycle returns to RESUMED.
                episodeViewModel.events.collectLatest { showEvent(it) }
            }
        }
    }
}

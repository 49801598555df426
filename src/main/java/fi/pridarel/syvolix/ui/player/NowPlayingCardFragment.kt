/*
 * Shows a now-playing card as a bottom sheet dialog whose body combines Compose content with
 * classic views (player views, a mini player and a background image) reached through a view
 * binding. onCreateView inflates the binding and sets Compose content that reads the view model's
 * content state and sends collapse and player actions back. onViewCreated then starts collectors
 * that push the player, mini player metadata and background image URL into the bound views while
 * the view is resumed. The binding exists only between onCreateView and onDestroyView.
 */
package fi.pridarel.syvolix.ui.player

import actions.PlayerAction
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.windowsizeclass.ExperimentalMaterial3WindowSizeClassApi
import androidx.compose.material3.windowsizeclass.calculateWindowSizeClass
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.setViewTreeLifecycleOwner
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import fi.pridarel.syvolix.databinding.FragmentNowPlayingCardBinding
import fi.pridarel.syvolix.ui.loadBackgroundImage
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import nowplaying.NowPlayingContent
import playback.createPlaybackControls
import theme.AppTheme

class NowPlayingCardFragment : BottomSheetDialogFragment() {

    private val viewModel: NowPlayingCardViewModel by viewModels()

    /**
     * Backing field for the binding; it is non-null only from onCreateView until onDestroyView
     * clears it.
     */
    private var _binding: FragmentNowPlayingCardBinding? = null

    private val binding: FragmentNowPlayingCardBinding
        get() = requireBinding()

    /**
     * Throws IllegalArgumentException with this message when the binding is read while _binding is
     * null, for example from code that runs after onDestroyView.
     */
    private fun requireBinding(): FragmentNowPlayingCardBinding =
        requireNotNull(_binding) { "View binding accessed outside of view lifecycle" }

    // -- Lifecycle --

    override fun onDestroyView() {
        // Both views are detached from the player first, because these calls go through the
        // binding and would throw once _binding is null.
        binding.playerView.setPlayer(null)
        binding.miniPlayerView.setPlayer(null)
        _binding = null
        super.onDestroyView()
    }

    @OptIn(ExperimentalMaterial3WindowSizeClassApi::class)
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentNowPlayingCardBinding.inflate(inflater, container, false)
        binding.composeView.apply {
            setContent {
                setViewTreeLifecycleOwner(viewLifecycleOwner)
                // Ties disposal of the composition to the view lifecycle's destruction rather than
                // to the view being detached from its window.
                setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnLifecycleDestroyed(viewLifecycleOwner))
                val context = LocalContext.current
                // The controls are rebuilt only when the context changes, and seek positions from
                // them are forwarded to the view model.
                val playbackControls = remember(context) {
                    createPlaybackControls(context) { positionMillis -> viewModel.seekTo(positionMillis) }
                }
                val windowSizeClass = calculateWindowSizeClass(requireActivity())
                // Content state is collected only while the view lifecycle is at least RESUMED,
                // the same bound the view collectors below use.
                val contentState by viewModel.contentState.collectAsStateWithLifecycle(
                    minActiveState = Lifecycle.State.RESUMED
                )
                AppTheme {
                    val scrollState = rememberScrollState()
                    // Sheet can be dragged only while the content is scrolled to the top
                    LaunchedEffect(scrollState.isScrollInProgress, scrollState.canScrollBackward) {
                        // Runs again whenever scrolling starts or stops or the ability to scroll
                        // back changes. For example, once the content is scrolled down by any
                        // amount, canScrollBackward is true, so the sheet is made undraggable.
                        setSheetDraggable(!scrollState.canScrollBackward)
                    }
                    NowPlayingContent(
                        contentState,
                        windowSizeClass,
                        playbackControls,
                        { onCollapseRequested() },
                        { action -> onPlayerActionClicked(action) },
                        scrollState
                    )
                }
            }
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The collectors start here, after onCreateView has set the binding they write to.
        setObservables()
    }

    /**
     * Observe various view model state changes.
     */
    private fun setObservables() {
        // Each flow gets its own child coroutine so that a slow collector cannot hold up the
        // others. All of them are cancelled with the view lifecycle scope, and repeatOnLifecycle
        // restarts each one whenever the view lifecycle reaches RESUMED again.
        viewLifecycleOwner.lifecycleScope.launch {
            launch {
                repeatOnLifecycle(Lifecycle.State.RESUMED) {
                    // collectLatest drops unfinished handling of an older player when a new one
                    // arrives, and both views always get the same player.
                    viewModel.playerState.collectLatest { player ->
                        binding.playerView.setPlayer(player)
                        binding.miniPlayerView.setPlayer(player)
                    }
                }
            }
            launch {
                repeatOnLifecycle(Lifecycle.State.RESUMED) {
                    viewModel.miniPlayerState.collectLatest { state -> onMiniPlayerStateChanged(state) }
                }
            }
            launch {
                repeatOnLifecycle(Lifecycle.State.RESUMED) {
                    viewModel.backgroundImageUrl.collectLatest { url ->
                        binding.imageBackground.loadBackgroundImage(url)
                    }
                }
            }
        }
    }

    /**
     * Sets the bottom sheet dragging to be allowed or disallowed.
     */
    private fun setSheetDraggable(value: Boolean) {
        (dialog as? BottomSheetDialog)?.behavior?.isDraggable = value
    }

    /**
     * Dismisses the bottom sheet.
     */
    private fun onCollapseRequested() {
        dismiss()
    }

    /**
     * Handles actions from the player content.
     */
    private fun onPlayerActionClicked(action: PlayerAction) {
        viewModel.onPlayerAction(action)
    }

    // -- ViewModel event handlers --

    /**
     * Mini player state has changed (e.g. metadata).
     */
    private fun onMiniPlayerStateChanged(state: MiniPlayerState) {
        binding.miniPlayerView.updateMetadata(state.metadata)

        // A stopped state closes the sheet. The metadata is still applied first.
        if (state.isStopped) {
            dismiss()
        }
    }
}

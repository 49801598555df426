/*
 * Shows the playlist as a Compose screen inside a bottom-sheet fragment and routes its events.
 * onCreateView builds a ComposeView whose composition is disposed with the view lifecycle, and
 * PlaylistRoute collects the playlist view model's state into PlaylistScreen. Taps go to the
 * activity-scoped NavigationViewModel, long presses go to the playlist view model, and drag
 * changes toggle whether the sheet can be dragged.
 */
package player.playlist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.google.android.material.bottomsheet.BottomSheetDialog
import fi.pridarel.syvolix.ui.NavigationViewModel
import kotlinx.coroutines.flow.collect
import theme.SyvolixTheme

class PlaylistFragment : InjectedPlaylistFragment() {
    /**
     * Scoped to the host activity, so play requests reach the same instance that other fragments
     * of that activity use.
     */
    private val viewModel: NavigationViewModel by activityViewModels()

    @Composable
    private fun PlaylistRoute(
        playlistViewModel: PlaylistViewModel = viewModel()
    ) {
        // Collection pauses while the owner is below STARTED, and each new state recomposes the
        // screen.
        val uiState by playlistViewModel.uiState.collectAsStateWithLifecycle()

        PlaylistScreen(
            state = uiState,
            onClosePlaylist = { navigateToMap() },
            onItemEvent = { action -> viewModel.play(action) },
            onLongItemEvent = { queue -> playlistViewModel.onQueueAction(queue) },
            onDraggingChange = { setShuffleMode(it) },
        )

        val lifecycleOwner = LocalLifecycleOwner.current
        // Keep the stream collected while the owner is at least started
        LaunchedEffect(playlistViewModel, lifecycleOwner) {
            // Collection is cancelled when the owner drops below STARTED and restarted when it
            // returns; collect() with no handler only keeps the flow running.
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                playlistViewModel.actionStream.collect()
            }
        }
    }

    /** Closes the playlist. */
    private fun navigateToMap() = dismiss()

    /** The sheet follows drags only while the list is scrolled to its top. */
    private fun setShuffleMode(draggable: Boolean) {
        (dialog as? BottomSheetDialog)?.behavior?.isDraggable = draggable
    }

    companion object {
        fun newInstance() = PlaylistFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            setContent {
                setViewTreeLifecycleOwner(viewLifecycleOwner)
                // The composition is disposed with the fragment's view rather than the fragment,
                // so a recreated view gets a fresh composition.
                setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnLifecycleDestroyed(viewLifecycleOwner))

                SyvolixTheme.Theme {
                    PlaylistRoute()
                }
            }
        }
}

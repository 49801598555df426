/*
 * Shows the downloaded-episodes screen as Compose content inside a fragment. The view model's
 * state stream is collected in onCreateView and passed to DownloadedEpisodesContent, which
 * recomposes on each emission. Loading draws only the empty background. Success draws either the
 * downloaded-item list or an empty-state view, plus a delete-all dialog while a local flag is set.
 */
package app.download

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.viewModels

import app.base.BaseFragment

import dagger.hilt.android.AndroidEntryPoint

import theme.AppTheme

@AndroidEntryPoint
class DownloadedEpisodesFragment : BaseFragment() {

    @Composable
    fun DownloadedEpisodesContent(
        state: DownloadedEpisodesState,
        modifier: Modifier = Modifier
    ) {
        // remember keeps the dialog flag across recompositions. The dialog's dismiss callback
        // resets it to false, which removes the dialog on the next recomposition.
        var showDeleteAllDialog by remember { mutableStateOf(false) }

        Surface(
            modifier = modifier.fillMaxSize(),
            color = MaterialTheme.colorScheme.background
        ) {
            // The sealed state has only Loading and Success as subclasses, so these two branches
            // cover every value.
            if (state == DownloadedEpisodesState.Loading) {
                // Nothing is shown while loading
            } else if (state is DownloadedEpisodesState.Success) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    if (showDeleteAllDialog) {
                        showAlertDialog(
                            state.onDeleteAll,
                            { showDeleteAllDialog = false }
                        )
                    }
                    // An empty item list shows the empty-state view instead of the list.
                    if (state.items.isNotEmpty()) {
                        DownloadedItemsList(
                            state,
                            { openItem(it) },
                            modifier.fillMaxWidth(),
                            if (state.shouldDimItems()) 0.6f else 1f
                        )
                    } else {
                        showNoOfflineItems()
                    }
                }
            }
        }
    }

    private val viewModel by viewModels<DownloadedEpisodesViewModel>()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                // Ties disposal of the composition to the fragment's view lifecycle rather than to
                // the view being detached.
                setViewCompositionStrategy(
                    ViewCompositionStrategy.DisposeOnLifecycleDestroyed(viewLifecycleOwner)
                )
                // collectAsState turns each new state emitted by getView() into a recomposition of
                // the content.
                val state by viewModel.getView().collectAsState()
                AppTheme { DownloadedEpisodesContent(state) }
            }
        }
    }
}

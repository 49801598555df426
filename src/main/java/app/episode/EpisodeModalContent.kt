/*
 * Renders the episode page from the view model's UiState, choosing a loading spinner, an error
 * view or the loaded episode. In the loaded state, the cover and details sit side by side or
 * stacked depending on window width. Every button tap leaves through onAction, except the
 * download, which goes through the state's onDownloadClicked. Feedback carried in the state is
 * drawn over the page as a VisualInfo dialog or an alert, and each is given hideFeedback to close
 * it. actionLabel decides which of the episode's actions get a button and what each button reads.
 */
package app.episode

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import app.R
import app.browsing.action.AddToLast
import app.browsing.action.ContentDetailsAction
import app.browsing.action.ContentMenuAction
import app.browsing.action.EpisodeMenuAction
import app.browsing.action.OpenMySupla
import app.browsing.action.ShareAction
import app.browsing.component.ItemDefaults
import app.dimens.Dimens
import app.feedback.EpisodeFeedback
import app.ui.button.PrimaryButton
import app.ui.button.SecondaryButton
import coil.compose.AsyncImage
import errors.ErrorView
import modal.ModalUiState
import modal.PlaybackState
import ui.components.VisualInfo

/**
 * The episode page: a loading indicator until the episode arrives, a retry view when it fails,
 * and otherwise the episode with its play button and its actions (download, favourite, share,
 * mark as listened). Wide windows show the cover beside the details.
 */
@Composable
internal fun EpisodeModalContent(
    viewState: PodcastEpisodeViewModel.UiState,
    onError: () -> Unit,
    onRetry: () -> Unit,
    scrollState: ScrollState,
    windowSizeClass: WindowSizeClass,
    onBack: () -> Unit,
    onAction: (ItemDefaults) -> Unit,
) {
    // The background-coloured surface fills the whole page in every state, so the spinner and the
    // error view sit on the same backdrop as the content.
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = MaterialTheme.colorScheme.background,
    ) {
        when (viewState) {
            PodcastEpisodeViewModel.UiState.Empty -> {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }
            }

            // The effect is keyed on the state. It ends when the state leaves ErrorState, and a
            // later return to ErrorState calls onError again.
            PodcastEpisodeViewModel.UiState.ErrorState -> {
                // Reported once per failure; the view offers a retry as well.
                LaunchedEffect(viewState) { onError() }
                ErrorView(retry = onRetry)
            }

            is PodcastEpisodeViewModel.UiState.Success -> {
                // Only the Expanded width class lays the page out side by side; Compact and Medium
                // stack the cover above the details.
                val wide = windowSizeClass.widthSizeClass == WindowWidthSizeClass.Expanded
                // The column scrolls with the caller's scrollState, so the caller keeps the scroll
                // position and can read it.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(scrollState),
                ) {
                    IconButton(onClick = onBack) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = stringResource(R.string.back),
                        )
                    }
                    if (wide) {
                        // The row splits its width 0.4 to 0.6. With 868 dp inside the row's
                        // padding, the cover takes 347.2 dp and the details 520.8 dp, and the
                        // details' start padding is part of that share.
                        Row(modifier = Modifier.padding(horizontal = Dimens.spacing16)) {
                            EpisodeCover(viewState.data, Modifier.weight(0.4f))
                            EpisodeDetails(viewState, onAction, Modifier.weight(0.6f).padding(start = Dimens.spacing24))
                        }
                    } else {
                        // When stacked, the cover takes the full width less its side padding, and
                        // the details follow below it in the same scrolling column.
                        EpisodeCover(viewState.data, Modifier.fillMaxWidth().padding(horizontal = Dimens.spacing24))
                        EpisodeDetails(viewState, onAction, Modifier.padding(Dimens.spacing16))
                    }
                }
                // As on the pages of SyvolixFragment: a prompt's button opens My account (its Log in), a
                // confirmation toggles the download.
                when (val feedback = viewState.feedback) {
                    is EpisodeFeedback.Dialog -> VisualInfo(feedback, viewState.hideFeedback) {
                        // hideFeedback is called before the follow-up, so a follow-up that sets
                        // new feedback is not undone by it.
                        viewState.hideFeedback()
                        if (feedback is EpisodeFeedback.Dialog.Prompt) onAction(OpenMySupla) else viewState.onDownloadClicked()
                    }
                    is EpisodeFeedback.Message -> FeedbackDialog(feedback, viewState.hideFeedback)
                    // With no feedback, nothing is drawn over the page.
                    null -> {}
                }
            }
        }
    }
}

@Composable
private fun EpisodeCover(data: ModalUiState, modifier: Modifier) {
    // aspectRatio(1f) makes the cover square, with its height taken from the width the caller's
    // modifier leaves; Crop fills that square.
    AsyncImage(
        model = data.getImageUrl(720),
        contentDescription = data.title,
        modifier = modifier
            .aspectRatio(1f)
            .clip(MaterialTheme.shapes.medium),
        contentScale = ContentScale.Crop,
        placeholder = painterResource(R.drawable.placeholder_episode),
        error = painterResource(R.drawable.placeholder_episode),
    )
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun EpisodeDetails(
    state: PodcastEpisodeViewModel.UiState.Success,
    onAction: (ItemDefaults) -> Unit,
    modifier: Modifier,
) {
    val data = state.data
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(Dimens.spacing8)) {
        if (data.subtitle.isNotEmpty()) {
            Text(
                text = data.subtitle,
                style = MaterialTheme.typography.labelLarge,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        Text(
            text = data.title,
            style = MaterialTheme.typography.titleLarge,
            color = MaterialTheme.colorScheme.onSurface,
        )
        // The label and icon read pause only while the state is PLAYING, and play in every other
        // state. Either way the tap sends data.playerAction, so that action decides what happens.
        PrimaryButton(
            text = stringResource(if (data.playbackState == PlaybackState.PLAYING) R.string.pause else R.string.play),
            painter = painterResource(
                if (data.playbackState == PlaybackState.PLAYING) R.drawable.cactus_pause_icon else R.drawable.ic_play_filled
            ),
            onClick = { onAction(data.playerAction) },
        )
        // FlowRow wraps the buttons onto further lines when they do not fit the width, and keeps
        // the same spacing between lines.
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(Dimens.spacing8),
            verticalArrangement = Arrangement.spacedBy(Dimens.spacing8),
        ) {
            // An episode (an item with actions, unlike a radio channel) can be queued to play after
            // the queue's current items.
            if (data.actions.isNotEmpty()) {
                SecondaryButton(
                    text = stringResource(R.string.episode_add_to_queue),
                    onClick = { onAction(AddToLast(data.id)) },
                )
            }
            // Buttons follow the order of data.actions. return@forEach skips only the current
            // action, so actions without a label get no button and the rest still do.
            data.actions.forEach { action ->
                val label = actionLabel(action, data) ?: return@forEach
                SecondaryButton(
                    text = label,
                    onClick = {
                        // The download goes through the state's own callback.
                        if (action is EpisodeMenuAction) state.onDownloadClicked() else onAction(action)
                    },
                )
            }
        }
        // Empty parts are dropped before joining, so a blank line only ever separates two present
        // parts. "A" and "" give "A"; "A" and "B" give "A", a blank line, then "B"; with both
        // empty the text is empty.
        val description = listOf(data.description, data.disclaimer).filter { it.isNotEmpty() }.joinToString("\n\n")
        Text(
            text = description,
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurface,
        )
    }
}

/** The button text of an episode action; null for actions the page has no button for. */
@Composable
private fun actionLabel(action: ItemDefaults, data: ModalUiState): String? = when (action) {
    is EpisodeMenuAction -> stringResource(
        if (data.downloadState == DownloadState.NOT_DOWNLOADED) R.string.episode_download else R.string.episode_remove_download
    )
    is ContentMenuAction -> stringResource(
        if (data.isFavorite) R.string.episode_remove_favorite else R.string.episode_add_favorite
    )
    is ShareAction -> stringResource(R.string.share)
    is ContentDetailsAction -> stringResource(
        if (data.isFinished) R.string.episode_mark_unfinished else R.string.episode_mark_finished
    )
    else -> null
}

@Composable
private fun FeedbackDialog(feedback: EpisodeFeedback.Message, hideFeedback: () -> Unit) {
    // The OK button and a dismiss request (an outside tap or back) both call hideFeedback, so the
    // dialog stays until the state drops the message. The dialog has no title, only the message
    // text.
    AlertDialog(
        onDismissRequest = hideFeedback,
        confirmButton = {
            TextButton(onClick = hideFeedback) { Text(text = stringResource(R.string.ok)) }
        },
        text = { Text(text = stringResource(feedback.messageRes)) },
    )
}

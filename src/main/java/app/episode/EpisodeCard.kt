/*
 * Draws an episode card and its series-page wrapper, and turns button taps into actions for the
 * caller. The card's data decides which parts show. The subtitle and description appear only when
 * non-empty, and the progress bar only for a started, unfinished episode. The queue button appears
 * only when its feature is on, and a download ring replaces the download icon while downloading.
 * Taps go out through helper objects built from the data (PlaybackActionConsumer,
 * AddToQueueAction, DownloadAction, OpenEpisodeMenuAction), so the card itself picks no action
 * types. EpisodeCardRow only renames the callbacks.
 */
package app.episode

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.R
import app.browsing.action.PlaylistAction
import app.browsing.component.ItemDefaults
import app.dimens.Dimens
import coil.compose.AsyncImage
import modal.PlaybackState

/**
 * One episode in a list: cover, titles, description and listening progress, with buttons to play
 * or pause, queue, favourite and download it. A tap elsewhere on the card calls [onClick].
 */
@Composable
fun EpisodeCard(
    modifier: Modifier = Modifier,
    data: EpisodeCardData,
    onClick: () -> Unit,
    onDownloadClicked: (ItemDefaults) -> Unit,
    onQueueClick: (ItemDefaults) -> Unit,
    onPlaybackClick: (PlaylistAction) -> Unit = onQueueClick,
    contentAlpha: Float = 1f,
) {
    // The play button below invokes onPlayback with data.playbackAction. When the caller passes no
    // onPlaybackClick, the default reuses onQueueClick, which accepts any ItemDefaults and so also
    // takes the playlist actions.
    val onPlayback = PlaybackActionConsumer(onPlaybackClick, data)
    // Whatever ProgressProvider makes from the data is what the linear progress bar shows. It is
    // built on every composition, even when the bar is hidden.
    val progress = ProgressProvider(data)

    // clickable comes before padding, so taps on the padding open the episode too. alpha comes
    // after, so it dims the card's content. The icon buttons handle their own taps, so they do not
    // also trigger onClick.
    Column(
        modifier = modifier
            .clickable(onClick = onClick)
            .padding(horizontal = Dimens.spacing16, vertical = Dimens.spacing8)
            .alpha(contentAlpha)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The same drawable stands in while the cover loads and when it fails to load. Crop
            // fills the 64 dp square and cuts off whatever does not fit.
            AsyncImage(
                model = data.imageUrl,
                contentDescription = data.title,
                modifier = Modifier
                    .size(64.dp)
                    .clip(MaterialTheme.shapes.small),
                contentScale = ContentScale.Crop,
                placeholder = painterResource(R.drawable.placeholder_episode),
                error = painterResource(R.drawable.placeholder_episode),
            )
            Spacer(modifier = Modifier.width(Dimens.spacing16))
            // weight(1f) gives the text column all the row's width left after the cover and the
            // spacer, so long titles ellipsize instead of pushing the row wider.
            Column(modifier = Modifier.weight(1f)) {
                if (data.subtitle.isNotEmpty()) {
                    Text(
                        text = data.subtitle,
                        style = MaterialTheme.typography.labelMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
                // The title of the episode that is playing or paused is highlighted.
                Text(
                    text = data.title,
                    style = MaterialTheme.typography.titleSmall,
                    color = if (data.isPlaybackActive) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
        if (data.description.isNotEmpty()) {
            Text(
                text = data.description,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.padding(top = Dimens.spacing8),
            )
        }
        // Only a started, unfinished episode shows how far it has been listened.
        if (data.isInProgress && !data.finishedWatching) {
            LinearProgressIndicator(
                progress = progress,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = Dimens.spacing8),
            )
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon shows pause only while the state is PLAYING; any other state shows play.
            IconButton(onClick = { onPlayback(data.playbackAction) }) {
                Icon(
                    painter = painterResource(
                        if (data.playingState == PlaybackState.PLAYING) R.drawable.cactus_pause_icon
                        else R.drawable.cactus_play_icon_24
                    ),
                    contentDescription = stringResource(R.string.play),
                )
            }
            // The weighted spacer pushes the queue, favourite and download buttons to the end of
            // the row and leaves the play button at the start.
            Spacer(modifier = Modifier.weight(1f))
            if (data.isQueueFeatureEnabled) {
                // The queue icon takes the primary colour once the episode is in the queue.
                IconButton(onClick = AddToQueueAction(onQueueClick, data)) {
                    Icon(
                        painter = painterResource(R.drawable.outline_library_add_24),
                        contentDescription = stringResource(R.string.heading_queue),
                        tint = if (data.isInQueue) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }
            // DownloadAction sends the content menu action, which toggles the favourite.
            IconButton(onClick = DownloadAction(onDownloadClicked, data)) {
                Icon(
                    painter = painterResource(if (data.isFavorite) R.drawable.ic_syvolix_fav_on else R.drawable.ic_syvolix_fav_off),
                    contentDescription = stringResource(R.string.player_media_favorites),
                )
            }
            // OpenEpisodeMenuAction sends the episode menu action, which toggles the download.
            IconButton(onClick = OpenEpisodeMenuAction(onDownloadClicked, data)) {
                // While downloading, a 24 dp ring showing the download progress replaces the icon.
                // The button stays tappable, so the episode menu action can still be sent
                // mid-download.
                if (data.downloadState == DownloadState.DOWNLOADING) {
                    CircularProgressIndicator(
                        progress = { data.clampedDownloadProgress },
                        modifier = Modifier.size(24.dp),
                    )
                } else {
                    Icon(
                        painter = painterResource(R.drawable.crunchy_download_icon),
                        contentDescription = stringResource(R.string.download_offline),
                        tint = if (data.isDownloaded) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }
        }
    }
}

/**
 * The episode card of a series page row: [onNavigate] opens the episode, playlist actions go to
 * [onPlaylistAction] and the other actions to [onContentAction].
 */
@Composable
fun EpisodeCardRow(
    modifier: Modifier = Modifier,
    episode: EpisodeCardData,
    onNavigate: () -> Unit,
    onPlaylistAction: (PlaylistAction) -> Unit,
    onContentAction: (ItemDefaults) -> Unit,
) {
    // No contentAlpha is passed, so series rows are never dimmed. Download and queue taps share
    // onContentAction, while playlist actions go to onPlaylistAction.
    EpisodeCard(
        modifier = modifier,
        data = episode,
        onClick = onNavigate,
        onDownloadClicked = onContentAction,
        onQueueClick = onContentAction,
        onPlaybackClick = onPlaylistAction,
    )
}

/*
 * Shows a "currently playing" block: a white label above a progress row built from one media
 * item's metadata and the latest value of a playback-progress flow. The flow is collected as
 * lifecycle-aware state, so each emission recomposes the row's progress bar. Missing title or
 * artwork becomes an empty string, and live items get a fixed subtitle instead of the derived one.
 */
package player.playlist

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.media3.common.MediaItem
import ui.components.ListItemWithProgress
import dimens.Spacing
import kotlinx.coroutines.flow.Flow
import media.displaySubtitle
import app.seek.isLive
import model.PlaybackProgress

@Composable
fun CurrentlyPlayingListItem(
    modifier: Modifier = Modifier,
    mediaItem: MediaItem,
    progressFlow: Flow<PlaybackProgress>,
) {
    // The initial value is shown until the flow first emits, as a position of 0 out of 1000.
    // Collection runs only while the lifecycle is at least STARTED.
    val progress by progressFlow.collectAsStateWithLifecycle(
        initialValue = PlaybackProgress(progress = 0L, duration = 1000L, isSleepTimerOn = false),
    )
    Column(
        modifier = modifier,
    ) {
        Text(
            text = stringResource(2131951817),
            modifier = Modifier.padding(vertical = Spacing.extraSmall),
            color = Color.White,
            style = MaterialTheme.typography.labelMedium,
        )
        // `toString` is only called on a non-null title, so a missing title yields an empty string
        // rather than the text "null".
        val title = mediaItem.mediaMetadata.title?.toString() ?: ""
        val subtitle =
            if (mediaItem.isLive) {
                "LIVE"
            } else {
                mediaItem.mediaMetadata.displaySubtitle()
            }
        val imageUrl = mediaItem.mediaMetadata.artworkUri?.toString() ?: ""
        // A null `fraction` draws the bar at 0f.
        ListItemWithProgress(
            title = title,
            subtitle = subtitle,
            imageUrl = imageUrl,
            iconColor = Color.White,
            progress = progress.fraction ?: 0f,
        )
    }
}

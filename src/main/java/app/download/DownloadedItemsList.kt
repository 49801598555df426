package app.download

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.browsing.action.ContentMenuAction
import app.browsing.action.EpisodeMenuAction
import app.browsing.action.LinkedItemAction
import app.browsing.component.ItemDefaults
import app.content.model.EpisodeFilter
import app.episode.EpisodeCard
import fi.pridarel.browsing.domain.entity.ItemTarget
import fi.pridarel.browsing.domain.entity.ItemType

/**
 * The downloaded episodes as cards drawn at [alpha]. A tap opens the episode within the downloads
 * playlist; the download and favourite buttons toggle them through the screen state, and the
 * other actions (play, queue) go to [onClick].
 */
@Composable
fun DownloadedItemsList(
    state: DownloadedEpisodesState.Success,
    onClick: (ItemDefaults) -> Unit,
    modifier: Modifier = Modifier,
    alpha: Float = 1f,
) {
    LazyColumn(modifier = modifier) {
        items(state.items, key = { it.id }) { episode ->
            EpisodeCard(
                data = episode,
                onClick = {
                    onClick(
                        LinkedItemAction(
                            target = ItemTarget(ItemType.PODCAST_EPISODE, episode.id),
                            playlist = EpisodeFilter.DOWNLOADED,
                            title = episode.title,
                        )
                    )
                },
                onDownloadClicked = { action ->
                    when (action) {
                        is EpisodeMenuAction -> state.onToggleDownload(episode.id)
                        is ContentMenuAction -> state.onToggleFavorite(episode.id)
                        else -> onClick(action)
                    }
                },
                onQueueClick = onClick,
                contentAlpha = alpha,
            )
        }
    }
}

/**
 * The downloads are dimmed while offline listening is not allowed.
 */
fun DownloadedEpisodesState.Success.shouldDimItems(): Boolean = error != null

/*
 * Holds the playlist screen's header icon, its empty-queue row and three sample screens, one for
 * each of the `PlaylistUiState.Screen` cases used here: `Success`, `Loading` and `Error`.
 * `mediaItemsSample` builds fixed data and passes all of it into a single `PlaylistScreen` call.
 * That data is a now-playing item, one upcoming item, two episodes, a queue state and a one-value
 * progress flow.
 */
package player.playlist

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.core.os.bundleOf
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import colors.accent80
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import model.Episode
import model.LabelType
import model.PlaybackProgress

/** Composable lambdas shared by the playlist screen and its sample states. */
internal object PlaylistScreenLambdas {
    /**
     * Sized 32.dp and tinted `accent80`, unlike the 24.dp white header icon in
     * `PlaylistLazyColumnLambdas`.
     */
    val headerIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(2131231109),
            contentDescription = null,
            modifier = Modifier.size(32.dp),
            tint = accent80,
        )
    }
    /**
     * This is a separate instance from `PlaylistLazyColumnLambdas.placeholderItem`, with the same
     * content.
     */
    val placeholderItem: @Composable LazyItemScope.() -> Unit = {
        QueueEmptyView()
    }
    /**
     * Nothing here is wrapped in `remember`, so the items, episodes and flow are rebuilt on every
     * recomposition. Each media item stores its length as a Long under the "duration" extra and a
     * UTC ISO-8601 timestamp under "publicationDate". The two episodes are identical, including
     * their id. The progress flow emits one value, 3 out of 10, and then completes. The collected
     * state therefore replaces the 0-of-1000 initial value once and then stays fixed. The success
     * state is built with `isConnected = true`.
     */
    val mediaItemsSample: @Composable () -> Unit = {
        val nowPlaying =
            MediaItem.Builder()
                .f("3")
                .setMediaMetadata(
                    MediaMetadata.Builder()
                        .m0(
                            "Mika Aaltola uutuuskirjassaan: Venäjän media valjasti naisvihan Sanna Marinia vastaan",
                        )
                        .setExtras(
                            bundleOf(
                                "duration" to 420L,
                                "publicationDate" to "2024-01-08T12:00:00Z",
                            ),
                        )
                        .build(),
                ).build()

        val upcoming =
            listOf(
                MediaItem.Builder()
                    .f("3")
                    .setMediaMetadata(
                        MediaMetadata.Builder()
                            .m0("Lumiraivo ja auraajien uhkailu hämmästyttää")
                            .setExtras(
                                bundleOf(
                                    "duration" to 6666L,
                                    "publicationDate" to "2024-01-08T12:00:00Z",
                                ),
                            )
                            .build(),
                    ).build(),
            )

        val episodes =
            listOf(
                Episode(
                    id = "id1",
                    title = "2004 muisteloa, IRCiä ja bängereitä",
                    showTitle = "Aamylypsy",
                    duration = "343h 12min",
                    publishedText = "1 päivä sitten",
                    description = "",
                    labelType = LabelType.NONE,
                    isCompleted = false,
                ),
                Episode(
                    id = "id1",
                    title = "2004 muisteloa, IRCiä ja bängereitä",
                    showTitle = "Aamylypsy",
                    duration = "343h 12min",
                    publishedText = "1 päivä sitten",
                    description = "",
                    labelType = LabelType.NONE,
                    isCompleted = false,
                ),
            )

        val queueState =
            PlaylistUiState.Episodes.Success(
                episodes = episodes,
                labelType = LabelType.NONE,
                showTitle = "Aamulypsy",
            )

        val mediaState: Flow<PlaybackProgress> =
            flowOf(
                PlaybackProgress(
                    progress = 3L,
                    duration = 10L,
                    isSleepTimerOn = false,
                ),
            )

        PlaylistScreen(
            uiState = PlaylistUiState.Screen.Success(queueState, upcoming, nowPlaying, mediaState, isConnected = true),
        )
    }
    /**
     * `Loading` is passed without any queue, items or progress. The screen must render this state
     * from the state alone.
     */
    val loadingSample: @Composable () -> Unit = {
        PlaylistScreen(
            uiState = PlaylistUiState.Screen.Loading,
        )
    }
    /**
     * Like `Loading`, `Error` carries no data, so this sample shows only what the screen draws for
     * that case.
     */
    val errorSample: @Composable () -> Unit = {
        PlaylistScreen(
            uiState = PlaylistUiState.Screen.Error,
        )
    }
}

/*
 * Adapts onClick into a PlaylistAction callback that ignores its argument and sends the episode's
 * playbackAction instead.
 */
package app.episode

import app.browsing.action.PlaylistAction

fun PlaybackActionConsumer(
    onClick: (PlaylistAction) -> Unit,
    episode: EpisodeCardData
): (PlaylistAction) -> Unit =
        { _: PlaylistAction ->
            onClick(episode.playbackAction)
        }

/*
 * Builds a click callback that passes the episode's menu action, with confirmation requested, to
 * onClick.
 */
package app.episode

import app.browsing.component.ItemDefaults

fun OpenEpisodeMenuAction(onClick: (ItemDefaults) -> Unit, episode: EpisodeCardData): () -> Unit =
    { onClick(episode.toMediaItem()) }

/*
 * Builds a click callback that passes the episode's content-menu action (title, id, episode type)
 * to onClick.
 */
package app.episode

import app.browsing.component.ItemDefaults

fun DownloadAction(onClick: (ItemDefaults) -> Unit, episode: EpisodeCardData): () -> Unit =
    { onClick(episode.toPodcastItem()) }

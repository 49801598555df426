/*
 * Builds a click callback that passes the episode's queue action (add last, or remove if already
 * queued) to onClick.
 */
package app.episode

import app.browsing.component.ItemDefaults

fun AddToQueueAction(onClick: (ItemDefaults) -> Unit, episode: EpisodeCardData): () -> Unit =
    { onClick(episode.queueAction()) }

/*
 * Builds a Boolean callback: true queues the episode next and false queues it last, while an
 * already queued episode is removed either way.
 */
package app.episode

import app.browsing.component.ItemDefaults

fun ToggleConsumer(onClick: (ItemDefaults) -> Unit, episode: EpisodeCardData): (Boolean) -> Unit =
        { playFirst: Boolean ->
            onClick(episode.queueAction(addToFirst = playFirst))
        }

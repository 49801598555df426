/*
 * The envelope for the episode feed reply, which holds the episode under the data key.
 */
package fi.telbetra.network.richie

class PodcastEpisodeResponse (
        val data: RichiePodcastEpisode,
    )

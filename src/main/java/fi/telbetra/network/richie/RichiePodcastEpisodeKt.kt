/*
 * Names the generated Java class for the share URL base constant, which the compiler inlines
 * wherever it is used.
 */
@file:JvmName("RichiePodcastEpisodeKt")

package fi.telbetra.network.richie

const val PODCAST_EPISODE_SHARE_URL_BASE = "https://exampleapp.example/episode/"

package fi.telbetra.network.opal.domain

import java.io.Serializable

class OpalPodcastAttributes(
    val display_name: String,
    val description: String,
    val feed_url: String,
    val modified: String,
    val link: String?,
    val copyright: String?,
    val indexed: String,
    val publication_date: String,
    val url_alias: String,
    val image_cover: String,
    val premium: Boolean,
    val syvolix_original: Boolean,
    val rss_podcast: Boolean
) : Serializable

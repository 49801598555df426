/*
 * Builds media3 MediaItems for live radio channels and podcast episodes, putting analytics data,
 * availability flags and ad configuration into the metadata extras. The two private helpers build
 * AudioContentAnalyticsData, which each builder writes into its extras bundle before adding its
 * own keys. The extras keys ("free", "sample", "publicationDate", "seriesId", "radioMccId") are
 * the ones CastMediaItemConverter maps to and from Cast metadata, and media type 4 marks radio
 * while 3 marks podcast episodes. createPodcastMediaItemForToken also decides, from the episode's
 * paid periods and the user session, whether to play a sample with a fixed ad URI or the full
 * episode with FreeWheel ads.
 */
package app.player.media

import ads.freewheel2.AdRequestConfig
import analytics.ContentType
import app.audio.analytics.AudioContentAnalyticsData
import app.content.model.EpisodeFilter
import app.podcast.PodcastEpisode
import app.session.UserSession
import android.net.Uri
import dateformat.DateFormatter
import fi.telbetra.network.opal.domain.OpalChannel
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import java.util.concurrent.TimeUnit
import logging.Log2
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import video.player.VideoPlayerItem

class MediaItemFactory {

    /**
     * Builds analytics for a radio stream: the type is always RADIO, free, not a sample and
     * "audio_stream", with the guid from parentId or empty. The passthrough variables are put into
     * a new HashMap.
     */
    private fun buildVideoItem(videoPlayerItem: VideoPlayerItem): AudioContentAnalyticsData {
        val contentId = videoPlayerItem.parentId.orEmpty()
        val contentType = ContentType.RADIO
        return AudioContentAnalyticsData(
            guid = contentId,
            contentType = contentType,
            isSample = false,
            paidType = "free",
            type = "audio_stream",
            analyticsVariables = HashMap<String, String?>(videoPlayerItem.analytics.passthroughVariables)
        )

    }

    private fun buildPodcastItem(
        podcastEpisode: PodcastEpisode,
        sample: Boolean
    ): AudioContentAnalyticsData {
        // paidType is "paid" only when the "paid" analytics entry is the string "true"; a missing
        // or other value gives "free". Type defaults to "audio_podcast" when "media_type_b" is
        // absent.
        return AudioContentAnalyticsData(
            guid = podcastEpisode.contentId,
            contentType = ContentType.PODCAST,
            isSample = sample,
            paidType = if (podcastEpisode.analyticsData["paid"] as String? ?: "false" == "true")
                "paid" else "free",
            type = podcastEpisode.analyticsData["media_type_b"] as String? ?: "audio_podcast",
            analyticsVariables = podcastEpisode.analyticsData as HashMap<String, String?>
        )
    }

    fun createRadioItem(playerItem: VideoPlayerItem, radio: OpalChannel): MediaItem {
        val analyticsData = buildVideoItem(playerItem)
        val afterPlayMediaMetadata = android.os.Bundle().apply {
            analyticsData.writeToBundle(this)
            // radioMccId holds the player item id, which the cast converter sends as the Cast
            // contentId, while the media id below is the channel id.
            putString("radioMccId", playerItem.id)
        }
        // Artwork is the first square image of the channel, or Uri.EMPTY when there is none.
        val metadata = MediaMetadata.Builder()
            .setTitle(playerItem.details.channelName)
            .setArtworkUri(radio.attributes.media.images.squareImages()?.values?.firstOrNull()?.let { Uri.parse(it) }
                ?: Uri.EMPTY)
            .setExtras(afterPlayMediaMetadata)
            .setDescription(playerItem.details.description)
            .setSubtitle("LIVE")
            // radio station media type
            .setMediaType(4)
            .build()
        // The ad tag URI is empty; the ad request data travels as the ads id, built from the
        // player item's FreeWheel assets.
        val adsConfig = MediaItem.AdsConfiguration.Builder(Uri.EMPTY)
            .setAdsId(AdRequestConfig(playerItem.freewheelAssets))
            .build()

        // The live configuration aims 5 s behind the live edge, allows at most 10 s, and keeps
        // both speed bounds at 1 so playback speed is never changed to follow the edge.
        return MediaItem.Builder()
            .setMimeType("audio/radio")
            .setUri(Uri.parse(playerItem.playback.playbackUrl.orEmpty()))
            .setAdsConfiguration(
                adsConfig
            )
            .setMediaId(radio.id)
            .setLiveConfiguration(
                MediaItem.LiveConfiguration.Builder()
                    .setMaxOffsetMs(TimeUnit.SECONDS.toMillis(10))
                    .setMaxPlaybackSpeed(1f)
                    .setMinPlaybackSpeed(1f)
                    .setTargetOffsetMs(TimeUnit.SECONDS.toMillis(5))
                    .build()
            )
            .setMediaMetadata(metadata)
            .build()
    }

    fun createPodcastMediaItemWithPlaylist(
        podcastEpisode: PodcastEpisode,
        startPos: Long,
        playlist: EpisodeFilter?
    ): MediaItem {
        // An episode is free if any availability period is both free and currently available; an
        // empty list gives false.
        val free = podcastEpisode.availabilityPeriods.any {
            it.isFree() && it.isCurrentlyAvailable()
        }
        // This builder never marks a sample, so the analytics and extras report isSample false.
        val sample = false
        val analyticsData = buildPodcastItem(podcastEpisode, sample)
        val extras = android.os.Bundle().apply {
            putBoolean("free", free)
            putBoolean("sample", sample)
            putLong("startPos", startPos)
            putBoolean("isClip", podcastEpisode.isClip)
            analyticsData.writeToBundle(this)
            putString("seriesTitle", podcastEpisode.seriesTitle)
            // The publication date is parsed as UTC and reformatted. On failure the error is
            // logged and the raw text is cut at its first '.' and any trailing 'Z's are replaced
            // by one 'Z', e.g. "abc.5Z" gives "abcZ" and "abcZZ" gives "abcZ".
            putString("publicationDate", kotlin.runCatching {
                DateTime(
                    podcastEpisode.publicationDate, DateTimeZone.UTC
                ).let {
                    DateFormatter.formatter().print(it)
                }
            }.onFailure {
                Log2.error(it, "Correct pub date formatting failed")
            }.getOrElse {
                // Keep the part before the first '.' and end it with a single 'Z'
                podcastEpisode.publicationDate.split(".").first().dropLastWhile { it == 'Z' } + "Z"
            })
            putString("seriesId", podcastEpisode.seriesGuid)
            // A null duration is stored as 0.
            putLong("duration", podcastEpisode.duration ?: 0L)
        }
        val metadata = MediaMetadata.Builder()
            .setArtworkUri(Uri.parse(podcastEpisode.coverUrl))
            .setExtras(extras)
            .setTitle(podcastEpisode.title)
            .setSubtitle(podcastEpisode.seriesTitle)
            .setDescription(podcastEpisode.description)
            // podcast episode media type
            .setMediaType(3)
            .build()

        val media = podcastEpisode.audioUrl
        // The tag carries the playlist name, or null without a playlist.
        return MediaItem.Builder()
            .setMimeType("audio/richie-podcast")
            .setUri(Uri.parse(media))
            .setMediaId(podcastEpisode.contentId)
            .setMediaMetadata(metadata)
            .setTag(playlist?.name)
            .build()
    }

    /**
     * Stores only the whole episode as Gson JSON under "episode" plus the artwork; no title, media
     * type, analytics or ads are set.
     */
    fun createPodcastMediaItemSimple(podcastEpisode: PodcastEpisode): MediaItem {
        val extras = android.os.Bundle().apply {
            putString(
                "episode",
                com.google.gson.Gson()
                    .toJson(podcastEpisode)
            )
        }
        val metadata = MediaMetadata.Builder()
            .setArtworkUri(Uri.parse(podcastEpisode.coverUrl))
            .setExtras(extras)
            .build()

        val media = podcastEpisode.audioUrl
        return MediaItem.Builder()
            .setMimeType("audio/richie-podcast")
            .setUri(Uri.parse(media))
            .setMediaId(podcastEpisode.contentId)
            .setMediaMetadata(metadata)
            .build()
    }

    fun createPodcastMediaItemForToken(
        podcastEpisode: PodcastEpisode,
        token: UserSession,
        startPos: Long,
        playlist: EpisodeFilter?
    ): MediaItem {
        // Sample mode applies when the episode has a current paid period and the session is not
        // isSubscribedNoAvod.
        val sample = podcastEpisode.hasCurrentPaidPeriod() && !token.isSubscribedNoAvod()
        val free = podcastEpisode.availabilityPeriods.any {
            it.isFree() && it.isCurrentlyAvailable()
        }
        val analyticsData = buildPodcastItem(podcastEpisode, sample)
        val extras = android.os.Bundle().apply {
            putBoolean("free", free)
            putBoolean("sample", sample)
            putString("seriesTitle", podcastEpisode.seriesTitle)
            putLong("startPos", startPos)
            putBoolean("isClip", podcastEpisode.isClip)
            analyticsData.writeToBundle(this)
            putString("publicationDate", kotlin.runCatching {
                DateTime(
                    podcastEpisode.publicationDate, DateTimeZone.UTC
                ).let {
                    DateFormatter.formatter().print(it)
                }
            }.onFailure {
                Log2.error(it, "Correct pub date formatting failed")
            }.getOrElse {
                // Keep the part before the first '.' and end it with a single 'Z'
                podcastEpisode.publicationDate.split(".").first().dropLastWhile { it == 'Z' } + "Z"
            })
            putString("seriesId", podcastEpisode.seriesGuid)
            putLong("duration", podcastEpisode.duration ?: 0)
        }
        // The series guid is also set as writer, which mirrors the writer that
        // CastMediaItemConverter.toMediaItem sets from "seriesId".
        val metadata = MediaMetadata.Builder()
            .setArtworkUri(Uri.parse(podcastEpisode.coverUrl))
            .setExtras(extras)
            .setWriter(podcastEpisode.seriesGuid)
            .setTitle(podcastEpisode.title)
            .setSubtitle(podcastEpisode.seriesTitle)
            .setDescription(podcastEpisode.description)
            // podcast episode media type
            .setMediaType(3)
            .setArtist(podcastEpisode.seriesTitle)
            .build()

        // In sample mode the sample's audio URL plays; if the episode has no sample this is null
        // and the URI below becomes empty.
        val media = if (sample) {
            podcastEpisode.audioSample?.audioUrl
        } else {
            podcastEpisode.audioUrl
        }
        // Samples get the fixed ads URI as both ad tag and ads id; full episodes get the episode's
        // FreeWheel config, or no ads configuration when it is null.
        val adsConfig = if (sample) MediaItem.AdsConfiguration.Builder(
            Uri.parse("https://cdn.example/player/misc/audio_wall_for_android.mp3")
        )
            .setAdsId("https://cdn.example/player/misc/audio_wall_for_android.mp3")
            .build() else (podcastEpisode.freewheelConfig?.let { freewheel ->
            MediaItem.AdsConfiguration.Builder(Uri.EMPTY)
                .setAdsId(AdRequestConfig(freewheel))
                .build()
        })

        return MediaItem.Builder()
            .setMimeType("audio/richie-podcast")
            .setUri(Uri.parse(media.orEmpty()))
            .setAdsConfiguration(adsConfig)
            .setMediaId(podcastEpisode.contentId)
            .setMediaMetadata(metadata)
            .setTag(playlist?.name)
            .build()
    }

}

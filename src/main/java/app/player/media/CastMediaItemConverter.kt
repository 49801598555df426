/*
 * Converts between media3 MediaItems and Cast MediaQueueItems in both directions by carrying
 * episode and radio fields under string keys of the Cast metadata. toMediaQueueItem writes the
 * keys that toMediaItem reads back ("publicationDate", "sample", "free", "seriesId",
 * "contentTitle" and others), turning booleans into "true"/"false" text. For radio the two ids
 * swap places: the item's "radioMccId" extra becomes the Cast contentId, and the mediaId is kept
 * under the "contentId" metadata key; toMediaItem reverses this. Outgoing items also carry custom
 * JSON with media flags, consent data, analytics identifiers and, when logged in, the session
 * token.
 */
package app.player.media

import ads.freewheel2.FreewheelAdAnalyticsManager
import app.consent4.ConsentJsonWriter
import app.podcast.ClientConfig
import app.seek.getSeriesId
import app.seek.isFree
import app.seek.isRadio
import app.seek.isRichie
import app.seek.isSample
import app.seek.publicationDate
import app.seek.startTime
import android.net.Uri
import android.os.Bundle
import com.google.android.gms.cast.MediaInfo
import fi.pridarel.syvolix.player.analytics.model.RacDevice
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import logging.Log2
import org.json.JSONObject

class CastMediaItemConverter(
    pridarelEnv: ClientConfig
) : ConsentJsonWriter(pridarelEnv), androidx.media3.cast.MediaItemConverter {

    /**
     * Each missing Cast field falls back to an empty string, "audio" for the MIME type, or false,
     * so a queue item without media still yields a MediaItem, with an empty id.
     */
    override fun toMediaItem(mediaQueueItem: com.google.android.gms.cast.MediaQueueItem): MediaItem {
        val id = mediaQueueItem.media?.contentId
        val mimeType = mediaQueueItem.media?.contentType ?: "audio"
        // The playable URI comes from the "uri" metadata key written by toMediaQueueItem, not from
        // the Cast contentId.
        val uri = Uri.parse(mediaQueueItem.media?.metadata?.getString("uri") ?: "")
        // A live cast stream (stream type 2) is a radio station (media type 4)
        val mediaTypeRadio = if (2 == mediaQueueItem.media?.streamType) 4 else 3
        // Cast metadata holds these flags as text, so only the exact string "true" gives true; a
        // missing or other value gives false.
        val sample = mediaQueueItem.media?.metadata?.getString("sample") == "true"
        val free = mediaQueueItem.media?.metadata?.getString("free") == "true"
        val postPlayMediaMetadata = MediaMetadata.Builder()
            .setExtras(
                Bundle().apply {
                    putString(
                        "publicationDate",
                        mediaQueueItem.media?.metadata?.getString("publicationDate") ?: "",
                    )
                    putBoolean("sample", sample)
                    putBoolean("free", free)
                    putString(
                        "seriesId",
                        mediaQueueItem.media?.metadata?.getString("seriesId") ?: ""
                    )

                    // Keeps the Cast contentId of a radio item so that toMediaQueueItem can send
                    // it back as the contentId.
                    if (mediaTypeRadio == 4) {
                        putString("radioMccId", id)
                    }
                }
            )
            .setMediaType(mediaTypeRadio)
            .setTitle(mediaQueueItem.media?.metadata?.getString("contentTitle") ?: "")
            .setSubtitle(mediaQueueItem.media?.metadata?.getString("contentSubtitle") ?: "")
            .setDescription(mediaQueueItem.media?.metadata?.getString("contentDescription") ?: "")
            .setArtworkUri(Uri.parse(mediaQueueItem.media?.metadata?.getString("artworkUri") ?: ""))
            .setWriter(
                mediaQueueItem.media?.metadata?.getString("seriesId") ?: ""
            )
            .build()
        // For radio (media type 4) the media id is restored from the "contentId" metadata key; for
        // other items it is the Cast contentId itself.
        return MediaItem.Builder()
            .setMediaId((if (mediaTypeRadio == 4) mediaQueueItem.media?.metadata?.getString("contentId") else id)
                .orEmpty())
            .setUri(uri)
            .setMimeType(mimeType)
            .setMediaMetadata(postPlayMediaMetadata)
            .build()
    }

    override fun toMediaQueueItem(mediaItem: MediaItem): com.google.android.gms.cast.MediaQueueItem {
        // For radio items the Cast contentId is the "radioMccId" extra, or empty if that extra is
        // absent; other items use their mediaId.
        val contentId = (if (mediaItem.isRadio()) {
            val metadata = mediaItem.mediaMetadata.extras
            metadata?.getString("radioMccId") ?: ""
        } else {
            mediaItem.mediaId
        })
        val metadata = com.google.android.gms.cast.MediaMetadata().apply {
            putString("publicationDate", mediaItem.mediaMetadata.publicationDate())
            putString("sample", mediaItem.isSample().toString())
            putString("free", mediaItem.isFree().toString())
            putString("seriesId", mediaItem.mediaMetadata.getSeriesId())
            putString("contentTitle", mediaItem.mediaMetadata.title?.toString() ?: "")
            putString("contentSubtitle", mediaItem.mediaMetadata.subtitle?.toString() ?: "")
            putString("contentDescription", mediaItem.mediaMetadata.description?.toString() ?: "")
            putString("artworkUri", mediaItem.mediaMetadata.artworkUri.toString())
            // With no local configuration, the safe call gives null and toString stores the text
            // "null".
            putString("uri", mediaItem.localConfiguration?.uri.toString())
            putString("uri", mediaItem.localConfiguration?.uri.toString())
            putString("uri", mediaItem.localConfiguration?.uri.toString())
            if (mediaItem.isRadio()) {
                putString("contentId", mediaItem.mediaId)
            }
        }
        val mimeType: String = mediaItem.localConfiguration?.mimeType ?: "audio"
        // Only radio items get stream type 2, which toMediaItem maps back to media type 4; other
        // items keep the builder's default stream type.
        val mediaInfo = MediaInfo.Builder(contentId).apply {
            setMetadata(metadata)
            setContentType(mimeType)
            // live stream type
            if (mediaItem.isRadio())
                setStreamType(2)
        }.build()

        // Flags for the receiver travel as custom data alongside the metadata.
        val json = JSONObject().apply {
            put("isRichie", mediaItem.isRichie())
            put("isSample", mediaItem.isSample())
            // Falls back to false while the pre-roll subject has no value yet.
            put("prerollsPlayed", FreewheelAdAnalyticsManager.preRollSubject.value ?: false)
            put("startTime", mediaItem.startTime())
        }

        // The analytics object comes from the override below, so it includes the RAC device
        // fields.
        val consents = buildConsentJson()
        RacDevice(type = env.envOptions.getDeviceClass())
        val analytics = buildIdentifiersJson()

        val customJson = JSONObject().apply {
            put("media", json)
            put("consents", consents)
            put("analytics", analytics)
            // The access token is added only for a logged-in account.
            if (env.account.isLoggedIn) {
                put("accessToken", env.account.userSession.token)
            }
        }

        return com.google.android.gms.cast.MediaQueueItem.Builder(mediaInfo)
            .setCustomData(customJson)
            .build()
            .also {
                Log2.debug("SyvolixMediaItemConverter: mediaQueueItem: " + it.media?.contentId)
            }
    }

    /**
     * Extends the inherited identifiers JSON with platform, type and version of a RacDevice built
     * from the environment's device class.
     */
    override fun buildIdentifiersJson(): JSONObject =
        super.buildIdentifiersJson().apply {
            val device = RacDevice(type = env.envOptions.getDeviceClass())
            put("racPlatform", device.platform)
            put("racDeviceType", device.type)
            put("racDeviceVersion", device.version)
        }

    companion object;
}

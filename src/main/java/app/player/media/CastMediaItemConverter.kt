package app.player.media

import G6.h_2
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
import i2.MediaItem
import i2.MediaMetadata
import logging.Log2
import org.json.JSONObject

class CastMediaItemConverter(
    pridarelEnv: ClientConfig
) : ConsentJsonWriter(pridarelEnv) {

    /**
     * Rebuilds a MediaItem from the custom fields that b() writes. A missing field becomes an
     * empty string, and a missing content type becomes "audio".
     */
    override fun a(mediaQueueItem: com.google.android.gms.cast.MediaQueueItem): MediaItem {
        val id = mediaQueueItem.Q()?.G()
        val mimeType = mediaQueueItem.Q()?.N() ?: "audio"
        val uri = Uri.parse(mediaQueueItem.Q()?.Z()?.G("uri") ?: "")
        // A live cast stream (stream type 2) is a radio station (media type 4)
        val mediaTypeRadio = if (2 == mediaQueueItem.Q()?.k0()) 4 else 3
        // Only the exact string "true" counts. b() writes these flags with Boolean.toString, so
        // they round-trip.
        val sample = mediaQueueItem.Q()?.Z()?.G("sample") == "true"
        val free = mediaQueueItem.Q()?.Z()?.G("free") == "true"
        val postPlayMediaMetadata = MediaMetadata.Builder()
            .X(
                Bundle().apply {
                    putString(
                        "publicationDate",
                        mediaQueueItem.Q()?.Z()?.G("publicationDate") ?: "",
                    )
                    putBoolean("sample", sample)
                    putBoolean("free", free)
                    putString(
                        "seriesId",
                        mediaQueueItem.Q()?.Z()?.G("seriesId") ?: ""
                    )

                    // For radio, the cast content id is the radioMccId that b() sent, so it is put
                    // back under that key.
                    if (mediaTypeRadio == 4) {
                        putString("radioMccId", id)
                    }
                }
            )
            .c0(mediaTypeRadio)
            .m0(mediaQueueItem.Q()?.Z()?.G("contentTitle") ?: "")
            .l0(mediaQueueItem.Q()?.Z()?.G("contentSubtitle") ?: "")
            .U(mediaQueueItem.Q()?.Z()?.G("contentDescription") ?: "")
            .Q(Uri.parse(mediaQueueItem.Q()?.Z()?.G("artworkUri") ?: ""))
            .r0(
                mediaQueueItem.Q()?.Z()?.G("seriesId") ?: ""
            )
            .H()
        // Radio restores the media id from the "contentId" field written by b(). Other items use
        // the cast content id.
        return MediaItem.Builder()
            .f((if (mediaTypeRadio == 4) mediaQueueItem.Q()?.Z()?.G("contentId") else id)
                .orEmpty())
            .m(uri)
            .h(mimeType)
            .g(postPlayMediaMetadata)
            .a()
    }

    /**
     * For radio, the cast content id is the radioMccId extra, or empty if it is absent. Other
     * items use mediaItem.t.
     */
    override fun b(mediaItem: MediaItem): com.google.android.gms.cast.MediaQueueItem {
        val contentId = (if (mediaItem.isRadio()) {
            val metadata = mediaItem.C.f0
            metadata?.getString("radioMccId") ?: ""
        } else {
            mediaItem.t
        })
        val metadata = h_2().apply {
            Q("publicationDate", mediaItem.C.publicationDate())
            Q("sample", mediaItem.isSample().toString())
            Q("free", mediaItem.isFree().toString())
            Q("seriesId", mediaItem.C.getSeriesId())
            Q("contentTitle", mediaItem.C.t.toString())
            Q("contentSubtitle", mediaItem.C.D.toString())
            Q("contentDescription", mediaItem.C.E.toString())
            Q("artworkUri", mediaItem.C.J.toString())
            Q("uri", mediaItem.z?.t.toString())
            Q("uri", mediaItem.z?.t.toString())
            Q("uri", mediaItem.z?.t.toString())
            if (mediaItem.isRadio()) {
                Q("contentId", mediaItem.t)
            }
        }
        val mimeType: String = mediaItem.z?.z ?: "audio"
        // Radio is marked as stream type 2, which a() reads back as media type 4.
        val mediaInfo = MediaInfo.Builder(contentId).apply {
            c(metadata)
            b(mimeType)
            // live stream type
            if (mediaItem.isRadio())
                d(2)
        }.a()

        val json = JSONObject().apply {
            put("isRichie", mediaItem.isRichie())
            put("isSample", mediaItem.isSample())
            put("prerollsPlayed", FreewheelAdAnalyticsManager.getInstance().prerollsPlayed())
            put("startTime", mediaItem.startTime())
        }

        val consents = buildConsentJson()
        RacDevice(isTablet = env.envOptions.isTablet)
        val analytics = buildIdentifiersJson()

        val customJson = JSONObject().apply {
            put("media", json)
            put("consents", consents)
            put("analytics", analytics)
            // The access token is sent only for a logged-in account.
            if (env.account.isLoggedIn()) {
                put("accessToken", env.account.adId.accessToken())
            }
        }

        return com.google.android.gms.cast.MediaQueueItem.Builder(mediaInfo)
            .b(customJson)
            .a()
            .also {
                Log2.debug("SyvolixMediaItemConverter: mediaQueueItem: " + it.Z())
            }
    }

    /**
     * Adds the platform, type and version of a RacDevice, built from the tablet flag, to the base
     * identifiers.
     */
    override fun buildIdentifiersJson(): JSONObject =
        super.buildIdentifiersJson().apply {
            val device = RacDevice(isTablet = env.envOptions.isTablet)
            put("racPlatform", device.platform)
            put("racDeviceType", device.type)
            put("racDeviceVersion", device.version)
        }

    companion object;
}

/*
 * Builds tracking URLs for one analytics item from the current playback state. createEvents merges
 * four sources of parameters: tracker user params, playback values from buildParams, the caller's
 * extra params and the item's pass-through variables. It then asks the logger spec's entry for the
 * event type to build URLs for the allowed targets. previousRebufferTime is kept between calls, so
 * each event reports only the rebuffering since the event before it. setPlaybackSpeed changes the
 * speed that later events report.
 */
package analytics3

import ads.tracking.AnalyticsContext
import ads.tracking.TrackerProvider
import analytics.heartbeat.EventType
import analytics.heartbeat.LoggerUserParams
import analytics.heartbeat.UrlBuilder
import android.net.Uri
import com.google.gson.Gson
import media.MediaType
import androidx.media3.exoplayer.analytics.PlaybackStats
import androidx.media3.exoplayer.analytics.PlaybackStatsListener
import androidx.media3.exoplayer.analytics.AnalyticsListener
import timber.log.Timber
import java.util.concurrent.TimeUnit

/**
 * Utility for creating analytics events, based on context and params about playback etc.
 */
class AnalyticsEventBuilder(
  private val dataProvider: TrackerProvider,
  private val analyticsItem: AnalyticsContext,
  private val playbackStatsListener: PlaybackStatsListener,
  private var speed: Float,
) {

  private var previousRebufferTime: Long = 0

  private fun buildParams(
    playbackStats: PlaybackStats?,
    position: Long,
    isPlayingAd: Boolean,
  ): Map<String, String> {
    val builderParams = HashMap<String, String>()
    // Rebuffering time accumulated since the previous event.
    val rebufferingDuration = (playbackStats?.totalRebufferTimeMs ?: 0L) - previousRebufferTime
    builderParams["is_ad"] = isPlayingAd.toString()
    // The play time is cut to whole seconds, so 2999 ms is reported as 2.
    builderParams["video_accumulated_playing_time"] =
      TimeUnit.MILLISECONDS.toSeconds(playbackStats?.totalPlayTimeMs ?: 0L).toString()
    builderParams["video_absolute_position"] = position.toString()
    builderParams["video_rebuffering_duration"] = rebufferingDuration.toString()
    builderParams["live"] =
      when {
        // Only web radio and live video count as live; every other media type reports "0".
        listOf(MediaType.AUDIO_WEBRADIO, MediaType.VIDEO_LIVE).contains(analyticsItem.mediaType) -> "1"
        else -> "0"
      }
    builderParams["trickplay_speed"] = speed.toString()
    builderParams["timestamp"] = System.currentTimeMillis().toString()
    // This is stored only after the delta above has been computed. Running totals of 1200 ms and
    // then 1500 ms give 1200 for the first event and 300 for the second.
    previousRebufferTime = playbackStats?.totalRebufferTimeMs ?: 0
    builderParams["title"] = analyticsItem.programName
    return builderParams
  }

  private fun queryToJson(url: String): String {
    val uri: Uri = Uri.parse(url)
    val queryParamNames: Set<String> = uri.getQueryParameterNames()
    val params: Map<String, String?> =
      queryParamNames.associateWith { paramName ->
        uri.getQueryParameter(paramName)
      }
    return Gson().toJson(params)
  }

  fun createEvents(
    type: EventType,
    additionalParams: Map<String, String>,
    isPlayingAd: Boolean,
    playbackPosition: Long
  ): List<String> {
    Timber.i(
      "Creating analytics events for item:" +
        "${analyticsItem.programName} eventType:$type "
    )
    val builderParams: Map<String, String> =
      buildParams(playbackStatsListener.playbackStats, playbackPosition, isPlayingAd)
    val loggerParams: LoggerUserParams = dataProvider.provideTracker()

    val combinedParams: HashMap<String, String> = loggerParams.toMap()
    // Each putAll overwrites keys that are already present. Pass-through variables therefore win
    // over the caller's params, which win over playback params, which win over tracker params.
    combinedParams.putAll(builderParams)
    combinedParams.putAll(additionalParams)
    combinedParams.putAll(analyticsItem.passThroughVariables)

    val loggerEvent: UrlBuilder? = analyticsItem.loggerSpec.events[type.eventName]
    // If the spec has no entry for this event name, no URLs are built and the caller gets an empty
    // list.
    if (loggerEvent == null) {
      Timber.d("No logger event found for $type")
      return emptyList()
    }

    val urls: MutableList<String> = mutableListOf()

    // sppd decides whether the "ga" target is kept.
    val targets = filterTargeting(analyticsItem.loggerSpec, loggerParams.sppd)

    urls.addAll(loggerEvent.buildUrls(combinedParams, targets))

    urls.forEach {
      // The JSON form of the query is built only for the debug log.
      val jsonParams = queryToJson(it)
      Timber.d(" Parameters present in the current request $jsonParams")
      Timber.d("Created urls for event: $type url:$it")
    }

    return urls
  }

  fun createEventsForEventTime(
    type: EventType,
    additionalParams: Map<String, String>,
    eventTime: AnalyticsListener.EventTime
  ): List<String> {
    // The position and the ad state come from the event time. Playback counts as an ad when the
    // media period has an ad group index of 0 or more.
    return createEvents(type, additionalParams, isPlayingAd(eventTime), eventTime.eventPlaybackPositionMs)
  }

  fun setPlaybackSpeed(speed: Float) {
    this.speed = speed
  }
}

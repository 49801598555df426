/*
 * Builds the FreeWheel ad request query string from an AdRequestConfig and finds the impression
 * callback in a parsed ad response.
 */
package ads.freewheel

import ads.freewheel2.AdRequestConfig
import logging.Log2
import fi.pridarel.syvolix.player.model.EventCallback
import java.net.URLEncoder

fun appendAdRequest(
  builder: StringBuilder,
  analyticsItem: AdRequestConfig,
  site: String,
  isTablet: Boolean,
  userData: String,
) = appendRequestParams(builder, analyticsItem, site, isTablet, userData)

private fun appendRequestParams(
  sb: StringBuilder,
  analyticsItem: AdRequestConfig,
  site: String,
  isTablet: Boolean,
  userData: String,
) {
  // Every value is URL-encoded except metr. pvrn and vprn get fresh random numbers on each
  // request.
  sb.append("nw=")
      .append(encodeParam(analyticsItem.freewheelNetworkId.toString()))
      .append("&resp=")
      .append(encodeParam("json"))
      .append("&prof=")
      .append(encodeParam(analyticsItem.audioProfile))
      .append("&caid=")
      .append(encodeParam(analyticsItem.videoAsset))
      .append("&pvrn=")
      .append(encodeParam(randomPositiveInt().toString()))
      .append("&vprn=")
      .append(encodeParam(randomPositiveInt().toString()))
      .append("&metr=")
      .append(1031)
  // For example, site "news", a phone, and userData "u1" give "news_Android_Phone_u1".
  val csid = site + "_" + (if (isTablet) "Android_Tablet" else "Android_Phone") + "_" + userData
  sb.append("&csid=").append(encodeParam(csid))
  // encodeParam turns each '+' into "%2B", so the flags arrive with their plus signs intact.
  sb.append("&flag=")
      .append(encodeParam("+play-uapl+sltp+emcr+unka+unks+fbad+slcb+nucr+aeti+rema+vicb"))
}

/**
 * When encoding fails the error is logged and an empty string is returned, so the request is still
 * built with that parameter empty.
 */
fun encodeParam(param: String): String {
  return try {
    URLEncoder.encode(param, "UTF-8")
  } catch (e: Exception) {
    Log2.error(e, "could not encode uri parameter $param")
    ""
  }
}

/**
 * Yields a value from 0 up to Integer.MAX_VALUE - 1, because Math.random() is always below 1.
 */
private fun randomPositiveInt(): Int = Math.floor(Math.random() * Integer.MAX_VALUE).toInt()

/**
 * Returns the first callback named "videoView" whose type is IMPRESSION in any letter case, or
 * null if none matches.
 */
fun AdResponse.findImpressionCallback(): EventCallback? =
  freewheelAds.siteSection.videoPlayer.videoAsset.eventCallbacks.firstOrNull { it.name == "videoView"
    && "IMPRESSION" == it.type.uppercase() }

/*
 * Wraps one FirebaseAnalytics instance in a process-wide object that logs screen views, enum-typed
 * events and raw events, and sets user properties. init must run first, and every logging method
 * returns silently until it has. Payload maps keyed by ParamKey are flattened into Bundle string
 * extras using each key's wire string. trackScreen records the latest screen name, and
 * logEventWithPage and logCategoryEvent attach it as page_name. logEvent takes the page name as an
 * argument instead.
 */
package app.analytics

import android.app.Activity
import android.content.Context
import android.os.Bundle
import app.analytics.AnalyticsEvent.CATEGORY_GRID_CLICK
import app.analytics.AnalyticsEvent.CATEGORY_GRID_VIEW
import app.analytics.AnalyticsEvent.CONTENT_GRID_CLICK
import app.analytics.AnalyticsEvent.CONTENT_GRID_VIEW
import app.analytics.AnalyticsEvent.EVENT_INFO
import app.analytics.AnalyticsEvent.FRONTPAGE_GRID_CLICK
import app.analytics.AnalyticsEvent.FRONTPAGE_GRID_VIEW
import app.analytics.ParamKey.EVENT_ACTION
import app.analytics.ParamKey.EVENT_CATEGORY
import app.analytics.ParamKey.EVENT_LABEL
import app.analytics.ParamKey.PAGE_NAME
import app.analytics.UserProperty.COOKIE_CONSENT_SPAD
import app.analytics.UserProperty.COOKIE_CONSENT_SPAM
import app.analytics.UserProperty.COOKIE_CONSENT_SPCX
import app.analytics.UserProperty.COOKIE_CONSENT_SPMA
import app.analytics.UserProperty.COOKIE_CONSENT_SPPD
import app.analytics.UserProperty.SHOGUN
import app.analytics.UserProperty.USER_CUSTOMER_TYPE
import app.analytics.UserProperty.USER_GACID
import app.analytics.UserProperty.USER_LOGGED_IN
import app.analytics.UserProperty.USER_TRIAL
import consent.ConsentData
import app.core.md5
import app.podcast.ClientConfig
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.FirebaseAnalytics.Param.SCREEN_CLASS
import com.google.firebase.analytics.FirebaseAnalytics.Param.SCREEN_NAME
import com.google.firebase.analytics.ParametersBuilder

object FirebaseTracker {

  /**
   * Set only by init. Every method that touches it checks isInitialized first, so calls made
   * before init are dropped rather than throwing or being queued.
   */
  private lateinit var firebaseAnalytics: FirebaseAnalytics
  /**
   * Holds the latest name passed to trackScreen, which logEventWithPage and logCategoryEvent
   * attach as page_name. It stays "Unknown" until the first trackScreen call.
   */
  private var currentScreenName: String = "Unknown"

  fun init(context: Context, pridarelEnv: ClientConfig) {
    firebaseAnalytics = FirebaseAnalytics.getInstance(context)
    // Whether collection is on or off follows isAnalyticsAllowed at init time only; nothing else
    // here changes it later.
    firebaseAnalytics.setAnalyticsCollectionEnabled(pridarelEnv.envOptions.isAnalyticsAllowed())
  }

  fun setConsentProperties(consentData: ConsentData) {
    if (!::firebaseAnalytics.isInitialized) return
    // User properties are strings, so each consent flag is sent as "1" or "0".
    firebaseAnalytics.setUserProperty(COOKIE_CONSENT_SPPD.key, if (consentData.sppd) "1" else "0")
    firebaseAnalytics.setUserProperty(COOKIE_CONSENT_SPCX.key, if (consentData.spcx) "1" else "0")
    firebaseAnalytics.setUserProperty(COOKIE_CONSENT_SPAM.key, if (consentData.spam) "1" else "0")
    firebaseAnalytics.setUserProperty(COOKIE_CONSENT_SPMA.key, if (consentData.spma) "1" else "0")
    firebaseAnalytics.setUserProperty(COOKIE_CONSENT_SPAD.key, if (consentData.spad) "1" else "0")
  }

  fun setUserProperties(env: ClientConfig) {
    if (!::firebaseAnalytics.isInitialized) return
    val isBlank = env.account.userId.isBlank()
    // A blank userId yields null, which clears the property in Firebase instead of setting the md5
    // result of an empty or whitespace id.
    val hashedId = if (isBlank) null else env.account.userId.md5()

    firebaseAnalytics.setUserProperty(SHOGUN.key, hashedId)
    firebaseAnalytics.setUserProperty(USER_LOGGED_IN.key, if (env.account.isLoggedIn) "1" else "0")
    firebaseAnalytics.setUserProperty(USER_CUSTOMER_TYPE.key, env.account.userSession.role)
    firebaseAnalytics.setUserProperty(USER_TRIAL.key, if (env.account.userSession.isTrialUser()) "1" else "0")
    firebaseAnalytics.setUserProperty(USER_GACID.key, env.envOptions.getAnalyticsInstanceId())
  }


  @JvmStatic
  fun trackScreen(
    activity: Activity,
    screenName: String,
    screenCategory: String = "Unknown"
  ) {
    // Updated on the caller's thread before the UI-thread post. An event logged right after this
    // call therefore already carries the new page_name, even if screen_view is sent later.
    currentScreenName = screenName
    activity.runOnUiThread { sendScreenView(screenName, screenCategory) }
  }

  private fun sendScreenView(screenName: String, screenCategory: String) {
    // The init check happens here rather than in trackScreen, so currentScreenName still updates
    // before init.
    if (!::firebaseAnalytics.isInitialized) return
    val params = ParametersBuilder()
    params.param(SCREEN_NAME, screenName)
    params.param(SCREEN_CLASS, screenCategory)
    firebaseAnalytics.logEvent("screen_view", params.bundle)
  }

  @JvmStatic
  fun logEvent(
    event: AnalyticsEvent,
    payload: Map<ParamKey, String> = emptyMap(),
    screenName: String = "Unknown"
  ) {
    if (!::firebaseAnalytics.isInitialized) return
    val safePayload: Map<ParamKey, String> = payload
    val bundle = Bundle().apply {
      for ((key, value) in safePayload) {
        putString(key.key, value)
      }
      // Written after the payload loop, so it overrides any PAGE_NAME the caller put in payload.
      // For example, payload {PAGE_NAME to "Home"} with the default screenName yields page_name
      // "Unknown".
      putString(PAGE_NAME.key, screenName)
    }
    firebaseAnalytics.logEvent(event.eventName, bundle)
  }

  @JvmStatic
  fun logEventWithPage(event: AnalyticsEvent, payload: Map<ParamKey, String> = emptyMap()) {
    if (!::firebaseAnalytics.isInitialized) return
    val bundle = Bundle().apply {
      for ((key, value) in payload) {
        putString(key.key, value)
      }
      // Same override rule as logEvent, but the page comes from the last trackScreen call.
      putString(PAGE_NAME.key, currentScreenName)
    }
    firebaseAnalytics.logEvent(event.eventName, bundle)
  }

  fun logRawEvent(eventName: String, payload: Bundle) {
    if (!::firebaseAnalytics.isInitialized) return
    // Passed through untouched: no page_name is added and the name is not checked against
    // AnalyticsEvent.
    firebaseAnalytics.logEvent(eventName, payload)
  }

  @JvmStatic
  fun logCategoryEvent(
    eventName: AnalyticsEvent = EVENT_INFO,
    category: String?,
    action: String?,
    label: String?
  ) {
    // A null category or action drops the whole event, while label is optional and is simply left
    // out when null.
    if (!::firebaseAnalytics.isInitialized || category == null || action == null) return
    val bundle = Bundle().apply {
      putString(EVENT_CATEGORY.key, category)
      putString(EVENT_ACTION.key, action)
      label?.let { putString(EVENT_LABEL.key, it) }
      putString(PAGE_NAME.key, currentScreenName)
    }
    firebaseAnalytics.logEvent(eventName.eventName, bundle)
  }

  /**
   * Matching is exact and case-sensitive, so "frontpage grid" returns null, and callers must
   * handle null for unknown labels.
   */
  fun gridClickEventFor(category: String) = when (category) {
    "Frontpage grid" -> FRONTPAGE_GRID_CLICK
    "Category grid" -> CATEGORY_GRID_CLICK
    "Content grid" -> CONTENT_GRID_CLICK
    else -> null
  }

  fun gridViewEventFor(category: String) = when (category) {
    "Frontpage grid" -> FRONTPAGE_GRID_VIEW
    "Category grid" -> CATEGORY_GRID_VIEW
    "Content grid" -> CONTENT_GRID_VIEW
    else -> null
  }

  @JvmStatic
  fun sendAutoScreenView(screenName: String) {
    if (!::firebaseAnalytics.isInitialized) return

    val eventName = AnalyticsEvent.SCREEN_VIEW_AUTO.eventName
    val params = ParametersBuilder().apply {
      param(SCREEN_NAME, screenName)
      // A fixed screen class and a separate event name mark car screens. currentScreenName is not
      // touched, so phone events keep their own page_name.
      param(SCREEN_CLASS, "Android Auto")
    }

    firebaseAnalytics.logEvent(eventName, params.bundle)
  }
}

/*
 * Enumerates the analytics events the app can log, pairing each constant with the string sent as
 * the Firebase event name. FirebaseTracker's logging methods read eventName, not the constant's
 * own name. So renaming a constant changes nothing that gets logged, while editing a string
 * changes the logged event.
 */
package app.analytics

/**
 * eventName must fit Firebase's event-name rules: at most 40 characters, made of letters, digits
 * and underscores, and starting with a letter. The SDK does not log names that break these rules.
 */
enum class AnalyticsEvent(val eventName: String) {
  PAYWALL_VIEW("paywall_view"),
  LOGIN_START("login_start"),
  LOGIN_DONE("login_done"),
  LOGIN_SKIP("login_skip"),
  LOGIN_FAILURE("login_failure"),
  LOGIN_LOGOUT("login_logout"),
  LOGIN_CODE_VIEW("login_code_view"),
  LOGIN_CODE_DONE("login_code_done"),
  LOGIN_CODE_FAILURE("login_code_failure"),
  SHARE_VIDEO("share_video"),
  MY_LIST_ADD("my_list_add"),
  MY_LIST_REMOVE("my_list_remove"),
  VIDEO_SIMULTANEOUS_USE_ERROR("video_simultaneous_use_error"),
  // Player recommendations
  PLAYER_RECOMMENDATIONS_VIEW("player_recommendations_view"),
  PLAYER_RECOMMENDATIONS_CLICK("player_recommendations_click"),
  PLAYER_RECOMMENDATIONS_REFRESH("player_recommendations_refresh"),

  SEARCH("search"),
  SEARCH_AUTOCOMPLETE("search_autocomplete"),

  /**
   * The three grid pairs are picked from a grid label by FirebaseTracker.gridViewEventFor and
   * gridClickEventFor, so a new grid type needs a constant here and a branch in both functions.
   */
  FRONTPAGE_GRID_VIEW("frontpage_grid_view"),
  FRONTPAGE_GRID_CLICK("frontpage_grid_click"),
  CATEGORY_GRID_VIEW("category_grid_view"),
  CATEGORY_GRID_CLICK("category_grid_click"),
  CONTENT_GRID_VIEW("content_grid_view"),
  CONTENT_GRID_CLICK("content_grid_click"),
  PROMOCAROUSEL_VIEW("promocarousel_view"),
  PROMOCAROUSEL_CLICK("promocarousel_click"),

  USER_INACTIVITY_PAUSED("user_inactivity_paused"),
  USER_INACTIVITY_RESUME("user_inactivity_resume"),
  SPORTS_FILTER_OPEN("sports_filter_open"),
  SPORTS_FILTER_OUT("sports_filter_out"),
  SPORTS_FILTER_IN("sports_filter_in"),
  RSS_PODCAST_ERROR("rss_podcast_error"),
  MANAGE_SUBSCRIPTION_PROMPT("manage_subscription_prompt"),
  CONSUMPTION_LIMIT_HIT("consumption_limit_hit"),

  NOTIFICATIONS_ACCEPT("notifications_accept"),
  NOTIFICATIONS_DECLINE("notifications_decline"),
  NOTIFICATION_NEWEPISODE_ADD("notification_newepisode_add"),
  NOTIFICATIONS_PREPERMISSION_SHOW("notifications_prepermission_show"),
  NOTIFICATIONS_PREPERMISSION_NO("notifications_prepermission_no"),
  NOTIFICATIONS_PREPERMISSION_YES("notifications_prepermission_yes"),
  PROMOCAROUSEL_SWIPE("promocarousel_swipe"),

  RESUME_WATCHING_CLICK("resume_watching_click"),
  CATEGORY_OPEN_CLICK("category_open_click"),
  MINI_SPORTS_OPEN_CLICK("mini_sports_open_click"),
  ALL_SERIES_OPEN_CLICK("all_series_open_click"),
  CHANNEL_OPEN_CLICK("channel_open_click"),
  FAVORITES_OPEN_CLICK("favorites_open_click"),
  SPORTS_GUIDE_OPEN_CLICK("sports_guide_open_click"),
  STREAM_OPEN_CLICK("stream_open_click"),
  EPISODE_OPEN_CLICK("episode_open_click"),
  CLIP_OPEN_CLICK("clip_open_click"),
  VIDEO_START_PIP("video_start_pip"),
  ERROR("error"),
  PODCAST_START_CONTENT("podcast_start_content"),
  PODCAST_START_PREROLL("podcast_start_preroll"),
  PODCAST_START_MIDROLL("podcast_start_midroll"),
  HEARTBEAT("heartbeat"),

  PODCAST_ADD_FAVORITE("podcast_add_favorite"),
  PODCAST_REMOVE_FAVORITE("podcast_remove_favorite"),
  PODCAST_SHARE("podcast_share"),
  PODCAST_DOWNLOAD("podcast_download"),
  PODCAST_REMOVE_DOWNLOAD("podcast_remove_download"),
  /**
   * Unlike the others, this name is camelCase. It is the default event of logCategoryEvent, which
   * pairs it with the camelCase eventCategory, eventAction and eventLabel keys.
   */
  EVENT_INFO("eventInfo"),

  // Android Auto
  ANDROID_AUTO_LAUNCHED("android_auto_launched"),
  ANDROID_AUTO_PODCASTS_TAB_LOAD("android_auto_podcasts_tab_load"),
  ANDROID_AUTO_RADIOS_TAB_LOAD("android_auto_radios_tab_load"),
  ANDROID_AUTO_FAVORITES_TAB_LOAD("android_auto_favorites_tab_load"),
  ANDROID_AUTO_CATEGORIES_TAB_LOAD("android_auto_categories_tab_load"),
  ANDROID_AUTO_PODCAST_EPISODES_LOAD("android_auto_podcast_episodes_load"),
  ANDROID_AUTO_ITEMS_OF_CATEGORY_LOAD("android_auto_items_of_category_load"),
  ANDROID_AUTO_FAVORITE_EPISODES_LOAD("android_auto_favorite_episodes_load"),
  /**
   * At exactly 40 characters this is the longest name here and sits on the Firebase limit, so a
   * longer Android Auto name would need shortening.
   */
  ANDROID_AUTO_FAVORITES_NEW_EPISODES_LOAD("android_auto_favorites_new_episodes_load"),
  ANDROID_AUTO_GET_ALL_SEARCH_RESULTS("android_auto_get_all_search_results"),
  ANDROID_AUTO_GET_VOICE_SEARCH_RESULT("android_auto_get_voice_search_result"),
  /**
   * Sent by sendAutoScreenView in place of the standard screen_view event, so car screens are
   * logged under a different event name than phone screens.
   */
  SCREEN_VIEW_AUTO("screen_view_auto"),

  PODCAST_SAVE_EPISODE("podcast_save_episode"),
  PODCAST_REMOVE_EPISODE("podcast_remove_episode"),
  /**
   * These last three constants differ from their strings (podcast_add_queue,
   * podcast_prepend_queue, podcast_drag_queue). Logged data is found by the string, not by the
   * constant name.
   */
  PODCAST_ADD_TO_QUEUE("podcast_add_queue"),
  PODCAST_ADD_TO_NEXT("podcast_prepend_queue"),
  PODCAST_DRAG("podcast_drag_queue")
}

/*
 * Names the parameter keys placed in event bundles, and FirebaseTracker writes each key's string,
 * not the constant name. The tracker adds PAGE_NAME itself, so a payload value for it is
 * overwritten.
 */
package app.analytics

enum class ParamKey(val key: String) {
  PAGE_NAME("page_name"),
  CONTENT_TITLE("content_title"),
  LOGIN_METHOD("login_method"),
  SEARCH_TERM("search_term"),
  GRID_TITLE("grid_title"),
  SURF_RECID("surf_recid"),
  CONSUMPTION_LIMIT("consumption_limit"),
  PREVIOUS_NOTIFICATION_STATUS("previous_notification_status"),
  SWIPE_DIRECTION("swipe_direction"),
  ERROR_CATEGORY("error_category"),
  ERROR_NAME("error_name"),
  CONTENT_ID("content_id"),
  CONTENT_SERIES("content_series"),
  CONTENT_OWNER("content_owner"),
  CONTENT_TYPE("content_type"),
  CONTENT_PRICING("content_pricing"),
  PLATFORM_TYPE("platform_type"),
  CONTENT_CATEGORY("content_category"),
  /**
   * These camelCase keys are the ones logCategoryEvent writes.
   */
  EVENT_CATEGORY("eventCategory"),
  EVENT_ACTION("eventAction"),
  EVENT_LABEL("eventLabel"),

  PODCAST_ID("podcast_id"),
  CATEGORY_ID("category_id")
}

package app.browsing2

import app.analytics.AnalyticsEvent
import app.analytics.FirebaseTracker
import app.analytics.ParamKey

/**
 * Helper for tracking grid views and clicks on grid items
 */
object GridTracker {

  /**
   * Used by every tracking call until setGridScreenName replaces it.
   */
  private var gridScreenName: String = "Frontpage grid"
  /**
   * Grows by one per logged grid open, duplicates included, until clearTracked.
   */
  private val trackedActions: MutableList<String> = ArrayList()

  /**
   * Has not been tracked since the last clear
   */
  fun isNotYetTracked(action: String): Boolean {
    return !trackedActions.contains(action)
  }

  fun clearTracked() {
    trackedActions.clear()
  }

  fun setGridScreenName(name: String) {
    gridScreenName = name
  }

  /**
   * Track a click on a content item
   *
   * @param action name of the grid
   * @param label content title
   */
  fun trackContentClick(action: String, label: String, surfRecommendationId: String?) {
    // No event for the current screen name means nothing is logged, favorites included.
    val event = FirebaseTracker.gridClickEventFor(gridScreenName) ?: return
    val opening = mutableMapOf(
      Pair(ParamKey.GRID_TITLE, action),
      Pair(ParamKey.CONTENT_TITLE, label)
    )
    if (surfRecommendationId != null) {
      opening[ParamKey.SURF_RECID] = surfRecommendationId
    }
    FirebaseTracker.logEventWithPage(
      event,
      opening
    )
    // These two grid titles also log a favorites-open event.
    if (action == "Omat kirjat" || action == "Omat podit") {
      FirebaseTracker.logEventWithPage(
          AnalyticsEvent.FAVORITES_OPEN_CLICK,
          mapOf(Pair(ParamKey.CONTENT_TITLE, label))
      )
    }
  }

  /**
   * Track when a grid is opened
   *
   * @param action name of the grid
   */
  fun trackGridOpen(action: String, surfRecommendationId: String?) {
    val event = FirebaseTracker.gridViewEventFor(gridScreenName) ?: return
    val opening = mutableMapOf(
      Pair(ParamKey.GRID_TITLE, action)
    )
    if (surfRecommendationId != null) {
      opening[ParamKey.SURF_RECID] = surfRecommendationId
    }
    FirebaseTracker.logEventWithPage(
      event,
      opening
    )
    // Recorded only after logging, so opens with no event for the screen stay untracked.
    trackedActions.add(action)
  }
}

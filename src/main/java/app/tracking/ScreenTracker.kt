/*
 * Reacts to each screen event by sending its name to Firebase and stopping user reports. Grid
 * screens also get a grid screen name set on the grid tracker.
 */
package app.tracking

import android.app.Activity
import app.analytics.FirebaseTracker
import app.browsing2.GridTracker
import app.core.ActivityEventListener
import app.core.EventName
import app.podcast.ClientConfig
import app.userreport.UserReportManager
import logging.Log2

class ScreenTracker(private val env: ClientConfig) : ActivityEventListener {

    override fun onActivityEvent(activity: Activity?, event: EventName) {
        Log2.log("Tracking screen: $event")
        // Without an activity no screen view is sent, but the remaining steps still run.
        activity?.let {
            FirebaseTracker.trackScreen(it, event.getName())
        }
        UserReportManager.stop()
        // Series pages share the content grid name with UiEvent.
        when (event) {
            is SeriesScreen,
            is UiEvent -> GridTracker.setGridScreenName("Content grid")

            is PodcastsScreen -> GridTracker.setGridScreenName("Category grid")

            is RadioScreen -> {} // Nothing for now

            is SearchScreen -> {} // Nothing for now

            else -> Log2.log("No special Krux tracking for screen view event: $event")
        }
    }
}

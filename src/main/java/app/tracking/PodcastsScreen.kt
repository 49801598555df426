/*
 * Singleton screen event with a fixed name, which gets the category grid name in ScreenTracker.
 */
package app.tracking

import app.core.EventName

object PodcastsScreen : EventName {
    override fun getName(): String = "Podcastit"
}

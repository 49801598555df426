/*
 * Singleton screen event that always reports one fixed name for the user's own podcasts view.
 */
package app.tracking

import app.core.EventName

object MyPodcastsScreen : EventName {
    override fun getName(): String = "Omat podcastit"
}

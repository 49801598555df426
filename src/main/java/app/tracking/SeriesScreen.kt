/*
 * Screen event for one series, where both the name and equality depend on the podcast string.
 */
package app.tracking

import app.core.EventName

data class SeriesScreen(private val podcast: String) : EventName {
    override fun getName(): String = "Sarja: $podcast"

    override fun toString(): String = "Podcast(podcast=$podcast)"
}

/*
 * Singleton screen event that always reports a fixed name for the recently played view.
 */
package app.tracking

import app.core.EventName

object RecentlyPlayedScreen : EventName {
    override fun getName(): String = "Viimeksi soitettu"
}

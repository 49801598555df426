/*
 * Singleton screen event that always reports a fixed name for the search view.
 */
package app.tracking

import app.core.EventName

object SearchScreen : EventName {
    override fun getName(): String = "Haku"
}

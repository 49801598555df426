/*
 * Singleton screen event that always reports a fixed name for the radio view.
 */
package app.tracking

import app.core.EventName

object RadioScreen : EventName {
    override fun getName(): String = "Radiot"
}

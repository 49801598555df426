/*
 * Singleton screen event that always reports a fixed name for the settings view.
 */
package app.tracking

import app.core.EventName

object SettingsScreen : EventName {
    override fun getName(): String = "Asetukset"
}

/*
 * Screen event for show-all lists, where both the name and equality depend on the given name.
 */
package app.tracking

import app.core.EventName

data class ShowAllScreen(private val name: String) : EventName {
    override fun getName(): String = "Näytä kaikki: $name"

    override fun toString(): String = "ShowAll(name=$name)"
}

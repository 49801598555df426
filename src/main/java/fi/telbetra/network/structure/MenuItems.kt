/*
 * Menu payload: the top-level items, plus debug strings and a modified marker.
 */
package fi.telbetra.network.structure

class MenuItems(
    val debug: List<String>,
    val items: List<Item>,
    val modified: String
)

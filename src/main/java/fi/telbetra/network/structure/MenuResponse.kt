/*
 * Top-level wrapper for the menu JSON, whose menu_items key holds the menu.
 */
package fi.telbetra.network.structure

class MenuResponse(
    val menu_items: MenuItems
)

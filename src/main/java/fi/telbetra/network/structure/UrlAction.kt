/*
 * Menu action carrying a URL, read from the action's url key.
 */
package fi.telbetra.network.structure

class UrlAction(val url: String?) : Action()

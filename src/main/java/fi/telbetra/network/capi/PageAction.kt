/*
 * An action that refers to a page by its page_id.
 */
package fi.telbetra.network.capi

class PageAction(val page_id: String) : Action()

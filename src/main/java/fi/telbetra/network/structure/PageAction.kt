/*
 * Menu action that refers to a page by its page_id.
 */
package fi.telbetra.network.structure

class PageAction(val page_id: String) : Action()

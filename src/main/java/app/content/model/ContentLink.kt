/*
 * Pairs a link's text with the browsing action it triggers.
 */
package app.content.model

import app.browsing.component.ItemDefaults

data class ContentLink(val text: String, val action: ItemDefaults)

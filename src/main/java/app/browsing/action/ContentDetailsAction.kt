/*
 * Menu action exposing only the content id; name and item type stay private.
 */
package app.browsing.action

import fi.pridarel.browsing.domain.entity.ItemType

class ContentDetailsAction(
    private val contentName: String,
    val contentId: String,
    private val itemType: ItemType
) : MenuAction()

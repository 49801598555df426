/*
 * Menu action publicly exposing the content name, id and item type.
 */
package app.browsing.action

import fi.pridarel.browsing.domain.entity.ItemType

class ContentMenuAction(
    val contentName: String,
    val contentId: String,
    val itemType: ItemType
) : MenuAction()

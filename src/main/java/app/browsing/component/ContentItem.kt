package app.browsing.component

/**
 * The common base of the page content: Item, Component and ListGroupContainer.
 */
abstract class ContentItem {
    abstract val id: String
    abstract val type: String
    abstract val sourceItemType: String
    abstract val pageId: String
}

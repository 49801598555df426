/*
 * Bundles a labelled, ordered list of Item entries as a single ContentItem.
 */
package app.browsing.component

data class ListGroupContainer(
    override val type: String,
    override val id: String,
    override val sourceItemType: String,
    override val pageId: String,
    val label: String,
    val items: List<Item>
) : ContentItem()

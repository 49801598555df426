/*
 * Holds a page's components and identifiers, and isGrid is true only when the page's single
 * component has the type "Grid".
 */
package app.browsing.component

data class Page(
    val components: List<Component>,
    val heading: String?,
    val id: String,
    val contentId: String?,
) {
    val isGrid: Boolean
        get() = components.size == 1 && components.last().type == "Grid"
}

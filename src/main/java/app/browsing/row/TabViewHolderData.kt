/*
 * One tab inside a container row, with its selection flag.
 */
package app.browsing.row

data class TabViewHolderData(
    val uuid: String,
    val id: String,
    val label: String,
    val selected: Boolean
)

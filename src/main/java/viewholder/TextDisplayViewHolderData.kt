/*
 * List item with a title, a description and an optional style string; the style picks which of
 * three row types renders it.
 */
package viewholder

import java.util.UUID
import viewtype.RowType

data class TextDisplayViewHolderData(
    private val uuid: String = UUID.randomUUID().toString(),
    val title: String,
    val description: String,
    val style: String? = null,
) : ListItem {
    override val id: Int
        get() = uuid.hashCode()

    /**
     * Matching is exact and case-sensitive: "info" gives TEXT_DISPLAY_INFO, "title_display" gives
     * TITLE_DISPLAY, and null or any other string gives TEXT_DISPLAY.
     */
    override val viewType: RowType
        get() = if(style == "info") {
            RowType.TEXT_DISPLAY_INFO
        } else if (style == "title_display") {
            RowType.TITLE_DISPLAY
        } else {
            RowType.TEXT_DISPLAY
        }
}

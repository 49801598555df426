/*
 * List item holding markdown text and an alignment string, always shown as a MARKDOWN_DISPLAY row.
 */
package viewholder

import java.util.UUID
import viewtype.RowType

data class MarkDownViewHolderData(
    private val uuid: String = UUID.randomUUID().toString(),
    val markdown: String,
    val align: String,
) : ListItem {
    /**
     * The id is the hash of a random UUID, and a data-class copy keeps the uuid and therefore the
     * id.
     */
    override val id: Int
        get() = uuid.hashCode()
    override val viewType: RowType
        get() = RowType.MARKDOWN_DISPLAY
}

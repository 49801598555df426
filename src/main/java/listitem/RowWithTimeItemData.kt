/*
 * A row showing text with a time string, displayed as ROW_WITH_TIME; two rows are equal when both
 * strings match.
 */
package listitem

import viewtype.RowType
import viewholder.ListItem

class RowWithTimeItemData(
    val text: String,
    val time: String,
) : ListItem {
    override val id: Int
        get() = hashCode()
    override val viewType: RowType get() = RowType.ROW_WITH_TIME

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RowWithTimeItemData) return false

        if (text != other.text) return false
        if (time != other.time) return false

        return true
    }

    override fun hashCode(): Int {
        // Gives 31*text.hashCode() + time.hashCode(); id returns this value, so equal rows share
        // an id.
        var result = text.hashCode()
        result = 31 * result + time.hashCode()
        return result
    }

    override fun toString(): String {
        return "RowWithTimeViewHolderData(text=$text, time=$time)"
    }
}

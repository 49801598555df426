/*
 * Holds one favorites bookmark in app form and builds it from a network bookmark response item.
 * The builder copies the ids and list, maps the content type string to a BookmarkType, and parses
 * the updated date into epoch milliseconds.
 */
package app.library

import app.bookmark.BookmarkType
import dates.DateParser as DateTimeParser
import fi.telbetra.network.bookmark.BookmarkResponseItem

data class FavoritesItem(
    val bookmarkId: String,
    val contentId: String,
    val list: String,
    val type: BookmarkType,
    val updated: Long
) {
    companion object {
        private val EMPTY = FavoritesItem(
            bookmarkId = "",
            contentId = "",
            list = "",
            type = BookmarkType.NONE,
            updated = 0L
        )

        fun fromBookmarkItem(
            bookmarkItem: BookmarkResponseItem
        ): FavoritesItem {
            // A date that fails to parse yields null here, which becomes 0L for updated below.
            val updatedLong = DateTimeParser.parse(bookmarkItem.updated)
            return FavoritesItem(
                bookmarkId = bookmarkItem.id,
                contentId = bookmarkItem.content.id,
                list = bookmarkItem.list,
                type = BookmarkType.fromValue(bookmarkItem.content.type),
                updated = updatedLong?.millis ?: 0L
            )
        }
    }
}

/*
 * Top-level JSON array of bookmark items, typed as a list subclass.
 */
package fi.telbetra.network.bookmark

class BookmarkListResponse : kotlin.collections.ArrayList<BookmarkResponseItem>()

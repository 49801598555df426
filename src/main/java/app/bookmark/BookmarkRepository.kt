/*
 * Keeps the local favorites table in step with the remote bookmark service. Each write first calls
 * the remote API inside reAuthenticateAndRequest, using the token from the status that call
 * supplies. It then stores the server's answer through the DAO. Reads and observers go only to the
 * DAO, so they see remote changes only after a write or updateAll has stored them.
 */
package app.bookmark

import app.browsing.data.FavoritesDao
import app.library.FavoritesItem
import auth2.AuthenticationHelperHolder
import auth2.reAuthenticateAndRequest
import fi.telbetra.network.bookmark.BookmarkApi
import fi.telbetra.network.bookmark.BookmarkRequestBody

class BookmarkRepository(
    private val bookmarkApi: BookmarkApi,
    private val favoritesDao: FavoritesDao,
    private val reAuthenticationProvider: AuthenticationHelperHolder
) {
    companion object {}

    suspend fun addBookmarkSuspend(contentId: String, type: BookmarkType, lastVisited: String, profileId: String) {
        val response = reAuthenticationProvider.reAuthenticateAndRequest { status ->
            val data = BookmarkRequestBody.createBookmarkRequestBody(
                contentId,
                type.value,
                mapOf("last_visited" to lastVisited)
            )
            bookmarkApi.addBookmarkSuspend(
                profileId,
                status.ovpAuthToken.token,
                data
            )
        }
        // The server's response, not the caller's arguments, becomes the stored row, so fields set
        // by the server reach the local copy.
        val favoritesItem = FavoritesItem.fromBookmarkItem(response)
        favoritesDao.insertFavorite(favoritesItem)
    }

    suspend fun clear() {
        // Clears only local rows; remote bookmarks remain and come back on the next updateAll.
        favoritesDao.clearAll()
    }

    /**
     * The vararg types go to the DAO as a list; null means no local row matched the content id and
     * any of those types.
     */
    suspend fun findBookmark(contentId: String, vararg bookmarkTypes: BookmarkType) : FavoritesItem? {
        return favoritesDao.getByContentAndType(contentId, bookmarkTypes.toList())
    }

    fun observeBookmarks() =
        favoritesDao.observeAll()

    suspend fun getBookmarks(contentId: String): List<FavoritesItem> =
        favoritesDao.getByContent(contentId)

    suspend fun getBookmarksByTypes(bookmarkTypes: List<BookmarkType>): List<FavoritesItem> {
        return favoritesDao.getByTypes(bookmarkTypes)
    }

    fun observeBookmarksByTypes(bookmarkTypes: List<BookmarkType>) =
        favoritesDao.observeByTypes(bookmarkTypes)

    suspend fun removeBookmarkSuspend(favoritesItem: FavoritesItem) {
        reAuthenticationProvider.reAuthenticateAndRequest { status ->
            bookmarkApi.deleteBookmarkSuspend(
                favoritesItem.list,
                favoritesItem.bookmarkId,
                status.ovpAuthToken.token
            )
        }
        // The local row is deleted only after the remote call returns; if that call throws, the
        // row stays.
        favoritesDao.deleteByBookmarkId(favoritesItem.bookmarkId)
    }

    suspend fun updateAll() {
        val items = reAuthenticationProvider.reAuthenticateAndRequest { status ->
            bookmarkApi.getAllBookmarks(status.ovpAuthToken.token)
                .map { FavoritesItem.fromBookmarkItem(it) }
        }
        // This only inserts, so a row deleted on the server by some other path stays local until
        // clear is called.
        favoritesDao.insertAll(items)
    }

    suspend fun updateBookmarkTimeStamp(
        favoritesItem: FavoritesItem,
        lastVisited: String
    ) {
        // The request is rebuilt from the stored item's content id and type, so only last_visited
        // is new; list and bookmarkId select which remote bookmark is changed.
        val updatedBookmark = reAuthenticationProvider.reAuthenticateAndRequest { status ->
            val data = BookmarkRequestBody.createBookmarkRequestBody(
                favoritesItem.contentId,
                favoritesItem.type.value,
                mapOf("last_visited" to lastVisited)
            )
            bookmarkApi.updateBookmarkSuspend(
                favoritesItem.list,
                favoritesItem.bookmarkId,
                status.ovpAuthToken.token,
                data
            )
        }
        // This shadows the parameter with the server's version, and that version is what gets
        // stored.
        val favoritesItem = FavoritesItem.fromBookmarkItem(updatedBookmark)
        favoritesDao.insertFavorite(favoritesItem)
    }
}

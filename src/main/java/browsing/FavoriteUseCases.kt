/*
 * Manages the user's favorites as bookmarks in a repository. Toggling adds a bookmark when the
 * content has none and otherwise removes every existing one, reporting the outcome as a Result.
 * Adds and removes run inside suspendRunCatching, so repository errors become Result.Failure,
 * while updateTimestamp lets its errors propagate. refreshFlow ties the repository to login state.
 */
package browsing

import kotlinx.coroutines.rx2.asFlow
import app.bookmark.BookmarkRepository
import app.bookmark.BookmarkType
import app.browsing.data.ContentCache
import app.podcast.ClientConfig
import dateformat.DateFormatter
import fi.pridarel.browsing.domain.entity.ItemType
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import app.library.FavoritesItem
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import timber.log.Timber
import app.flowutils.suspendRunCatching

class FavoriteUseCases(
    private val bookmarkRepository: BookmarkRepository,
    private val pridarelEnv: ClientConfig,
    private val cachedItemsDao: ContentCache,
) {
    /**
     * Success.wasAdded is true after an add and false after a remove.
     */
    sealed class Result {
        data class Success(val wasAdded: Boolean) : Result()
        object Failure : Result()
        object NotLoggedIn : Result()
    }

    suspend fun toggleFavorite(
        contentId: String,
        type: ItemType,
    ) : Result {
        // Checked before any repository call, so logged-out users never read or change bookmarks.
        if (!pridarelEnv.account.isLoggedIn) return Result.NotLoggedIn
        val existing = bookmarkRepository.getBookmarks(contentId)
        // One or more existing bookmarks count as favorited, and all of them are removed.
        return if (existing.isNotEmpty()) {
            removeFavorite(existing)
        } else {
            addFavorite(contentId, type)
        }
    }

    suspend fun updateTimestamp(id: String) {
        // Only series and podcast bookmarks are looked up, and nothing is updated if none matches.
        val favorite = bookmarkRepository.findBookmark(
            id,
            BookmarkType.SERIES, BookmarkType.PODCAST
        ) ?: return
        // Timestamps are the current UTC time printed with DateFormatter's formatter.
        val timestamp = createTimestamp()
        bookmarkRepository.updateBookmarkTimeStamp(
            favorite,
            timestamp
        )
        Timber.d("Favorite $id, timestamp $timestamp updated.")
    }

    private suspend fun addFavorite(
        contentId: String,
        type: ItemType,
    ): Result = suspendRunCatching {
        val bookMarkType = type.toBookMarkType()
        // Item types that map to NONE throw here, and the catch below turns that into Failure.
        require(bookMarkType != BookmarkType.NONE)
        val timestamp = createTimestamp()
        // The list name depends on whether the environment reports isSyvolix.
        val listName = bookMarkType.getListName(pridarelEnv.isSyvolix())
        bookmarkRepository.addBookmarkSuspend(
            contentId,
            bookMarkType,
            timestamp,
            listName
        )
        Timber.d("Added favorite $contentId with timestamp $timestamp.")
        Result.Success(true)
    }.getOrElse { e ->
        Timber.e(e, "Adding bookmark failed.")
        Result.Failure
    }

    private suspend fun removeFavorite(
        existing: List<FavoritesItem>,
    ): Result = suspendRunCatching {
        // Bookmarks are removed one at a time, so if one removal fails, earlier removals stay done
        // and Failure is returned.
        existing.forEach {
            bookmarkRepository.removeBookmarkSuspend(it)
        }
        Timber.d("Removed favorites $existing")
        Result.Success(false)
    }.getOrElse { e ->
        Timber.e(e, "Removing bookmark failed.")
        Result.Failure
    }

    private fun createTimestamp(): String {
        val now = DateTime(DateTimeZone.UTC)
        return DateFormatter.formatter().print(now)
    }

    fun observeFavorites() = bookmarkRepository.observeBookmarks()

    fun isFavoritable(itemType: ItemType) = listOf(
        ItemType.PODCAST,
        ItemType.PODCAST_EPISODE,
        ItemType.SYVOLIX_SERIES_RSS,
        ItemType.VIDEO,
        ItemType.SERIES,
        ItemType.MOVIE,
    ).contains(itemType)

    // Reloads favorites on login and clears them on logout.
    fun refreshFlow() = pridarelEnv.account.observeLoggedIn().asFlow()
        .distinctUntilChanged()
        .mapLatest { isLoggedIn ->
            if (isLoggedIn) {
                // distinctUntilChanged skips repeated login states, and mapLatest cancels an
                // unfinished update or clear when the state changes again.
                bookmarkRepository.updateAll()
            } else {
                bookmarkRepository.clear()
            }
        }.map {
            // Emits Unit once for each refresh that completes.
            Timber.d("Refreshed favorites")
        }
}

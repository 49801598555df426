/*
 * Turns podcast and series bookmarks into a stream of normalized title lists. On each bookmark
 * change, the content IDs are fetched from the podcast API, and the returned display names are
 * lowercased and stripped of non-word characters.
 */
package app.bookmark

import app.library.FavoritesItem
import app.opal.OpalApiRepository
import io.reactivex.Observable
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.rx2.asObservable

/**
 * Fetches the titles of all bookmarked content. Expects [BookmarkRepository] to contain the
 * content IDs. The detailed data, e.g. titles, are fetched via [OpalApiRepository].
 */
class FavoriteTitles(
    private val opalApiRepository: OpalApiRepository,
    private val bookmarkRepository: BookmarkRepository
) {

    /**
     * IDs go out in batches of at most 100, one after another; for example, 250 IDs make requests
     * of 100, 100 and 50. Any failed batch empties the whole result instead of erroring.
     */
    private fun fetchPodcastsByIds(ids: List<String>): Observable<List<String>> {
        return ids
            .chunked(size = 100)
            .map { it.joinToString(",") }
            .let { Observable.fromIterable(it) }
            .concatMap { favoriteIds ->
                opalApiRepository.getPodcastsObservable(ids = favoriteIds).map(ResponseDataMapper)
            }
            .toList()
            .onErrorReturn { emptyList() }
            .map(ListFlattener)
            .map(DisplayNameFilter)
            .toObservable()
    }

    /**
     * After the one-second debounce, switchMap drops a fetch still in flight when a newer bookmark
     * list arrives.
     */
    fun getFavoriteTitles(): Observable<List<String>> {
        return bookmarkRepository
            .observeBookmarksByTypes(bookmarkTypes = listOf(BookmarkType.PODCAST, BookmarkType.SERIES))
            .asObservable()
            .debounce(1, TimeUnit.SECONDS)
            .distinctUntilChanged()
            .switchMap { favoriteContents ->
                favoriteContents
                    .map(FavoritesItem::contentId)
                    .let(::fetchPodcastsByIds)
            }
            .map(TitleNormalizer)
    }
}

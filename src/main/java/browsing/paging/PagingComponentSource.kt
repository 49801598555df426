/*
 * Serves a Paging list from an offset-paged component endpoint, where the key is the item offset.
 * The first page may come from items already held, and other pages add limit and offset to the
 * query, re-authenticating first when the query carries user tokens. The next key follows from the
 * item count and the optional total hits, and failures are logged and returned as error results.
 */
package browsing.paging

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.browsing.component.ContentItem
import app.capi.mapping.toContent
import app.flowutils.suspendRunCatching
import auth2.AuthenticationHelperHolder
import auth2.reAuthenticateAndRequest
import fi.telbetra.network.capi.ComponentApi
import timber.log.Timber

class PagingComponentSource(
    val url: String,
    val queryParams: Map<String, String>,
    val componentApi: ComponentApi,
    private val initialItems: List<ContentItem>,
    val reAuthenticationProvider: AuthenticationHelperHolder,
    val headers: Map<String, String>,
    val pageId: String
) : PagingSource<Int, ContentItem>() {

    /**
     * Uses the query's limit when it parses as an integer, or 20 otherwise, and this value is the
     * step between offset keys.
     */
    private val pageSize = queryParams["limit"]?.toIntOrNull() ?: 20

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, ContentItem> {
        val offset = params.key ?: 0

        // Offset 0 reuses the preloaded items without a request, so with 12 items and a size of 20
        // there is no next page.
        if (offset == 0 && initialItems.isNotEmpty()) {
            return LoadResult.Page(
                data = initialItems,
                prevKey = null,
                nextKey = if (initialItems.size < pageSize) null else pageSize
            )
        }

        return suspendRunCatching {
            val pageQueryParams = queryParams.toMutableMap()
            pageQueryParams["limit"] = pageSize.toString()
            pageQueryParams["offset"] = offset.toString()

            val capiComponent = if (pageQueryParams.containsKey("user_auth_token") || pageQueryParams.containsKey("user_access_token")) {
                // user tokens in the query are taken from the re-authentication result
                reAuthenticationProvider.reAuthenticateAndRequest {
                    // This map is passed in the query-parameter position, beside the unchanged
                    // headers.
                    val newHeaders = pageQueryParams.mapValues {
                            (key, value) -> when (key) {
                        "user_auth_token" -> it.ovpAuthToken.token
                        "user_access_token" -> it.sanomaToken.value
                        else -> value
                    }
                    }
                    componentApi.getCapiV2Component(
                        url,
                        newHeaders,
                        headers
                    )
                }
            } else {
                componentApi.getCapiV2Component(url, pageQueryParams, headers)
            }

            val items = capiComponent.content.toContent(pageId).items

            val hits = capiComponent.content.hits

            // If we get hits, we know when we're at the end. If we don't, we have to guess based on the page size
            val allFetched = when (hits) {
                // With hits of 100 and offset 80, a full page of 20 gives 80 + 20 >= 100, so
                // nextKey is null.
                null -> items.isEmpty() || items.size < pageSize
                else -> items.isEmpty() || items.size < pageSize || items.size == hits || offset + items.size >= hits
            }

            // Keys move by whole page sizes, so offset 40 with size 20 gives prevKey 20 and
            // nextKey 60 unless all items are fetched.
            LoadResult.Page(
                data = items,
                prevKey = if (offset == 0) null else offset - pageSize,
                nextKey = if (allFetched) null else offset + pageSize
            )
        }.fold(
            onSuccess = { it },
            onFailure = {
                Timber.e(it, "Error getting paging for $url")
                return LoadResult.Error(it)
            }
        )
    }

    override fun getRefreshKey(state: PagingState<Int, ContentItem>): Int? {
        // Rebuilds the anchor page's own key from a neighbour: prevKey 20 plus size 20 gives 40,
        // or nextKey minus the size is used when there is no previous key.
        return state.anchorPosition?.let { anchorPosition ->
            state.closestPageToPosition(anchorPosition)?.let { anchorPage ->
                anchorPage.prevKey?.plus(pageSize) ?: anchorPage.nextKey?.minus(pageSize)
            }
        }
    }

    companion object
}

/*
 * Fills a Room paging cache for one URL from a remote component API, using offset and limit
 * paging. initialize reads the stored remote key's timestamp to decide whether the Paging library
 * should run an initial refresh. load works out an offset from the load type and the stored next
 * key, then takes items from initialItems or from getItemsFromNetwork. In one transaction it
 * writes the items and a new remote key; on refresh it first clears the old ones. Any thrown
 * failure is logged and returned as MediatorResult.Error.
 */
package app.cache.remote

import androidx.paging.ExperimentalPagingApi
import androidx.paging.LoadType
import androidx.paging.PagingState
import androidx.paging.RemoteMediator
import androidx.paging.RemoteMediator.InitializeAction
import androidx.paging.RemoteMediator.MediatorResult
import app.browsing.component.Item
import app.capi.mapping.toItem
import app.flowutils.suspendRunCatching
import app.library.RemoteKeys
import logging.Log2
import auth2.AuthenticationHelperHolder
import auth2.reAuthenticateAndRequest
import fi.pridarel.browsing.data.PagingDatabase
import fi.telbetra.network.capi.CapiV2Item
import fi.telbetra.network.capi.ComponentApi
import java.util.concurrent.TimeUnit
import androidx.room.withTransaction

@OptIn(ExperimentalPagingApi::class)
class CacheRemoteMediator(
    private val url: String,
    private val queryParams: Map<String, String>,
    private val componentApi: ComponentApi,
    private val reAuthenticationProvider: AuthenticationHelperHolder,
    private val database: PagingDatabase,
    private val initialItems: List<Item>,
    private val headers: Map<String, String>,
    private val pageId: String,
) : RemoteMediator<Int, Item>() {

    private val itemDao = database.pagingDao
    private val remoteKeysDao = database.remoteKeysDao
    /**
     * One minute; cached data younger than this is reused without a refresh.
     */
    private val cacheTimeoutMillis = TimeUnit.MINUTES.toMillis(1)

    override suspend fun initialize(): InitializeAction {
        val remoteKeys = remoteKeysDao.getByUrl(url)
        // With no stored key the age is huge, so a refresh is launched; a key created 30000 ms ago
        // gives 30000 < 60000, so the refresh is skipped.
        val lastUpdated = remoteKeys?.createdAt ?: 0L
        val cacheTimeout = cacheTimeoutMillis

        return if (System.currentTimeMillis() - lastUpdated < cacheTimeout) {
            Log2.info("Initialize $url: ${InitializeAction.SKIP_INITIAL_REFRESH}")
            InitializeAction.SKIP_INITIAL_REFRESH
        } else {
            Log2.info("Initialize $url: ${InitializeAction.LAUNCH_INITIAL_REFRESH}")
            InitializeAction.LAUNCH_INITIAL_REFRESH
        }
    }

    override suspend fun load(
        loadType: LoadType,
        state: PagingState<Int, Item>
    ): MediatorResult = suspendRunCatching {
        val offset = when (loadType) {
            LoadType.REFRESH -> 0
            // Prepend never loads, because pages only grow forward from offset 0.
            LoadType.PREPEND -> return@suspendRunCatching MediatorResult.Success(endOfPaginationReached = true)
            LoadType.APPEND -> {
                // The next key stored by the previous load is the offset to request; a null key
                // means that load reached the end.
                val remoteKeys = remoteKeysDao.getByUrl(url)
                remoteKeys?.nextKey
                    ?: return@suspendRunCatching MediatorResult.Success(endOfPaginationReached = true)
            }
        }
        val limit = state.config.pageSize

        val (items, endOfPaginationReached) =
            if (initialItems.isNotEmpty() && loadType == LoadType.REFRESH) {
                // A refresh with initialItems caches them instead of calling the network and
                // reports more data, so the next append starts at offset initialItems.size.
                Pair(initialItems, false)
            } else {
                getItemsFromNetwork(offset, limit, headers)
            }

        database.withTransaction {
            // Clearing this URL's rows and key first means that after a refresh the cache holds
            // only the new first page.
            if (loadType == LoadType.REFRESH) {
                remoteKeysDao.deleteByUrl(url)
                itemDao.clearByUrl(url)
            }
            // Add the new items to database
            itemDao.insertAll(items)
            // Update remote keys
            val nextKey = if (endOfPaginationReached) {
                null
            } else {
                // For example, offset 20 with 10 items gives next key 30.
                offset + items.size
            }

            // createdAt is renewed on appends too, and initialize measures cache age from it.
            val remoteKeys = RemoteKeys(
                url = url,
                prevKey = offset,
                nextKey = nextKey,
                createdAt = System.currentTimeMillis()
            )

            remoteKeysDao.insertRemoteKeys(remoteKeys)
        }
        Log2.info("Filling cache, ${items.size}, $endOfPaginationReached")
        MediatorResult.Success(endOfPaginationReached = endOfPaginationReached)
    }.fold(
        onSuccess = { it },
        onFailure = {
            Log2.error(it, "Error on getting cached items")
            MediatorResult.Error(it)
        }
    )

    private suspend fun getItemsFromNetwork(
        page: Int,
        limit: Int,
        headers: Map<String, String>
    ): Pair<List<Item>, Boolean> {

        // The two token parameters, if present in queryParams, take their values from the auth
        // status given to the block; other values pass through unchanged.
        val api = reAuthenticationProvider.reAuthenticateAndRequest { authStatus ->
            val queryParams = queryParams.mapValues { (key, value) ->
                when (key) {
                    "user_auth_token" -> authStatus.ovpAuthToken.token
                    "user_access_token" -> authStatus.sanomaToken.value
                    else -> value
                }
            }.toMutableMap().apply {
                // These always replace any limit or offset entries in queryParams; page carries
                // the offset.
                this["limit"] = limit.toString()
                this["offset"] = page.toString()
            }

            val item = componentApi.getCapiV2Component(
                url = url,
                params = queryParams,
                headers = headers
            )

            item
        }
        val capi = api.content

        val hits = capi.hits
        // Entries that are not CapiV2Item are dropped, so items.size can be smaller than what the
        // server sent, which affects the end checks below.
        val items = capi.items.filterIsInstance<CapiV2Item>()
            .map {
                it.toItem(
                    url,
                    System.currentTimeMillis(),
                    pageId
                )
            }
        // With offset 40, 10 items and hits 50, 40 + 10 >= 50 marks the end.
        val arriveAtCount = hits != null && page + items.size >= hits

        // The order of checks matters: a short page ends paging even when hits is null, while a
        // full page with no hits assumes more data.
        val endOfPaginationReached = when {
            items.isEmpty() -> true
            items.size < limit -> true
            hits == null -> false
            items.size == hits -> true
            arriveAtCount -> true
            else -> false
        }
        return Pair(items, endOfPaginationReached)
    }
}

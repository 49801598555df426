/*
 * Builds query maps for a component API client and turns its responses into Component and Page
 * models, paging flows, or paywall responses. Suspend calls whose parameters carry a user token
 * key go through reAuthenticateAndRequest, and the AuthenticationStatus it hands over supplies the
 * token values. Calls without such a key go straight to componentApi. Paging flows either cache
 * through a RemoteMediator into PagingDatabase or read from the network through
 * PagingComponentSource. The paywall calls return RxJava Singles, and fetchPaywall2 chains a page
 * fetch into the paywall request.
 */
package app.componentapi

import androidx.paging.ExperimentalPagingApi
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterIsInstance
import auth.model.AuthenticationStatus
import auth.model.SanomaToken
import app.browsing.component.Component
import app.browsing.component.ContentItem
import app.browsing.component.Item
import app.browsing.component.Page
import app.cache.remote.CacheRemoteMediator
import app.capi.mapping.toComponent
import app.capi.mapping.toPage
import app.session.UserSession
import auth2.AuthStateProvider
import auth2.AuthenticationHelperHolder
import auth2.reAuthenticateAndRequest
import browsing.paging.PagingComponentSource
import fi.pridarel.browsing.data.PagingDatabase
import fi.telbetra.network.capi.CapiV2Page
import fi.telbetra.network.capi.ComponentApi
import fi.telbetra.network.dealer.data.CapiPaywall2Response
import fi.telbetra.network.dealer2.data.CapiPaywallResponse
import io.reactivex.Single

class ComponentApiRepository(
    private val componentApi: ComponentApi,
    private val client: String,
    private val app: String,
    private val accountState: AuthStateProvider,
    private val reAuthenticationProvider: AuthenticationHelperHolder,
    private val database: PagingDatabase
) {

    /**
     * Only the presence of a key is checked, not its value, so a blank token still picks the
     * re-authentication path.
     */
    private fun hasUserToken(params: Map<String, String>): Boolean =
        "user_auth_token" in params || "user_access_token" in params

    private fun fetchComponentPage(
        componentId: String,
        params: Map<String, String>,
        offset: String,
        limit: String = "20",
        authToken: String
    ): Single<CapiV2Page> {
        // put overwrites caller values, so these five keys always come from the arguments; for
        // example, a caller "limit" of "5" becomes "20" when the default limit is used.
        val finalParams = params.toMutableMap().apply {
            put("app", app)
            put("client", client)
            put("user_auth_token", authToken)
            put("limit", limit)
            put("offset", offset)
        }
        return componentApi.getComponentPage(componentId, finalParams)
    }

    /**
     * Only keys already present are replaced, so a missing token key is never added; for example,
     * {"userroles" to "x", "q" to "a"} gets the role from s and keeps "q" as "a".
     */
    private fun resolveAuthParams(
        params: Map<String, String>,
        s: AuthenticationStatus
    ): Map<String, String> = params.mapValues { (k, v) ->
        when (k) {
            "user_auth_token"   -> s.ovpAuthToken.token
            "user_access_token" -> s.sanomaToken.value
            "userroles"         -> s.ovpAuthToken.role
            else                -> v
        }
    }

    @OptIn(ExperimentalPagingApi::class)
    private fun createComponentPaging(
        url: String,
        params: Map<String, String>,
        initialItems: List<Item>,
        componentHeaders: Map<String, String>,
        componentId: String,
        pagingConfig: PagingConfig
    ): Flow<PagingData<Item>> {
        // The mediator writes fetched items into the database, and the paging source reads them
        // back by url, so both must use the same url.
        return Pager(
            config = pagingConfig,
            remoteMediator = CacheRemoteMediator(
                url = url,
                queryParams = params,
                componentApi = componentApi,
                reAuthenticationProvider = reAuthenticationProvider,
                database = database,
                initialItems = initialItems,
                headers = componentHeaders,
                pageId = componentId
            ),
            pagingSourceFactory = { database.pagingDao.pagingSource(url) }
        ).flow
    }

    // --- Paywall ---

    private fun fetchPaywall(
        id: String,
        type: ContentType,
        accessToken: String?,
    ): Single<CapiPaywallResponse> =
        componentApi.getPaywall(id, type.value, accessToken, accessToken, client, app)

    /**
     * Unlike fetchComponentPage, this adds no token, limit or offset, so the request carries only
     * the caller's parameters plus app and client.
     */
    private fun fetchPage(pageId: String, params: Map<String, String>): Single<CapiV2Page> {
        val finalParams = params.toMutableMap().apply {
            put("app", app)
            put("client", client)
        }
        return componentApi.getComponentPage(pageId, finalParams)
    }

    // Loads page "2607" and requests the paywall from the query URL of its first component,
    // with the auth tokens filled into the query parameters and blank values dropped.
    private fun fetchPaywall2(
        sanomaToken: SanomaToken,
        ovpAuthToken: UserSession
    ): Single<CapiPaywall2Response> {
        val initParams = mapOf("userroles" to ovpAuthToken.role)
        // An empty token becomes null, which routes the request through fetchPage without any user
        // token.
        val accessTokenStr = if (sanomaToken.isNotEmpty()) sanomaToken.value else null

        val pageRequest = if (accessTokenStr != null) {
            fetchComponentPage(
                "2607",
                initParams + ("user_access_token" to accessTokenStr),
                "0",
                authToken = ovpAuthToken.token
            )
        } else {
            fetchPage("2607", initParams)
        }

        return pageRequest.flatMap { page ->
            val firstComponent = page.components.firstOrNull()
            // Null values become "", and the two token keys are overwritten. Blank results are
            // then dropped, so a missing access token removes that key instead of sending it
            // empty. If the page has no components, the map is empty.
            val urlParams = firstComponent?.content?.query?.params?.mapValues { (k, v) ->
                when (k) {
                    "user_access_token" -> accessTokenStr ?: ""
                    "user_auth_token" -> ovpAuthToken.token
                    else -> v ?: ""
                }
            }?.filterValues { !it.isBlank() } ?: emptyMap()

            // If the page has no components, the !! throws inside flatMap and the returned Single
            // fails with that exception.
            componentApi.getPaywallv2(
                page.components.firstOrNull()!!.content.query.url,
                urlParams,
                client,
                app
            )
        }
    }

    /**
     * The role is read from the current session at call time and replaces any "userroles" the
     * caller passed.
     */
    private fun withUserRoles(params: Map<String, String>): Map<String, String> =
        params.toMutableMap().apply {
            put("app",       app)
            put("client",    client)
            put("userroles", accountState.userSession.role)
        }

    // --- Public SUSPEND API ---

    suspend fun getCapiV2ComponentSuspend(
        url: String,
        params: Map<String, String>,
        limit: String? = null,
        headers: Map<String, String> = emptyMap(),
        pageId: String
    ): Component {
        // The limit argument wins over the map value for "limit", and "user_interests" takes the
        // session's interests. For example, params {"limit" to "10"} with limit "30" gives "30",
        // and with a null limit gives "10". A key is never added if it is absent.
        val queryParams = params.mapValues { (k, v) ->
            when (k) {
                "user_interests" -> accountState.userSession.interests.toString()
                "limit"          -> limit ?: v ?: ""
                else             -> v ?: ""
            }
        }

        // The decision uses the caller's original params, before any rewriting.
        val response = if (hasUserToken(params)) {
            // Inside the retry lambda, tokens and interests come from s. These override the
            // session interests set in the first pass, so each attempt uses the status it was
            // given.
            reAuthenticationProvider.reAuthenticateAndRequest { s ->
                componentApi.getCapiV2Component(
                    url, queryParams.mapValues { (k, v) ->
                        when (k) {
                            "user_auth_token"   -> s.ovpAuthToken.token
                            "user_access_token" -> s.sanomaToken.value
                            "user_interests"    -> s.ovpAuthToken.interests.toString()
                            else                -> v
                        }
                    }, headers
                )
            }
        } else {
            componentApi.getCapiV2Component(url, queryParams, headers)
        }

        // pageId is passed to the mapper so the resulting Component carries the caller's id.
        return response.toComponent(pageId = pageId)
    }

    suspend fun getCapiV2PageSuspend(
        id: String,
        type: String,
        params: Map<String, String>
    ): Page {
        val nonNullParams = params.mapValues { (_, v) -> v ?: "" }
        // withUserRoles adds only app, client and userroles, so the token check below depends on
        // token keys the caller supplied.
        val paramsWithRoles = withUserRoles(nonNullParams)
        return if (hasUserToken(paramsWithRoles)) {
            reAuthenticationProvider.reAuthenticateAndRequest { s ->
                componentApi.getCapiV2Page(
                    pageType = type,
                    componentId = id,
                    params = resolveAuthParams(paramsWithRoles, s)
                )
            }
        } else {
            componentApi.getCapiV2Page(pageType = type, componentId = id, params = paramsWithRoles)
        }.toPage()
    }

    /**
     * The component's limit, if any, overrides the "limit" in its query params through
     * getCapiV2ComponentSuspend.
     */
    suspend fun getComponentSuspend(component: Component): Component =
        getCapiV2ComponentSuspend(
            url = component.content.query.url,
            params = component.content.query.params,
            limit = component.limit?.toString(),
            headers = component.headers,
            pageId = component.id
        )

    suspend fun getPageByContentAliasSuspend(
        id: String,
        type: String,
        params: Map<String, String>
    ): Page {
        val nonNullParams = params.mapValues { (_, v) -> v ?: "" }
        val paramsWithRoles = withUserRoles(nonNullParams)
        // This follows the same token and role handling as getCapiV2PageSuspend, but id is sent as
        // the content alias.
        return if (hasUserToken(paramsWithRoles)) {
            reAuthenticationProvider.reAuthenticateAndRequest { s ->
                componentApi.getPageByContentAlias(
                    type = type,
                    alias = id,
                    params = resolveAuthParams(paramsWithRoles, s)
                )
            }
        } else {
            componentApi.getPageByContentAlias(type = type, alias = id, params = paramsWithRoles)
        }.toPage()
    }

    // --- Public Flow API ---

    fun getComponentPaging(
        url: String,
        params: Map<String, String>,
        initialItems: List<ContentItem>,
        shouldCache: Boolean = false,
        headers: Map<String, String> = emptyMap(),
        pageId: String
    ): Flow<PagingData<ContentItem>> {

        // A missing or non-numeric limit, such as "abc", falls back to 20. The value sets the page
        // size and also caps how many initial items are passed on.
        val limit = params["limit"]?.toIntOrNull() ?: 20

        val pagingConfig = PagingConfig(
            pageSize = limit,
            prefetchDistance = 8,
            enablePlaceholders = false
        )

        // Only initial items that are Item instances reach the mediator. Because of type erasure,
        // the flow filter checks only that each emission is a PagingData.
        return if (shouldCache) {
            val safeParams = params.mapValues { (_, v) -> v ?: "" }
            createComponentPaging(
                url = url,
                params = safeParams,
                initialItems = initialItems.filterIsInstance<Item>().take(limit),
                componentHeaders = headers,
                componentId = pageId,
                pagingConfig = pagingConfig
            ).filterIsInstance<PagingData<ContentItem>>()

        } else {
            // The factory builds a new PagingComponentSource each time Paging asks for one, such
            // as after invalidation, and each one is seeded with the same initial items.
            Pager(
                config = pagingConfig,
                pagingSourceFactory = {
                    PagingComponentSource(
                        url                      = url,
                        queryParams              = params.mapValues { (_, v) -> v ?: "" },
                        componentApi = componentApi,
                        initialItems         = initialItems.take(limit),
                        reAuthenticationProvider = reAuthenticationProvider,
                        headers                  = headers,
                        pageId                   = pageId
                    )
                }
            ).flow
        }
    }

    /**
     * shouldCache is left at its default of false, so this overload always takes the network-only
     * path.
     */
    fun getComponentPaging(
        component: Component,
        initialItems: List<ContentItem>
    ): Flow<PagingData<ContentItem>> =
        getComponentPaging(
            url = component.content.query.url,
            params = component.content.query.params,
            initialItems = initialItems,
            headers = component.headers,
            pageId = component.id
        )

    /**
     * An empty token is sent as null, so the paywall is requested without a user token.
     */
    fun getPaywall(
        productId: String,
        type: ContentType,
        token: SanomaToken
    ): Single<CapiPaywallResponse> =
        fetchPaywall(productId, type, token.takeIf { it.isNotEmpty() }?.value)

    fun getPaywall2(
        sanomaToken: SanomaToken,
        ovpAuthToken: UserSession
    ): Single<CapiPaywall2Response> =
        fetchPaywall2(sanomaToken, ovpAuthToken)
}

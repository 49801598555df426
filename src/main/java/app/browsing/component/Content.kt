/*
 * Holds a component's items together with the query that fetched them, and offers checks on
 * whether that query carries user token parameters and whether their values are blank.
 */
package app.browsing.component

data class Content(
    val defaultItemStyle: String,
    val hits: Int?,
    val items: List<ContentItem>,
    val query: Query,
    val responseContext: Map<String, String>?,
    val error: String?,
) {
    /**
     * An empty list gives false, so true means there is at least one item and every item is a
     * Component.
     */
    val containsOnlyComponents: Boolean
        get() {
            if (items.isEmpty()) return false
            for (item in items) {
                if (item !is Component) return false
            }
            return true
        }

    data class Query(
        val url: String,
        val params: Map<String, String>,
    )

    /**
     * Only the presence of either token key counts here, not its value.
     */
    fun hasAuthToken(): Boolean {
        return if (query.params.isNotEmpty()) {
            query.params.any { it.key == "user_access_token" || it.key == "user_auth_token" }
        } else {
            false
        }
    }

    /**
     * Values are checked only once a key is present. An absent key takes a non-blank default, so a
     * single non-blank token gives false, while a blank value for either present key gives true.
     */
    fun hasMissingAuthToken(): Boolean {
        if (!hasAuthToken()) return false
        val access = query.params.getOrDefault("user_access_token", "default_user_access_token")
        val missingAccess = access.isNullOrBlank()
        val auth = query.params.getOrDefault("user_auth_token", "default_user_auth_token")
        val missingAuth = auth.isNullOrBlank()
        return missingAccess || missingAuth
    }
}

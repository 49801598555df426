package entity

/**
 * A page of the component API: its id, its type ("page", "podcast", ...) and the query parameters
 * it is loaded with.
 */
data class PageQuery(
    val id: String,
    val type: String,
    val params: Map<String, String> = emptyMap(),
)

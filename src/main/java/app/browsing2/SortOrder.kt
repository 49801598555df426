/*
 * Two orderings, each paired with the lowercase string that ListingOrderRepository stores.
 */
package app.browsing2

enum class SortOrder(public val queryParameterValue: String) {
    Desc("desc"),
    Asc("asc"),
}

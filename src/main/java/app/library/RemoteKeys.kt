/*
 * Stores nullable previous and next page keys for a url, with a creation time.
 */
package app.library

data class RemoteKeys(
    val url: String,
    val prevKey: Int?,
    val nextKey: Int?,
    val createdAt: Long
)

/*
 * Request body for adding or updating a bookmark: the content id and type plus string metadata,
 * which defaults to an empty map.
 */
package fi.telbetra.network.bookmark

class BookmarkRequestBody(
        val content: RequestContent,
        val metadata: Map<String, String>
) {
    class RequestContent(
            val id: String,
            val type: String
    )

    companion object {
        fun createBookmarkRequestBody(id: String, type: String, metadata: Map<String, String> = mapOf()) =
                BookmarkRequestBody(RequestContent(id, type), metadata)
    }
}

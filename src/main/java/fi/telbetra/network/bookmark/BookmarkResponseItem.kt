/*
 * One bookmarked entry as returned by the service, reusing the request's content shape;
 * consumer_service maps to consumerService.
 */
package fi.telbetra.network.bookmark

import com.google.gson.annotations.SerializedName
import fi.telbetra.network.bookmark.BookmarkRequestBody.RequestContent as Content

class BookmarkResponseItem(
        @SerializedName("consumer_service") val consumerService: String,
        val content: Content,
        val created: String,
        val id: String,
        val list: String,
        val updated: String
)

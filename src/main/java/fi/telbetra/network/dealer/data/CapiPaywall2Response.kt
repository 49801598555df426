/*
 * Gson-mapped model of a paywall content reply whose item list holds CapiPaywallResponse entries
 * from the dealer2 package. Every constructor parameter has a default, so Kotlin generates a
 * no-argument constructor; Gson can use it, leaving keys absent from the JSON at their defaults.
 * Fields typed Any keep whatever Gson builds for untyped JSON. @SerializedName maps snake_case and
 * header-style keys onto the camelCase properties.
 */
package fi.telbetra.network.dealer.data

import com.google.gson.annotations.SerializedName
import fi.telbetra.network.dealer2.data.CapiPaywallResponse

class CapiPaywall2Response(
        val content: Content = Content(),
        val generated: Long = 0,
        val id: String = "",
        val label: Any = Any(),
        val link: Any = Any(),
        val options: Options = Options(),
        @SerializedName("parent_id")
        val parentId: Any = Any(),
        val placeholder: Any = Any(),
        @SerializedName("source_feed_type")
        val sourceFeedType: String = "",
        @SerializedName("source_item_type")
        val sourceItemType: String = "",
        val switches: Any = Any(),
        val type: String = "",
        val uuid: String = ""
) {

    /**
     * Payload part of the reply; hits is a count reported by the server, and nothing here ties it
     * to the size of items.
     */
    class Content(
            @SerializedName("default_item_style")
            val defaultItemStyle: String = "",
            val generated: Long = 0,
            val headers: Headers = Headers(),
            val hits: Int = 0,
            val items: List<CapiPaywallResponse> = emptyList(),
            val query: Query = Query(),
            val responseContext: List<Any> = emptyList()
    ) {

        /**
         * Separate class from Options.Headers even though both have the same single field, so
         * instances of one cannot be passed as the other.
         */
        class Headers(
                @SerializedName("Cache-Control")
                val cacheControl: String = ""
        )

        class Query(
                val params: Params = Params(),
                val url: String = ""
        ) {

            class Params(
                    val app: String = "",
                    val client: String = ""
            )
        }
    }

    class Options(
            @SerializedName("carousel_tabs_from")
            val carouselTabsFrom: String = "",
            @SerializedName("content_align")
            val contentAlign: String = "",
            val headers: Headers = Headers(),
            @SerializedName("no_label_action")
            val noLabelAction: Boolean = false,
            @SerializedName("preload_items")
            val preloadItems: Boolean = false,
            val style: String = ""
    ) {

        /**
         * Same shape as Content.Headers, but a distinct nested type.
         */
        class Headers(
                @SerializedName("Cache-Control")
                val cacheControl: String = ""
        )
    }
}

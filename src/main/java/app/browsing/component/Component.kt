/*
 * Describes one page component and turns its raw layout data into what the UI needs: a display
 * title, a page-size string, a ComponentType for choosing how it is rendered, and whether more
 * items can be loaded. Each of these is computed on demand from the constructor values and the
 * nested Content, which may itself contain further Component instances.
 */
package app.browsing.component

import app.browsing.component.ComponentType.*
import fi.pridarel.browsing.domain.entity.Label
import fi.pridarel.browsing.domain.entity.Link

data class Component(
    override val id: String,
    override val sourceItemType: String,
    override val type: String,
    override val pageId: String,
    val uuid: String,
    val content: Content,
    val label: Label?,
    val link: Link?,
    val placeholder: String?,
    val shouldLoadMore: Boolean?,
    val limit: Int?,
    val moreLink: MoreLink?,
    val switches: List<SwitchItem>,
    val active: Boolean?,
    val internalClass: String?,
    val headers: Map<String, String>,
    val hidden: Boolean?,
) : ContentItem() {
    /**
     * Uses the label text first, then the title of the first content item if that item is an Item;
     * it is null when there is no label and the first item is another kind of ContentItem or the
     * list is empty.
     */
    val displayText: String?
        get() =
            label?.text
                ?: (content.items.firstOrNull() as? Item)?.title

    /**
     * Tries the explicit limit, then the query's "limit" parameter, then "20"; for example, a null
     * limit with params {"limit": "50"} gives "50".
     */
    val limitText: String
        get() =
            limit?.toString()
                ?: content.query.params["limit"]
                ?: "20"

    fun getComponentType(): ComponentType {
        // Maps on type first and then on the content's defaultItemStyle, so one style can resolve
        // differently: "CardFullPromo" is MAIN_PROMO in a Carousel but MARCE_FULL in a Grid or
        // Container. Unknown styles fall back to CAROUSEL, LIST_ROW or UNMAPPED depending on the
        // type.
        return when (type) {
            "Carousel" -> {
                when (content.defaultItemStyle) {
                    "CardFullPromo", "CardPromo" -> MAIN_PROMO
                    "CardLarge" -> CARD_LARGE
                    "ListContainer" -> LIST_CONTAINER
                    else -> CAROUSEL
                }
            }

            "Grid" -> {
                when (content.defaultItemStyle) {
                    "CardFullPromo" -> MARCE_FULL
                    "CardSinglePromo", "CardSmallPromo" -> MARCE_SINGLE
                    "CardOverview" -> CARD_OVERVIEW
                    "CardCategory" -> CATEGORY_CARD
                    "CardPromo" -> MAIN_PROMO
                    "SportIcons" -> SPORT_ICONS
                    "SeriesHeader" -> SERIES_HEADER
                    "TextDisplay" -> TEXT_DISPLAY
                    "TitleDisplay" -> TITLE_DISPLAY
                    else -> LIST_ROW
                }
            }

            "Container" -> {
                when (content.defaultItemStyle) {
                    "CardFullPromo" -> MARCE_FULL
                    "CardSinglePromo", "CardSmallPromo" -> MARCE_SINGLE
                    "CardOverview" -> CARD_OVERVIEW
                    "CardTeaser" -> CARD_TEASER
                    "CardPromo" -> MAIN_PROMO
                    "Component" -> {
                        // Picks the type from the first nested item's sourceItemType; an empty
                        // item list becomes "" and so resolves to CAROUSEL.
                        when (content.items.firstOrNull()?.sourceItemType ?: "") {
                            "marce_full", "marce_full_with_bg" -> MARCE_FULL
                            "marce_single", "marce_single_with_bg" -> MARCE_SINGLE
                            else -> CAROUSEL
                        }
                    }
                    "SportIcons" -> SPORT_ICONS
                    "SeriesHeader" -> SERIES_HEADER
                    "TextDisplay" -> TEXT_DISPLAY
                    "TitleDisplay" -> TITLE_DISPLAY
                    "MarkdownDisplay" -> MARKDOWN_DISPLAY
                    else -> UNMAPPED
                }
            }

            "SearchResults" -> SEARCH_RESULTS
            "TabContainer" -> TAB_CONTAINER
            else -> UNMAPPED
        }
    }

    /**
     * True when loading is forced, when the total hit count is unknown, or when hits exceed the
     * loaded items; with hits 30 and 20 items it is true, and with hits 20, 20 items and
     * shouldLoadMore null it is false.
     */
    val hasMoreItems: Boolean
        get() {
            val itemCount = content.items.size
            val contentLimit = content.hits
            return (shouldLoadMore == true) || (contentLimit == null) || (contentLimit > itemCount)
        }
}

/*
 * Lists the kinds of browsing components, each paired with a private string value that nothing
 * outside the enum can read.
 */
package app.browsing.component

enum class ComponentType(private val value: String) {
    MAIN_PROMO("Promo"),
    CAROUSEL("Carousel"),
    /**
     * The strings mix casing styles: GRID stays upper case, while CATEGORY_CARD maps to
     * CardCategory.
     */
    GRID("GRID"),
    CARD_OVERVIEW("CardOverview"),
    CARD_TEASER("CardTeaser"),
    MARCE_FULL("MARCE_FULL"),
    MARCE_SINGLE("MARCE_SINGLE"),
    UNMAPPED("unmapped"),
    LIST_ROW("LIST_ROW"),
    SERIES_HEADER("SeriesHeader"),
    CATEGORY_CARD("CardCategory"),
    SEARCH_RESULTS("SearchResults"),
    SPORT_ICONS("SportIcons"),
    TAB_CONTAINER("TabContainer"),
    TEXT_DISPLAY("TextDisplay"),
    LIST_CONTAINER("ListContainer"),
    MARKDOWN_DISPLAY("MarkDownDisplay"),
    CARD_PRODUCT("CardProduct"),
    TITLE_DISPLAY("TitleDisplay"),
    CARD_LARGE("CardLarge");
}

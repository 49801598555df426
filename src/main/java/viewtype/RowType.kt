package viewtype

/**
 * The view type of a list row. The adapters find the row type by its view type id, so each id is
 * unique: it is the entry's ordinal.
 */
enum class RowType {
    UNMAPPED,
    CARD_DEFAULT,
    PODCAST_EPISODE_ROW,
    ROW_WITH_IMAGE,
    ROW_WITH_TIME,
    INNER_ROWLIST,
    CAROUSEL,
    HEADER,
    LIST_HEADER_ROW,
    MARCE_SINGLE,
    MARCE_FULL,
    PROMO,
    TEASER,
    TAB_CONTAINER,
    SEARCH_CATEGORY,
    SHOW_MORE_LIST_DIVIDER,
    DIVIDER,
    MENU_ITEM,
    TEXT_DISPLAY,
    TEXT_DISPLAY_INFO,
    TITLE_DISPLAY,
    MARKDOWN_DISPLAY;

    val viewType: Int
        get() = ordinal

    fun viewTypeId(): Int = viewType

    companion object {
        fun allTypes(): List<RowType> = RowType.entries
    }
}

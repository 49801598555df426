/*
 * Each constant carries a fixed negative integer in value.
 */
package viewholder

/**
 * Items that represent non-content (eg. loading, error, etc).
 */
@Suppress("MagicNumber")
enum class SpecialItemType(val value: Int) {
    /**
     * All twelve codes are distinct, so value alone identifies a constant.
     */
    EMPTY_VIEW_HOLDER_DATA(-1000),
    LOADING_VIEW_HOLDER_DATA(-1001),
    FAILED_TO_LOAD_VIEW_HOLDER_DATA(-1003),
    NO_FAVORITES_VIEW_HOLDER_DATA(-1004),
    NO_MY_LIST_VIEW_HOLDER_DATA(-1005),
    NO_BOOK_LIST_VIEW_HOLDER_DATA(-1006),
    NO_CATEGORIES_VIEW_HOLDER_DATA(-1007),
    ANONYMOUS_FAVORITES_VIEW_HOLDER_DATA(-1008),
    NO_CONTINUE_WATCHING_VIEW_HOLDER_DATA(-1009),
    ANONYMOUS_CONTINUE_WATCHING_VIEW_HOLDER_DATA(-10010),
    ALERT_MESSAGE_VIEW_HOLDER_DATA(-1011),
    EMPTY_NOTIFICATIONS_VIEW_HOLDER_DATA(-1012) ;
}

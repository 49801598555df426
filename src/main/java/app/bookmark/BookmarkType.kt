/*
 * Maps bookmark kinds to the strings the remote service uses and back again. fromValue falls back
 * to NONE for any unknown string, and getListName picks the remote list by kind and by isSyvolix.
 */
package app.bookmark

import logging.Log2 as Log

enum class BookmarkType(private val rawValue: String) {
    SERIES("series"),
    EPISODE("episode"),
    PODCAST("podcast"),
    PODCAST_EPISODE("podcast_episode"),
    NONE("none");

    val value: String
        get() = rawValue

    /**
     * Returns the remote list this type is stored in; Syvolix uses its own lists.
     */
    fun getListName(isSyvolix: Boolean): String {
        return when (this) {
            PODCAST_EPISODE -> "saved_episodes"
            SERIES -> if (isSyvolix) "favorites" else "my_list"
            EPISODE -> if (isSyvolix) "saved_episodes" else "my_list"
            PODCAST -> if (isSyvolix) "favorites" else "my_list"
            NONE -> ""
        }.ifEmpty {
            Log.e("Invalid bookmark list name.")
            ""
        }
    }

    companion object {
        fun fromValue(value: String): BookmarkType =
            BookmarkType.values().find { it.value == value } ?: NONE
    }
}

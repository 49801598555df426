package app.browsing.component

import F3.U_2
import Fg.g_2
import viewholder.ListItem

sealed class Result {
    data class Success(val heading: String?, val data: g_2<U_2<ListItem>>) : Result()
    /**
     * Both heading and error may be null; heading defaults to null.
     */
    data class Error(val heading: String? = null, val error: Throwable?) : Result()
}

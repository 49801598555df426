/*
 * Outcome of loading a component: a heading with paged items, or an optional heading with the
 * failure.
 */
package app.browsing.component

import androidx.paging.PagingData
import kotlinx.coroutines.flow.Flow
import viewholder.ListItem

sealed class Result {
    data class Success(val heading: String?, val data: Flow<PagingData<ListItem>>) : Result()
    data class Error(val heading: String? = null, val error: Throwable?) : Result()
}

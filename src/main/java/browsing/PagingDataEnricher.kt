/*
 * Declares three calls that each take paged items, a content state or a plain item list and return
 * a Flow of that same type.
 */
package browsing

import androidx.paging.PagingData
import app.browsing.component.ContentState
import kotlinx.coroutines.flow.Flow
import viewholder.ListItem

interface PagingDataEnricher {

    fun enrichPagingData(
        pagingData: PagingData<ListItem>,
        pageId: String? = null,
        containerLabel: String? = null
    ): Flow<PagingData<ListItem>>

    fun enrichState(state: ContentState): Flow<ContentState>

    /**
     * Enriching a List<ListItem> which is not in PagingData
     */
    fun enrichItems(list: List<ListItem>): Flow<List<ListItem>>
}

/*
 * Models what a browsing component shows: nothing, an availability state, loading, or items. Both
 * Content variants expose their items as PagingData, so list and paged sources are handled alike.
 */
package app.browsing.component

import androidx.paging.PagingData
import viewholder.ListItem

sealed class ContentState {
    object Empty : ContentState() { const val COUNT = 0 }
    sealed class Availability : ContentState() {
        object Unknown : Availability()

        /**
         * A null hasEpisodes means unset, which is distinct from false.
         */
        data class Network(val hasEpisodes: Boolean? = null) : Availability()
    }

    object Loading : ContentState()
    sealed class Content : ContentState() {
        abstract val content: PagingData<ListItem>
        data class ListContent(val data: List<ListItem>) : Content() {
            override val content: PagingData<ListItem>
                get() = PagingData.from(data)
        }
        data class PagingContent(val data: PagingData<ListItem>) : Content() {
            override val content: PagingData<ListItem>
                get() = data
        }
    }
}

package fi.pridarel.syvolix.player

import i2.G_2
import kotlinx.coroutines.CoroutineScope
import util.suspendRunCatching

internal class UpdatedMediaItemsCollector(
    private val mediaItems: List<G_2>,
    private val service: SyvolixPlayerService
) : suspend (CoroutineScope) -> List<G_2> {

    override suspend fun invoke(coroutineScope: CoroutineScope): List<G_2> {
        // Items are fetched one after another. A failure or null drops only that item, so the
        // result may be shorter or empty.
        val updated = mediaItems.mapNotNull { item ->
            suspendRunCatching(
                MediaItemRefresher(
                    item = item,
                    service = service
                )
            ).onFailure {
                Eh.a_2.a.c(it, "Failed to get updated media item")
            }.getOrNull()
        }
        return updated.toMutableList()
    }
}

package fi.pridarel.syvolix.player

import i2.G_2

internal class MediaItemRefresher(
    private val item: G_2,
    private val service: SyvolixPlayerService
) : suspend () -> G_2? {

    override suspend fun invoke(): G_2? {
        Eh.a_2.a.m("Get updated media item: ${item.t}")
        // May return null; the caller drops null items instead of failing.
        return service.syvolixPlayerManager.getMediaItem(item)
    }
}

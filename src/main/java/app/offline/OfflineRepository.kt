package app.offline

import Cg.a0_2
import Eh.a_2
import F2.c_2
import F2.j_2
import F2.n_2
import F2.s_2
import android.content.Context
import android.net.Uri
import app.saveddata.CommonDataStore
import com.bumptech.glide.Glide
import fi.pridarel.syvolix.player.offline.SyvolixDownloadService
import i2.G_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import l2.b0_2

class OfflineRepository(
    private val context: Context,
    private val dataSourceFactory: o2.f_2.a_2,
    private val downloadManager: n_2,
    private val dataStore: CommonDataStore
) {
    private val job = SupervisorJob()
    private val scope = CoroutineScope(a0_2.b() + job)

    init {
        a_2.a.a("OfflineRepository init")
    }

    val downloads = hashMapOf<String, c_2>()
    /**
     * replay = 1 lets late collectors, including EpisodeFlow.first(), get the latest map at once.
     * The same HashMap instance is emitted every time and keeps changing after emission.
     */
    val downloadsFlow = MutableSharedFlow<HashMap<String, c_2>>(replay = 1)

    val episodesFlow = downloadsFlow.map { map -> map.values.map { it.toDownloadItem() }.filterNotNull() }

    private val downloadIndex = downloadManager.f()

    /**
     * Must stay below downloads, downloadsFlow and downloadIndex, because Kotlin runs initialisers
     * in declaration order and these steps read them.
     */
    init {
        downloadsFlow.tryEmit(downloads)
        downloadManager.d(DownloadManagerListener())
        loadDownloads()
    }

    private fun loadDownloads() {
        try {
            downloadIndex.d().use { cursor ->
                while (cursor.moveToNext()) {
                    val download = cursor.i0()
                    downloads[download.a.c().t] = download
                }

                downloadsFlow.tryEmit(downloads)
            }
        } catch (e: Throwable) {
            a_2.a.o(e, "Failed to query downloads")
        }
    }

    fun download(mediaItem: G_2) {
        val mediaItemHelper =
            j_2.g(context, mediaItem, null, dataSourceFactory)

        val data = mediaItem.C.f0?.getString("episode")
        // Throws IllegalArgumentException before anything is queued when the item has no "episode"
        // extra.
        requireNotNull(data) { "Episode string is null" }

        val download = mediaItemHelper
            .k(b0_2.z0(data))
            .a(
                mediaItem.t
            )

        // Preload image
        Glide.t(context)
            .s(mediaItem.C.J)
            .Y0()

        s_2.y(context, SyvolixDownloadService::class.java, download, false)
    }

    fun resumeAll() {
        val downloads = downloads.values
        downloads.forEach { download ->
            s_2.z(context, SyvolixDownloadService::class.java, download.a.t, false)
        }
    }

    fun stopDownloads() {
        s_2.A(context, SyvolixDownloadService::class.java, false)
    }

    // Polls the current download for this uri once a second while it is still listed
    suspend fun getCurrentProgressDownload(uri: Uri) {
        var download = downloadManager.e().firstOrNull { it.a.z == uri }
        // Ends once the manager no longer lists a download for this uri. Each pass re-reads it,
        // stores it under the same key as loadDownloads and emits.
        while (download != null) {
            download = downloadManager.e().firstOrNull { it.a.z == uri } ?: break
            downloads[download.a.c().t] = download
            downloadsFlow.emit(downloads)
            delay(1000)
        }
    }

    val downloadJobs = mutableMapOf<String, Job>()

    private inner class DownloadManagerListener : n_2.d_2 {
        override fun b(downloadManager: n_2, download: c_2) {
            downloads.remove(download.a.c().t)
            downloadsFlow.tryEmit(downloads)
        }

        override fun g(
            downloadManager: n_2,
            download: c_2,
            finalException: Exception?
        ) {
            // State 5: download is being removed
            if (download.b == 5) return
            downloads[download.a.c().t] = download // Update mutable map first

            downloadsFlow.tryEmit(downloads)

            // State 2: downloading
            if (download.b == 2) {
                // While in state 2, progress comes from this one-second poller. Any other state
                // cancels the poller stored under this id.
                val job = scope.launch {
                    getCurrentProgressDownload(download.a.z)
                }
                downloadJobs[download.a.c().t] = job
            } else {
                downloadJobs[download.a.c().t]?.cancel()
            }
        }
    }

    val blockedFlow get() = dataStore.isOfflineUsageBlocked

    /**
     * downloadsFlow always has a replayed value after init, so this returns at once. The result is
     * null when the id has no entry.
     */
    suspend fun getOfflinePodcastEpisode(id: String) = EpisodeFlow(downloadsFlow, id)
        .first()
        ?.toMediaItem()

    fun restartDownload(mediaId: String) {
        // Unknown ids are ignored.
        val download = downloads[mediaId] ?: return
        // Only failed (4) or completed (3) downloads
        if (download.b !in listOf(4, 3)) return
        s_2.z(context, SyvolixDownloadService::class.java, download.a.t, false)
    }

    suspend fun setDownloadsBlocked(blocked: Boolean) {
        dataStore.setOfflineUsageBlocked(blocked)
    }

    val usedSpaceFlow get() = dataStore.offlineUsageAllowedDate

    suspend fun setDelay(time: Long) = dataStore.setOfflineUsageAllowedUntil(time)

    private class EpisodeFlow(
        private val upstream: Flow<HashMap<String, c_2>>,
        private val id: String
    ) : Flow<c_2?> {
        override suspend fun collect(collector: FlowCollector<c_2?>) {
            upstream.collect(EpisodeMapCollector(collector, id))
        }
    }

    private class EpisodeMapCollector(
        private val collector: FlowCollector<c_2?>,
        private val id: String
    ) :
        FlowCollector<HashMap<String, c_2>> {
        override suspend fun emit(value: HashMap<String, c_2>) {
            collector.emit(value[id])
        }
    }
}

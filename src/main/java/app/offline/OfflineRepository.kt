/*
 * Keeps an in-memory map of downloads keyed by media id, fills it from the download index at
 * startup, and republishes it through a replaying shared flow. Adds, removes, pauses and restarts
 * go through the download service. A listener on the DownloadManager keeps the map in sync with
 * state changes. While a download is in progress, a per-id coroutine polls it once a second so the
 * flow carries fresh progress. It also exposes offline-usage settings from the data store, and
 * single-episode lookups built on the same flow.
 */
package app.offline

import kotlinx.coroutines.Dispatchers
import timber.log.Timber
import androidx.media3.exoplayer.offline.Download
import androidx.media3.exoplayer.offline.DownloadHelper
import androidx.media3.exoplayer.offline.DownloadManager
import androidx.media3.exoplayer.offline.DownloadService
import android.content.Context
import android.net.Uri
import app.saveddata.CommonDataStore
import com.bumptech.glide.Glide
import fi.pridarel.syvolix.player.offline.SyvolixDownloadService
import androidx.media3.common.MediaItem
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
import androidx.media3.common.util.Util

class OfflineRepository(
    private val context: Context,
    private val dataSourceFactory: androidx.media3.datasource.DataSource.Factory,
    private val downloadManager: DownloadManager,
    private val dataStore: CommonDataStore
) {
    /**
     * A supervisor job means a failing poller coroutine does not cancel its siblings in this
     * scope.
     */
    private val job = SupervisorJob()
    private val scope = CoroutineScope(Dispatchers.IO + job)

    init {
        Timber.d("OfflineRepository init")
    }

    val downloads = hashMapOf<String, Download>()
    /**
     * The same mutable map instance is emitted every time. With replay = 1, late collectors get
     * the latest state at once.
     */
    val downloadsFlow = MutableSharedFlow<HashMap<String, Download>>(replay = 1)

    /**
     * Entries whose request data cannot be parsed are dropped rather than failing the flow.
     */
    val episodesFlow = downloadsFlow.map { map -> map.values.map { it.toDownloadItem() }.filterNotNull() }

    private val downloadIndex = downloadManager.downloadIndex

    init {
        // Runs after the property initializers above, so the flow exists. Emitting the empty map
        // first gives collectors a value before the index has been read.
        downloadsFlow.tryEmit(downloads)
        downloadManager.addListener(DownloadManagerListener())
        loadDownloads()
    }

    private fun loadDownloads() {
        try {
            downloadIndex.getDownloads().use { cursor ->
                while (cursor.moveToNext()) {
                    val download = cursor.download
                    // Keys by the request's media item id, which download() sets to the caller's
                    // mediaId through copyWithId.
                    downloads[download.request.toMediaItem().mediaId] = download
                }

                downloadsFlow.tryEmit(downloads)
            }
        } catch (e: Throwable) {
            // A failed query is only logged, and the map keeps whatever was read before the
            // failure.
            Timber.w(e, "Failed to query downloads")
        }
    }

    fun download(mediaItem: MediaItem) {
        val mediaItemHelper =
            DownloadHelper.forMediaItem(context, mediaItem, null, dataSourceFactory)

        val download = try {
            val data = mediaItem.mediaMetadata.extras?.getString("episode")
            // If the "episode" extra is missing, this throws IllegalArgumentException to the
            // caller, and nothing is sent to the service.
            requireNotNull(data) { "Episode string is null" }

            mediaItemHelper
                .getDownloadRequest(Util.getUtf8Bytes(data))
                .copyWithId(
                    mediaItem.mediaId
                )
        } finally {
            // Releases the helper whether or not building the request succeeded.
            mediaItemHelper.release()
        }

        // Preload image
        Glide.with(context)
            .load(mediaItem.mediaMetadata.artworkUri)
            .preload()

        DownloadService.sendAddDownload(context, SyvolixDownloadService::class.java, download, false)
    }

    fun removeAll() {
        // Entries leave the map only later, when onDownloadRemoved fires for each one.
        val downloads = downloads.values
        downloads.forEach { download ->
            DownloadService.sendRemoveDownload(context, SyvolixDownloadService::class.java, download.request.id, false)
        }
    }

    /**
     * Removes the download of this id, whatever its state.
     */
    fun removeDownload(mediaId: String) {
        // Ids not in the map are ignored.
        val download = downloads[mediaId] ?: return
        DownloadService.sendRemoveDownload(context, SyvolixDownloadService::class.java, download.request.id, false)
    }

    fun stopDownloads() {
        DownloadService.sendPauseDownloads(context, SyvolixDownloadService::class.java, false)
    }

    // Polls the current download for this uri once a second while it is still listed
    suspend fun getCurrentProgressDownload(uri: Uri) {
        // Returns at once if the download is not currently active. Otherwise it re-reads it each
        // second and re-emits the map until it drops out of currentDownloads.
        var download = downloadManager.currentDownloads.firstOrNull { it.request.uri == uri }
        while (download != null) {
            download = downloadManager.currentDownloads.firstOrNull { it.request.uri == uri } ?: break
            downloads[download.request.toMediaItem().mediaId] = download
            downloadsFlow.emit(downloads)
            delay(1000)
        }
    }

    /**
     * Holds at most one progress poller per media id.
     */
    val downloadJobs = mutableMapOf<String, Job>()

    private inner class DownloadManagerListener : DownloadManager.Listener {
        override fun onDownloadRemoved(downloadManager: DownloadManager, download: Download) {
            downloads.remove(download.request.toMediaItem().mediaId)
            downloadsFlow.tryEmit(downloads)
        }

        override fun onDownloadChanged(
            downloadManager: DownloadManager,
            download: Download,
            finalException: Exception?
        ) {
            // The download is being removed
            if (download.state == Download.STATE_REMOVING) return
            // Removing downloads are skipped above, so an entry stays in the map until
            // onDownloadRemoved deletes it.
            downloads[download.request.toMediaItem().mediaId] = download // Update mutable map first

            downloadsFlow.tryEmit(downloads)

            // Downloading
            if (download.state == Download.STATE_DOWNLOADING) {
                // While downloading, progress comes from this one-second poller. Any other state
                // cancels the poller stored under this id.
                downloadJobs[download.request.toMediaItem().mediaId]?.cancel()
                // The poller runs on the main dispatcher rather than the IO default of this scope.
                val job = scope.launch(Dispatchers.Main) {
                    getCurrentProgressDownload(download.request.uri)
                }
                downloadJobs[download.request.toMediaItem().mediaId] = job
            } else {
                downloadJobs[download.request.toMediaItem().mediaId]?.cancel()
            }
        }
    }

    val blockedFlow get() = dataStore.isOfflineUsageBlocked()

    /**
     * Because of the replay, first() returns the current map. The result is null when the id is
     * absent, and the entry is otherwise parsed into a PodcastEpisode.
     */
    suspend fun getOfflinePodcastEpisode(id: String) = EpisodeFlow(downloadsFlow, id)
        .first()
        ?.toMediaItem()

    fun restartDownload(mediaId: String) {
        val download = downloads[mediaId] ?: return
        // Only failed or completed downloads
        if (download.state !in listOf(Download.STATE_FAILED, Download.STATE_COMPLETED)) return
        // The remove is sent before the add, and the add reuses the same request, so the id and
        // payload stay the same.
        DownloadService.sendRemoveDownload(context, SyvolixDownloadService::class.java, download.request.id, false)
        DownloadService.sendAddDownload(context, SyvolixDownloadService::class.java, download.request, false)
    }

    suspend fun setDownloadsBlocked(blocked: Boolean) {
        dataStore.setOfflineUsageBlocked(blocked)
    }

    /**
     * Exposes the data store's allowed-date value as it stands.
     */
    val usedSpaceFlow get() = dataStore.getOfflineUsageAllowedDate()

    suspend fun setDelay(time: Long) = dataStore.setOfflineUsageAllowedUntil(time)

    private class EpisodeFlow(
        private val upstream: Flow<HashMap<String, Download>>,
        private val id: String
    ) : Flow<Download?> {
        override suspend fun collect(collector: FlowCollector<Download?>) {
            // Each map emitted upstream becomes the Download stored under id, or null if none is
            // stored.
            upstream.collect(EpisodeMapCollector(collector, id))
        }
    }

    private class EpisodeMapCollector(
        private val collector: FlowCollector<Download?>,
        private val id: String
    ) :
        FlowCollector<HashMap<String, Download>> {
        override suspend fun emit(value: HashMap<String, Download>) {
            collector.emit(value[id])
        }
    }
}

/*
 * Factory methods that build the playback rights manager, the Media3 download stack, the Room
 * queue database, the offline repository and the player use cases from dependencies the caller
 * passes in. The download pieces form a chain: a database provider and a download directory feed
 * createDownloadCache, that Cache feeds createDownloadManager, and the manager feeds
 * createOfflineRepository. No method stores what it builds, so each call returns a new object and
 * the caller has to keep single instances where they matter.
 */
package app.di

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.cache.Cache
import androidx.media3.datasource.cache.NoOpCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import androidx.media3.exoplayer.offline.DownloadManager
import androidx.media3.exoplayer.offline.DownloadNotificationHelper
import androidx.room.Room
import app.playback.PlaybackDataStore
import app.browsing2.SyvolixHistoryRepository
import video.player.MccRepository
import app.offline.DownloadNotifier
import app.offline.OfflineRepository
import app.opal.OpalApiRepository
import app.player.media.MediaItemFactory
import app.browsing.QueueCache as BrowsingCache
import app.browsing.PlayerUseCases
import app.browsing.SyvolixPlayerUseCases
import app.podcast.ClientConfig
import queuedao.QueueDao
import analytics2.RacAnalyticsSender
import app.saveddata.CommonDataStore
import auth2.AuthenticationHelperHolder
import com.google.gson.Gson
import fi.pridarel.syvolix.player.PlayerMediaFactory
import fi.pridarel.syvolix.player.RichieRepository
import fi.pridarel.syvolix.player.SyvolixPlaybackRightsManager
import fi.pridarel.syvolix.player.queue.QueueDatabase
import fi.telbetra.network.device.DeviceApi
import logging.Log2 as Log

import java.io.File
import java.util.concurrent.Executors

class AppModule {

    /**
     * Returns false rather than throwing when connectivity cannot be read, so callers can treat
     * the result as a plain yes or no.
     */
    private fun hasInternetCapability(context: Context): Boolean {
        val cm = context.getSystemService(
            Context.CONNECTIVITY_SERVICE
        ) as ConnectivityManager
        // activeNetwork is null when no network is up; getNetworkCapabilities then yields null and
        // the method returns false.
        val activeNetwork: Network? = cm.activeNetwork
        val networkCapabilities = try {
            cm.getNetworkCapabilities(activeNetwork)
        } catch (e: Throwable) {
            Log.error(e, "Exception while getting network capabilities")
            null
        }
        return if (networkCapabilities != null) {
            // NET_CAPABILITY_INTERNET only says the network claims internet access, not that it
            // has been validated as reachable.
            networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        } else false
    }

    fun createDatabaseProvider(context: Context): StandaloneDatabaseProvider = StandaloneDatabaseProvider(context)

    fun createPlayer(
        deviceApi: DeviceApi,
        pridarelEnv: ClientConfig,
        reAuthenticationProvider: AuthenticationHelperHolder,
        gson: Gson,
        applicationContext: Context
    ): SyvolixPlaybackRightsManager {
        return SyvolixPlaybackRightsManager(
            deviceApi = deviceApi,
            reAuthenticationProvider = reAuthenticationProvider,
            env = pridarelEnv,
            userAgent = UserAgent.getUserAgent(),
            networkAvailable = { hasInternetCapability(applicationContext) },
            gson = gson,
            sharedPrefsName = "ruutu",
            context = applicationContext,
            pridarelEnv = pridarelEnv
        )
    }

    /**
     * NoOpCacheEvictor never removes entries, so downloads stay until deleted explicitly.
     * SimpleCache locks its folder, so a second instance on the same directory fails while the
     * first is unreleased.
     */
    fun createDownloadCache(databaseProvider: StandaloneDatabaseProvider, downloadDirectory: File): Cache = SimpleCache(
        File(downloadDirectory, "downloads"), NoOpCacheEvictor(), databaseProvider
    )

    fun getDownloadDirectory(context: Context): File =
        context.getExternalFilesDir(null) ?: context.getFilesDir()

    fun createDownloadManager(
        context: Context,
        databaseProvider: StandaloneDatabaseProvider,
        cache: Cache,
        syvolixExoPlayerInitHelper: PlayerMediaFactory
    ): DownloadManager {
        // Shares the same cacheStreamingFactory that createOfflineRepository uses, and runs
        // download tasks on a fixed pool of six threads.
        return DownloadManager(
            context, databaseProvider, cache, syvolixExoPlayerInitHelper.cacheStreamingFactory,
            Executors.newFixedThreadPool(6)
        )
    }

    fun getQueueDao(db: QueueDatabase): QueueDao {
        return db.queueDao()
    }

    fun createDownloadNotifier(
        context: Context,
        notificationHelper: DownloadNotificationHelper
    ): DownloadNotifier {
        return DownloadNotifier(context, notificationHelper, 98124)
    }

    fun createDownloadNotificationHelper(
        context: Context
    ): DownloadNotificationHelper {
        return DownloadNotificationHelper(
            context, "syvolix_download_channel"
        )
    }

    fun createItemRepository(
        racRepository: RacAnalyticsSender,
        richieRepository: RichieRepository,
        syvolixHistoryRepository: SyvolixHistoryRepository,
        opalApiRepository: OpalApiRepository,
        playbackItemMapper: MediaItemFactory,
        mccRepository: MccRepository,
        syvolixDataStore: PlaybackDataStore,
        offlineRepository: OfflineRepository,
        cache: BrowsingCache
    ): PlayerUseCases {
        return SyvolixPlayerUseCases(
            richieRepository = richieRepository,
            syvolixHistoryRepository = syvolixHistoryRepository,
            opalApiRepository = opalApiRepository,
            playbackItemMapper = playbackItemMapper,
            mccRepository = mccRepository,
            syvolixDataStore = syvolixDataStore,
            offlineRepository = offlineRepository,
            cache = cache
        )
    }

    /**
     * Each call builds a new Room instance on the file named "queue", so the caller should keep
     * only one.
     */
    fun createQueueDatabase(applicationContext: Context): QueueDatabase {
        return Room.databaseBuilder(applicationContext, QueueDatabase::class.java, "queue").build()
    }

    fun createOfflineRepository(
        context: Context,
        downloadManager: DownloadManager,
        syvolixExoPlayerInitHelper: PlayerMediaFactory,
        commonDataStore: CommonDataStore
    ): OfflineRepository {
        return OfflineRepository(
            context,
            syvolixExoPlayerInitHelper.cacheStreamingFactory,
            downloadManager,
            commonDataStore,
        )
    }
}

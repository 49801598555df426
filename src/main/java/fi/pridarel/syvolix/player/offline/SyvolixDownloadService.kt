/*
 * Runs the app's media downloads as a Media3 foreground download service, using a download
 * manager, a progress notification builder and a download notifier that are all injected as
 * fields. When the service asks for its manager, the notifier is registered as a listener on it,
 * so it hears download changes. The ongoing notification is rebuilt from the current download list
 * every 1000 ms, and on API 21 and later a platform job scheduler can resume work once unmet
 * requirements are met.
 */
package fi.pridarel.syvolix.player.offline

import android.app.Notification
import androidx.media3.common.util.Util
import androidx.media3.exoplayer.offline.Download
import androidx.media3.exoplayer.offline.DownloadManager
import androidx.media3.exoplayer.offline.DownloadNotificationHelper
import androidx.media3.exoplayer.scheduler.PlatformScheduler
import androidx.media3.exoplayer.scheduler.Scheduler
import app.offline.DownloadNotifier
import fi.pridarel.syvolix.R
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import logging.Log2

/**
 * The notification id, the 1000 ms refresh interval and the channel settings are passed to the
 * base service; the channel has a name resource but a description resource id of 0.
 */
public class SyvolixDownloadService : InjectedDownloadService(
    /* foregroundNotificationId = */ 98123,
    /* foregroundNotificationUpdateInterval = */ 1_000,
    /* channelId = */ "syvolix_download_channel",
    /* channelNameResourceId = */ R.string.channel_download_name,
    /* channelDescriptionResourceId = */ 0
) {
    @Inject
    lateinit var syvolixDownloadManager: DownloadManager

    @Inject
    lateinit var downloadNotificationHelper: DownloadNotificationHelper

    @Inject
    lateinit var syvolixDownloadNotificationHelper: DownloadNotifier

    private val supervisorJob = SupervisorJob()
    private val serviceScope = CoroutineScope(Dispatchers.IO + supervisorJob)

    override fun getDownloadManager(): DownloadManager {
        // The notifier is added on every call to this method, before the manager is handed back.
        syvolixDownloadManager.addListener(syvolixDownloadNotificationHelper)
        return syvolixDownloadManager
    }

    override fun getForegroundNotification(
        downloads: MutableList<Download>,
        notMetRequirements: Int
    ): Notification {
        // Logs how many downloads are shown and the bitmask of requirements that are not met.
        Log2.logger.debug("Lataaminen getForegroundNotification() " + downloads.size + " " + notMetRequirements)
        return downloadNotificationHelper.buildProgressNotification(
            this,
            R.drawable.ic_launcher_foreground,
            null, null, downloads, notMetRequirements
        )
    }

    /**
     * PlatformScheduler is backed by JobScheduler, which needs API 21, so older devices get no
     * scheduler.
     */
    override fun getScheduler(): Scheduler? =
        if (Util.SDK_INT >= 21) PlatformScheduler(this, JOB_ID) else null

    companion object {
        private const val JOB_ID = 1
    }
}

/*
 * Posts a notification for each download that completes or fails, titled from the episode data
 * stored in the download request. Other download states produce no notification.
 */
package app.offline

import androidx.media3.exoplayer.offline.Download
import androidx.media3.exoplayer.offline.DownloadManager
import androidx.media3.exoplayer.offline.DownloadNotificationHelper
import android.content.Context
import androidx.media3.common.util.NotificationUtil

class DownloadNotifier(
    context: Context,
    private val notificationHelper: DownloadNotificationHelper,
    firstNotificationId: Int
) : DownloadManager.Listener {
    private val appContext = context.applicationContext
    /**
     * Post-incremented on every notification, so each one gets its own id starting at
     * firstNotificationId and never replaces an earlier one.
     */
    private var nextNotificationId = firstNotificationId

    override fun onDownloadChanged(
        downloadManager: DownloadManager,
        download: Download,
        finalException: Exception?
    ) {
        // Parses the request's JSON payload into a PodcastEpisode; a payload that Gson cannot
        // parse throws here, before the state is checked.
        val mediaItem = download.toMediaItem()
        val notification = when (download.state) {
            // Completed
            3 -> {
                // A missing series title or title becomes an empty string, so the text still keeps
                // its " - " separator.
                val seriesTitle = mediaItem?.seriesTitle ?: ""
                val title = mediaItem?.title ?: ""
                notificationHelper.buildDownloadCompletedNotification(
                    appContext,
                    R.drawable.crunchy_download_icon,
                    null,
                    "$seriesTitle - $title ladattu"
                )
            }

            // Failed
            4 -> {
                val seriesTitle = mediaItem?.seriesTitle ?: ""
                val title = mediaItem?.title ?: ""
                notificationHelper.buildDownloadFailedNotification(
                    appContext,
                    R.drawable.crunchy_download_icon,
                    null,
                    "$seriesTitle - $title lataaminen epäonnistui"
                )
            }

            else -> return
        }
        // Runs only for the two handled states, because the else branch returns before reaching
        // it.
        NotificationUtil.setNotification(appContext, nextNotificationId++, notification)
    }
}

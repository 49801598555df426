package app.offline

import F2.c_2
import F2.n_2
import F2.p_2
import android.content.Context
import l2.G_2

class DownloadNotifier(
    context: Context,
    private val notificationHelper: p_2,
    firstNotificationId: Int
) : n_2.d_2 {
    private val appContext = context.applicationContext
    /**
     * Incremented after each post, so every completed or failed download gets its own notification
     * instead of replacing an earlier one.
     */
    private var nextNotificationId = firstNotificationId

    override fun g(
        downloadManager: n_2,
        download: c_2,
        finalException: Exception?
    ) {
        val mediaItem = download.toMediaItem()
        // Other states post nothing. Missing metadata becomes empty text, e.g. series "A" with no
        // title gives "A -  ladattu".
        val notification = when (download.b) {
            // Completed
            3 -> {
                val seriesTitle = mediaItem?.seriesTitle ?: ""
                val title = mediaItem?.title ?: ""
                notificationHelper.a(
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
                notificationHelper.b(
                    appContext,
                    R.drawable.crunchy_download_icon,
                    null,
                    "$seriesTitle - $title lataaminen epäonnistui"
                )
            }

            else -> return
        }
        G_2.b(appContext, nextNotificationId++, notification)
    }
}

/*
 * Puts a DownloadManager, a DownloadNotificationHelper and a DownloadNotifier into the matching
 * fields of a SyvolixDownloadService. The fields are assigned directly, so they must be public on
 * the service, which lives in another package.
 */
package download;

import androidx.media3.exoplayer.offline.DownloadManager;
import androidx.media3.exoplayer.offline.DownloadNotificationHelper;

import app.offline.DownloadNotifier;

import fi.pridarel.syvolix.player.offline.SyvolixDownloadService;

/**
 * Static setters that the injector uses to fill SyvolixDownloadService; each writes one field.
 */
public final class SuplaDownloadServiceMembersInjector {
    public static void injectOfflineDataStore(SyvolixDownloadService service, DownloadManager downloadManager) {
        service.syvolixDownloadManager = downloadManager;
    }

    public static void injectOfflineDataStore2(SyvolixDownloadService service,
            DownloadNotificationHelper downloadNotificationHelper) {
        service.downloadNotificationHelper = downloadNotificationHelper;
    }

    public static void injectDownloadViewModel(SyvolixDownloadService service, DownloadNotifier downloadNotifier) {
        service.syvolixDownloadNotificationHelper = downloadNotifier;
    }

    /**
     * The private constructor leaves the class as a holder of static methods only.
     */
    private SuplaDownloadServiceMembersInjector() {
    }
}

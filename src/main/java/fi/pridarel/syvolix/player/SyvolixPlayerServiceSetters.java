package fi.pridarel.syvolix.player;

import kotlinx.coroutines.CoroutineDispatcher;

import analytics.SyvolixAnalyticsManager;

import media.analytics.AudioLoggerManager;

import app.seek.Media3Browsing;

import app.podcast.ClientConfig;

import app.browsing.QueueCache;

import app.playback.PlaybackDataStore;

import playback.manager.SyvolixPlayerManager;

import app.progress.ContentProgressManager;

import timer.SleepTimer;

/**
 * Static setters that the injector uses to fill SyvolixPlayerService. Each one writes a single field
 * directly, so those fields must stay non-private and visible from this package.
 */
public final class SyvolixPlayerServiceSetters {
    public static void injectAudioLoggerManager(SyvolixPlayerService service, AudioLoggerManager audioLoggerManager) {
        service.audioLoggerManager = audioLoggerManager;
    }

    public static void injectContentProgressManager(SyvolixPlayerService service, ContentProgressManager contentProgressManager) {
        service.contentProgressManager = contentProgressManager;
    }

    public static void injectPlaybackDataStore(SyvolixPlayerService service, PlaybackDataStore datastore) {
        service.datastore = datastore;
    }

    /**
     * Both dispatchers share the type CoroutineDispatcher. Only the choice of setter tells io from main, so
     * swapping the two calls would swap the dispatchers with no type error.
     */
    public static void injectIoDispatcher(SyvolixPlayerService service, CoroutineDispatcher ioDispatcher) {
        service.ioDispatcher = ioDispatcher;
    }

    public static void injectMainDispatcher(SyvolixPlayerService service, CoroutineDispatcher mainDispatcher) {
        service.mainDispatcher = mainDispatcher;
    }

    public static void injectMedia3Browsing(SyvolixPlayerService service, Media3Browsing browsing) {
        service.media3Browsing = browsing;
    }

    public static void injectClientConfig(SyvolixPlayerService service, ClientConfig clientConfig) {
        service.pridarelEnv = clientConfig;
    }

    public static void injectMediaQueueManager(SyvolixPlayerService service, QueueCache mediaQueueManager) {
        service.queueCache = mediaQueueManager;
    }

    public static void injectSleepTimer(SyvolixPlayerService service, SleepTimer sleepTimer) {
        service.sleepTimer = sleepTimer;
    }

    public static void injectAnalyticsManager(SyvolixPlayerService service, SyvolixAnalyticsManager eventManager) {
        service.syvolixAnalyticsManager = eventManager;
    }

    public static void injectSyvolixPlayer(SyvolixPlayerService service, SyvolixPlayer syvolixPlayer) {
        service.syvolixPlayer = syvolixPlayer;
    }

    public static void injectSyvolixPlayerManager(SyvolixPlayerService service, SyvolixPlayerManager syvolixPlayerManager) {
        service.syvolixPlayerManager = syvolixPlayerManager;
    }
}

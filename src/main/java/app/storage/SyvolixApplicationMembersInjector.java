/*
 * Sets the dependencies of SyvolixApplication by writing its fields directly, one static call per
 * field, so those fields must be visible from this package. No setter checks its argument, so a
 * null is stored as given, and the setters depend on no order among themselves.
 */
package app.storage;

import analytics.AudioContentAnalyticsLogger;

import androidx.work.WorkerFactory;

import app.auth.AuthenticationRepository;
import app.playback.FavoritesRepository;
import app.podcast.ClientConfig;

import auth2.AuthenticationHelperHolder;

import com.alrivik.syvolix.application.SyvolixApplication;

/**
 * Static setters that the injector uses to fill SyvolixApplication; each writes one field.
 */
public final class SyvolixApplicationMembersInjector {
    public static void injectClientConfig(SyvolixApplication application, ClientConfig clientConfig) {
        application.pridarelEnv = clientConfig;
    }

    /**
     * The setter names do not all match the fields they fill. Here the argument goes to
     * authenticationRepository. Below, LoginState fills applicationStateRepository and
     * FavoritesRepository fills initializationHandler.
     */
    public static void injectOvpAuthManager(SyvolixApplication application,
            AuthenticationRepository authenticationRepository) {
        application.authenticationRepository = authenticationRepository;
    }

    public static void injectAppForegroundState(SyvolixApplication application, LoginState loginState) {
        application.applicationStateRepository = loginState;
    }

    public static void injectAnalyticsLoggers(SyvolixApplication application,
            AudioContentAnalyticsLogger audioContentAnalyticsLogger) {
        application.audioContentAnalyticsLogger = audioContentAnalyticsLogger;
    }

    public static void injectAuthenticationHelperHolder(SyvolixApplication application,
            AuthenticationHelperHolder authenticationHelperHolder) {
        application.reAuthenticationProvider = authenticationHelperHolder;
    }

    public static void injectSessionInitializer(SyvolixApplication application,
            FavoritesRepository favoritesRepository) {
        application.initializationHandler = favoritesRepository;
    }

    public static void injectWorkerFactory(SyvolixApplication application, WorkerFactory workerFactory) {
        application.workerFactory = workerFactory;
    }

    /**
     * The constructor is private, so the class is only used through its static setters.
     */
    private SyvolixApplicationMembersInjector() {
    }
}

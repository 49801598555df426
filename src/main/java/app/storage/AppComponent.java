/*
 * Builds the application's object graph by hand in the Dagger and Hilt style. A Builder fills in
 * default modules and returns one AppComponentImpl, which holds app-wide singletons behind
 * DoubleCheck providers and hands out builders for service, activity-retained, activity, fragment
 * and view model components. Each component keeps references to its parent components and creates
 * objects through a SwitchingProvider, whose integer id picks the binding in a switch or an if
 * chain; nothing is built until some get() asks for it. Child components reuse the app singletons,
 * add their own scoped objects and call helper methods that build a new object on every call.
 * Injection methods then push the results into the application, services, activities and
 * fragments, and view models are looked up through maps keyed by class-name strings.
 */
package app.storage;

import auth2.AuthSession;
import auth2.AuthenticationHelperHolder;
import auth2.AuthStateProvider;

import analytics.AnalyticsApi;

import analyticsapi.AnalyticsApiFactory;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;
import androidx.fragment.app.Fragment;
import androidx.hilt.work.HiltWorkerFactory;
import androidx.hilt.work.WorkerAssistedFactory;
import androidx.hilt.work.WorkerFactoryModule_ProvideFactoryFactory;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import app.network2.ApiClientFactory;
import app.network2.HttpClientFactory;

import app.auth.SessionManager;
import app.auth.AuthenticationRepository;

import app.auth4.SacuUseCases;
import app.auth4.LogOutUseCase;

import app.bookmark.BookmarkRepository;
import app.bookmark.FavoriteTitles;

import browsing.component.CapiBrowsingViewModel;

import player.playlist.PlaylistFragment;
import player.playlist.PlaylistViewModel;

import app.ui.lastplayed.LastPlayedViewModel;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.alrivik.syvolix.application.SyvolixApplication;

import app.componentapi.ComponentApiRepository;

import app.podcast.ClientConfig;

import app.dispatchers.AppDispatchers;
import coroutines.IoDispatcherFactory;
import coroutines.MainDispatcherFactory;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.LazyClassKeyMap;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.SingleCheck;

import app.browsing.data.FavoritesDao;
import app.browsing.data.ContentCache;

import app.network3.ApiFactory;
import app.network3.DatabaseModule;

import dealer.DealerRepository;

import app.download.DownloadedEpisodesFragment;
import app.download.DownloadedEpisodesViewModel;

import app.di.AppModule;
import app.di.AuthModule;
import app.di.EmptyModule;
import app.di.NetworkModule;
import app.di.RepositoryModule;
import app.di.RepositoryModule2;
import app.di.ServiceModule;

import app.consent.DefaultConsentRepository;
import consent.ConsentRepository;
import app.consent2.ConsentStoreFactory;

import app.env.DefaultClientConfig;

import app.offline.OfflineRepository;
import app.offline.DownloadNotifier;
import download.SuplaDownloadServiceMembersInjector;

import app.network.DeviceApiModule;

import ads.freewheel.FreewheelAdsLoaderProvider;
import ads.freewheel.FreewheelRepository;

import network.FreewheelAnalyticsApi;

import app.episode.EpisodeFragment;
import app.episode.PodcastEpisodeViewModel;

import analytics2.RacAnalyticsSender;

import fi.pridarel.authentication.views.sacu.SacuViewModel;
import fi.pridarel.browsing.data.PridarelAppsDatabase;
import fi.pridarel.browsing.data.PagingDatabase;
import fi.pridarel.media.analytics.utils.AnalyticsSenderWorker;
import fi.pridarel.syvolix.player.PlayerMediaFactory;
import fi.pridarel.syvolix.player.PlayerCoreModule;
import fi.pridarel.syvolix.player.PlayerFeatureModule;
import fi.pridarel.syvolix.player.SyvolixPlaybackRightsManager;
import fi.pridarel.syvolix.player.SyvolixPlayerStateProvider;
import fi.pridarel.syvolix.player.SyvolixPlayer;
import fi.pridarel.syvolix.player.SessionStoreModule;
import fi.pridarel.syvolix.player.PlayerProvider;
import fi.pridarel.syvolix.player.RichieRepository;
import fi.pridarel.syvolix.player.SyvolixPlayerService;
import fi.pridarel.syvolix.player.SyvolixPlayerServiceSetters;
import fi.pridarel.syvolix.player.analytics.RacAnalyticsLogger;
import fi.pridarel.syvolix.player.offline.SyvolixDownloadService;
import fi.pridarel.syvolix.player.queue.QueueDatabase;
import fi.pridarel.syvolix.ui.AuthActivity;
import fi.pridarel.syvolix.ui.FragmentSetters;
import fi.pridarel.syvolix.ui.ContentClickHandler;
import fi.pridarel.syvolix.ui.NavigationViewModel;
import fi.pridarel.syvolix.ui.SyvolixFragmentViewModel;
import fi.pridarel.syvolix.ui.OpalRepositoryHolder;
import fi.pridarel.syvolix.ui.SyvolixActivity;
import fi.pridarel.syvolix.ui.SyvolixActivitySetters;
import fi.pridarel.syvolix.ui.SyvolixHomeViewModel;
import fi.pridarel.syvolix.ui.cop.CopActivity;
import fi.pridarel.syvolix.ui.pageview.PageViewFragment;
import fi.pridarel.syvolix.ui.player.NowPlayingCardFragment;
import fi.telbetra.network.bookmark.BookmarkApi;
import fi.telbetra.network.capi.ComponentApi;
import fi.telbetra.network.dealer2.DealerApi;
import fi.telbetra.network.device.DeviceApi;
import fi.telbetra.network.history.HistoryApiV2;
import fi.telbetra.network.mcc.v2.MccApiV2;
import fi.telbetra.network.opal.OpalApi;
import fi.telbetra.network.ovpauth.OVPAuthApi;
import fi.telbetra.network.playlist.PlaylistApi;
import fi.telbetra.network.richie.RichieApi;
import fi.telbetra.network.structure.StructureApi;

import app.browsing2.ListingOrderRepository;
import app.browsing2.PlaylistRepository;
import app.browsing2.LayoutPreferences;
import app.browsing2.SyvolixHistoryRepository;

import java.io.File;
import java.util.Map;
import java.util.Set;

import app.podcasts.PodcastEpisodesListFragment;
import app.podcasts.StaticPageFragment;
import app.podcasts.PodcastListingViewModel;

import radio.RadioBrowsingViewModel;

import app.auth3.AuthApi;
import auth.repository.SacuAuthRepository;

import video.player.MccRepository;

import app.core.ActivityEventListener;

import app.opal.OpalApiRepository;

import paywall.PaywallRepository;

import app.playback.PlaybackDataStore;
import app.playback.FavoritesRepository;

import app.review.InAppReviewUseCases;
import app.review.InAppReviewViewModel;

import analytics.RichieAnalyticsLogger;
import analytics.AudioContentAnalyticsLogger;
import analytics.SyvolixAnalyticsManager;

import app.browsing.MediaBrowsingUseCases;
import app.browsing.NextInSequence;
import app.browsing.QueueCache;
import app.browsing.PlayerUseCases;
import browsing.UiUseCases;

import playback.manager.SyvolixPlayerManager;
import playback.manager.NowPlayingUiViewModel;

import app.settings.SettingsFragment;
import app.crashreports.CrashReportsViewModel;

import preferences.PreferenceStoreProvider;

import favorites.PodcastFavoritesViewModel;

import cmp.viewmodel.CopCmpViewModel;

import consent.usecase.ConsentUseCases;
import consent.usecase.CmpUseCases;

import podcast.ComposePodcastFragment;
import podcast.PodcastViewModel;

import app.progress.ContentProgressManager;

import account.AccountFragment;
import account.AccountViewModel;

import login.LoginPromptFragment;

import debug.DebugSettingsMenuFragment;
import debug.DebugUseCases;
import debug.DebugDataStore;
import debug.DebugViewModel;

import media.analytics.AudioLoggerManager;

import browsing.FavoriteUseCases;
import browsing.UpdateUseCases;
import browsing.UpdateAppConfigUseCase;
import browsing.PersonalizedCacheUseCase;

import app.search.SearchFragment;
import app.search.SearchViewModel;

import timer.SleepTimer;
import app.seek.Media3Browsing;

import app.settings.SettingsViewModel;

import app.structure.StructureApiRepository;

import syvolix.analytics.AnalyticsRepository;

import app.analytics.FirebaseAnalyticsUseCases;
import app.player.media.AnalyticsMapper;
import app.player.media.MediaItemFactory;
import app.player.media.MediaItemMapper;

import app.modal.ModalUIUseCases;
import app.modal.OfflineUseCases;
import app.modal.RemainingTimeFormatter;
import app.modal.SyvolixBrowsingUseCases;
import app.modal.SyvolixHistoryUseCases;
import app.modal.SyvolixViewHolderDataUseCases;

import syvolix.mapping.SyvolixCapiMapper;

import app.saveddata.CommonDataStore;

import backend.config.BackendProfile;

/**
 * Entry point. Builder's constructor is private, so builder() is the only way in. Every graph
 * object hangs off the AppSingletonComponent that one Builder.build() call returns, and a second
 * build() produces an unrelated graph with its own singletons.
 */
public final class AppComponent {
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Collects modules before the graph exists. Only applicationContextModule has a setter, so the
     * other nine fields stay null until build() replaces each one with a fresh instance made by
     * its no-argument constructor.
     */
    public static final class Builder {
        private NetworkModule networkModule;
        private ApplicationContextModule applicationContextModule;
        private EmptyModule emptyModule;
        private AppDispatchers dispatchersModule;
        private DatabaseModule databaseModule;
        private PreferenceStoreProvider preferenceStoreProvider;
        private AppModule appModule;
        private RepositoryModule repositoryModule;
        private ServiceModule serviceModule;
        private AuthModule authModule;

        public Builder applicationContextModule(ApplicationContextModule module) {
            // checkNotNull throws NullPointerException on null right here, so a missing context
            // module shows up at setup time rather than inside a later get().
            applicationContextModule = Preconditions.checkNotNull(module);
            return this;
        }

        public AppSingletonComponent build() {
            if (networkModule == null) {
                networkModule = new NetworkModule();
            }
            // Throws IllegalStateException when applicationContextModule(...) was never called. It
            // is the only module with no default, and almost every binding below reads the
            // application context through it.
            Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
            if (emptyModule == null) {
                emptyModule = new EmptyModule();
            }
            if (dispatchersModule == null) {
                dispatchersModule = new AppDispatchers();
            }
            if (databaseModule == null) {
                databaseModule = new DatabaseModule();
            }
            if (preferenceStoreProvider == null) {
                preferenceStoreProvider = new PreferenceStoreProvider();
            }
            if (appModule == null) {
                appModule = new AppModule();
            }
            if (repositoryModule == null) {
                repositoryModule = new RepositoryModule();
            }
            if (serviceModule == null) {
                serviceModule = new ServiceModule();
            }
            if (authModule == null) {
                authModule = new AuthModule();
            }
            // Each constructor parameter has a distinct type, so passing the modules in the wrong
            // order fails to compile instead of silently mixing modules up.
            return new AppComponentImpl(networkModule, applicationContextModule, emptyModule, dispatchersModule,
                    databaseModule, preferenceStoreProvider, appModule, repositoryModule, serviceModule, authModule);
        }

        /**
         * Private, so callers go through AppComponent.builder().
         */
        private Builder() {}
    }

    /**
     * The app-wide graph. Every Provider field below is assigned exactly once, in initialize(),
     * and wraps a SwitchingProvider in DoubleCheck (one uses SingleCheck), so each yields one
     * instance for this component's lifetime. The private helper methods that have no provider
     * build a new object per call and pass the cached singletons into it.
     */
    private static final class AppComponentImpl extends AppSingletonComponent {
        private Provider<OpalApi> opalApiProvider;
        private Provider<PridarelAppsDatabase> pridarelAppsDatabaseProvider;
        /**
         * Whatever the field name says, this yields the FavoritesDao that id 17 takes from the
         * apps database (id 18).
         */
        private Provider<FavoritesDao> bookmarkDaoProvider;
        /**
         * Yields the FavoritesRepository built by id 14. The application receives it through
         * injectSessionInitializer.
         */
        private Provider<FavoritesRepository> sessionInitializerProvider;
        /**
         * Typed as Object because its only use is to go, through a raw cast, into the
         * worker-factory map. Its value is the anonymous WorkerAssistedFactory of id 19.
         */
        private Provider<Object> analyticsSenderWorkerFactoryProvider;
        private Provider<DeviceApi> deviceApiProvider;
        private Provider<SyvolixPlaybackRightsManager> playbackRightsManagerProvider;
        private Provider<DealerApi> dealerApiProvider;
        private Provider<DealerRepository> dealerRepositoryProvider;
        private Provider<ComponentApi> componentApiProvider;
        private Provider<kotlinx.serialization.json.Json> pagingJsonProvider;
        private Provider<PagingDatabase> pagingDatabaseProvider;
        private Provider<PaywallRepository> paywallRepositoryProvider;
        /**
         * Yields the DefaultClientConfig that id 28 derives from ClientConfig.
         */
        private Provider<DefaultClientConfig> imageLoaderConfigProvider;
        /**
         * One of four DataStore<Preferences> providers (ids 1, 13, 29 and 37). They share a type
         * but not an instance, so swapping two of these fields would still compile yet read and
         * write the wrong store.
         */
        private Provider<DataStore<Preferences>> settingsDataStoreProvider;
        private Provider<PlaylistApi> playlistApiProvider;
        private Provider<HistoryApiV2> historyApiProvider;
        private Provider<File> downloadDirectoryProvider;
        private Provider<androidx.media3.datasource.cache.Cache> mediaCacheProvider;
        private Provider<PlayerMediaFactory> mediaDataSourcesProvider;
        /**
         * Yields the Media3 DownloadManager built by id 33. The download service receives this
         * same instance.
         */
        private Provider<androidx.media3.exoplayer.offline.DownloadManager> offlineDataStoreProvider;
        private Provider<DataStore<Preferences>> userPreferencesDataStoreProvider;
        /**
         * Yields the OfflineRepository of id 32. Many use cases and view models share this single
         * instance.
         */
        private Provider<OfflineRepository> downloadTrackerProvider;
        private Provider<SyvolixPlayerStateProvider> playbackStateHolderProvider;
        private Provider<StructureApi> structureApiProvider;
        private Provider<StructureApiRepository> structureRepositoryProvider;
        /**
         * Yields the FreewheelAdsLoaderProvider of id 41. SyvolixPlayer and each service's media
         * source factory share it.
         */
        private Provider<FreewheelAdsLoaderProvider> entitlementManagerProvider;
        private Provider<MccApiV2> mccApiProvider;
        private Provider<MccRepository> mccRepositoryProvider;
        private Provider<QueueDatabase> queueDatabaseProvider;
        private Provider<QueueCache> queueStoreProvider;
        /**
         * Yields the SleepTimer of id 46.
         */
        private Provider<SleepTimer> playbackScopeHolderProvider;
        private Provider<androidx.media3.exoplayer.offline.DownloadNotificationHelper> offlineDataStore2Provider;
        /**
         * Yields the DownloadNotifier of id 48.
         */
        private Provider<DownloadNotifier> downloadViewModelProvider;
        private Provider<DataStore<Preferences>> preferencesDataStoreProvider;
        private Provider<ClientConfig> clientConfigProvider;
        private Provider<com.google.gson.Gson> jsonProvider;
        private Provider<OVPAuthApi> ovpAuthApiProvider;
        private Provider<AuthenticationHelperHolder> authenticationHelperHolderProvider;
        private Provider<AuthenticationRepository> ovpAuthManagerProvider;
        /**
         * Yields the LoginState created by id 6.
         */
        private Provider<LoginState> appForegroundStateProvider;
        private Provider<AnalyticsApi> analyticsApiProvider;
        private Provider<RichieApi> richieApiProvider;
        private Provider<RichieRepository> playerUserContextProvider;
        private Provider<RacAnalyticsSender> analyticsClientProvider;
        /**
         * Yields the AuthStateProvider that id 12 derives from ClientConfig.
         */
        private Provider<AuthStateProvider> userConsentProvider;
        private Provider<DataStore<Preferences>> playbackDataStoreProvider;
        private Provider<AudioContentAnalyticsLogger> analyticsLoggersProvider;
        /**
         * Yields the SessionManager of id 15, which FavoritesRepository (id 14) depends on.
         */
        private Provider<SessionManager> authTokenProviderProvider;
        /**
         * An alias of this. Field initializers run before the constructor body, so initialize()
         * can already hand the outer instance to each SwitchingProvider.
         */
        private final AppComponentImpl appComponentImpl = this;
        /**
         * The module fields are final and set before initialize() runs. The SwitchingProviders
         * read them only inside get(), well after construction has finished.
         */
        private final ApplicationContextModule applicationContextModule;
        private final AuthModule authModule;
        private final NetworkModule networkModule;
        private final ServiceModule serviceModule;
        private final RepositoryModule repositoryModule;
        private final DatabaseModule databaseModule;
        private final AppDispatchers dispatchersModule;
        private final AppModule appModule;
        private final PreferenceStoreProvider preferenceStoreProvider;
        private final EmptyModule emptyModule;

        private AppComponentImpl(NetworkModule networkModuleParam,
                ApplicationContextModule applicationContextModuleParam, EmptyModule emptyModuleParam,
                AppDispatchers dispatchersModuleParam, DatabaseModule databaseModuleParam,
                PreferenceStoreProvider preferenceStoreProviderParam, AppModule appModuleParam,
                RepositoryModule repositoryModuleParam, ServiceModule serviceModuleParam, AuthModule authModuleParam) {
            applicationContextModule = applicationContextModuleParam;
            authModule = authModuleParam;
            networkModule = networkModuleParam;
            serviceModule = serviceModuleParam;
            repositoryModule = repositoryModuleParam;
            databaseModule = databaseModuleParam;
            dispatchersModule = dispatchersModuleParam;
            appModule = appModuleParam;
            preferenceStoreProvider = preferenceStoreProviderParam;
            emptyModule = emptyModuleParam;
            // Runs after every module field is set. initialize() only creates provider wrappers,
            // so construction is cheap and the first real object is built on the first get().
            initialize(networkModuleParam, applicationContextModuleParam, emptyModuleParam, dispatchersModuleParam,
                    databaseModuleParam, preferenceStoreProviderParam, appModuleParam, repositoryModuleParam,
                    serviceModuleParam, authModuleParam);
        }

        private okhttp3.OkHttpClient analyticsHttpClient() {
            // Only id 9 calls this, and that binding is cached, so in practice one client ends up
            // inside AnalyticsApi. It differs from defaultHttpClient() in that createCachedClient
            // is also given the application context.
            return HttpClientFactory.INSTANCE.createCachedClient(
                    ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule),
                    networkModule.createUserAgentInterceptor(), interceptors());
        }

        /**
         * Each call asks repositoryModule for the analytics store and builds a new sender over the
         * singleton AnalyticsApi. Every AnalyticsSenderWorker and every AudioLoggerManager gets its
         * own sender.
         */
        private AnalyticsRepository analyticsEventSender() {
            // The first argument comes from repositoryModule.provideBrand(), which is asked again
            // on every call. The second is the cached AnalyticsApi of id 9.
            return new AnalyticsRepository(repositoryModule.provideBrand(),
                    analyticsApiProvider.get());
        }

        /**
         * A new repository per call. LogOutUseCase and SacuUseCases each get their
         * own over the shared OVP auth API and client config.
         */
        private AuthApi ovpAuthRepository() {
            return new SacuAuthRepository(ovpAuthApiProvider.get(),
                    clientConfigProvider.get());
        }

        /**
         * Asks authModule on every call. It is used by ClientConfig (id 0) and SessionManager
         * (id 15), both singletons.
         */
        private AuthSession authStorage() {
            return authModule.provideAuthStorage(
                    ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
        }

        /**
         * Not cached. ClientConfig, BookmarkApi and FreewheelAnalyticsApi each request their own.
         */
        private BackendProfile userSessionStore() {
            // Whatever the method name says, the value is authModule.provideConsentStore(context),
            // typed BackendProfile, and it is fetched again on each call.
            return authModule.provideConsentStore(
                    ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
        }

        private okhttp3.OkHttpClient defaultHttpClient() {
            // No Context is passed, unlike the cached client variants. Callers include
            // bookmarkApi(), entitlementApi() and ids 10, 25, 30 and 31, and nothing here keeps
            // the client between calls.
            return HttpClientFactory.INSTANCE.createDefaultClient(
                    networkModule.createUserAgentInterceptor(), interceptors());
        }

        private BookmarkApi bookmarkApi() {
            // Each call builds its API over a fresh defaultHttpClient() and a fresh
            // userSessionStore(). Only the Gson of id 4 is shared between the resulting APIs.
            return ApiFactory.INSTANCE.createBookmarkApi(defaultHttpClient(), jsonProvider.get(), userSessionStore());
        }

        /**
         * Not cached. FavoriteTitles, NextInSequence, ModalUIUseCases,
         * SyvolixViewHolderDataUseCases, SyvolixBrowsingUseCases and FavoriteUseCases each get a separate
         * repository. Each one also gets a new BookmarkApi, while the DAO and auth helper holder
         * are singletons.
         */
        private BookmarkRepository bookmarkRepository() {
            return new BookmarkRepository(bookmarkApi(), bookmarkDaoProvider.get(),
                    authenticationHelperHolderProvider.get());
        }

        private String userAgent() {
            // The string comes from networkModule.getPlatform(context). componentRepository()
            // passes it as the user agent, and DebugSettingsMenuFragment receives the same value
            // as capiClient.
            return networkModule.getPlatform(
                    ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
        }

        private CommonDataStore userPreferences() {
            // A thin wrapper built on each call. All copies read and write the one DataStore of id
            // 37, so they share state even though the wrapper objects are distinct.
            return new CommonDataStore(userPreferencesDataStoreProvider.get());
        }

        /**
         * Unscoped, so PaywallRepository, MediaBrowsingUseCases, ModalUIUseCases,
         * SyvolixBrowsingUseCases and FavoritesRepository each get their own. The API, client config, auth
         * helper holder and paging database underneath are singletons.
         */
        private ComponentApiRepository componentRepository() {
            // Arguments follow provideCapiRepository's order: the cached ComponentApi (id 25), the
            // platform string, the app name, ClientConfig, the auth helper holder and the paging
            // database (id 26). Asking for id 26 the first time also builds its own Json (id 27).
            return repositoryModule.provideCapiRepository(
                    componentApiProvider.get(), userAgent(), networkModule.getAppName(),
                    clientConfigProvider.get(), authenticationHelperHolderProvider.get(),
                    pagingDatabaseProvider.get());
        }

        private ConsentRepository settingsRepository() {
            // Only ClientConfig (id 0) calls this. It wraps a new DefaultConsentRepository over
            // the DataStore of id 1, so building ClientConfig forces that DataStore into existence
            // first.
            return ConsentStoreFactory.INSTANCE.provideRepository(preferencesStorage());
        }

        private okhttp3.Interceptor[] interceptors() {
            // Fetched again for every client. Each HttpClientFactory call below receives this
            // array as its last argument, after any interceptors of its own.
            return networkModule.getInterceptors(
                    ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
        }

        private DefaultConsentRepository preferencesStorage() {
            // A new wrapper per call over the DataStore of id 1. settingsRepository() and
            // ConsentUseCases each get their own wrapper, but the stored values are shared.
            return new DefaultConsentRepository(preferencesDataStoreProvider.get());
        }

        private FreewheelAnalyticsApi entitlementApi() {
            // Only entitlementRepository() calls this. Through the cached id 41, that means one
            // API per component.
            return networkModule.createBackendService(defaultHttpClient(), jsonProvider.get(),
                    userSessionStore());
        }

        /**
         * Only FreewheelAdsLoaderProvider (id 41) calls this, and that manager is DoubleCheck-scoped, so
         * one repository is built per component.
         */
        private FreewheelRepository entitlementRepository() {
            return new FreewheelRepository(clientConfigProvider.get(), entitlementApi());
        }

        /**
         * Wraps the worker map on each call. SyvolixApplication receives it once, during its own
         * injection.
         */
        private HiltWorkerFactory hiltWorkerFactory() {
            // HiltWorkerFactory looks up the worker's class name in this map. With a single entry,
            // only AnalyticsSenderWorker is created through it.
            return WorkerFactoryModule_ProvideFactoryFactory.provideFactory(workerFactories());
        }

        private okhttp3.OkHttpClient serviceHttpClient() {
            // The plain client behind the Opal (id 16), device (21), dealer (24) and Mcc (43)
            // APIs. It is rebuilt per call, but each of those callers is cached, so each API keeps
            // one client.
            return HttpClientFactory.INSTANCE.createClient(
                    networkModule.createUserAgentInterceptor(), interceptors());
        }

        private void initialize(NetworkModule networkModuleParam,
                ApplicationContextModule applicationContextModuleParam, EmptyModule emptyModuleParam,
                AppDispatchers dispatchersModuleParam, DatabaseModule databaseModuleParam,
                PreferenceStoreProvider preferenceStoreProviderParam, AppModule appModuleParam,
                RepositoryModule repositoryModuleParam, ServiceModule serviceModuleParam, AuthModule authModuleParam) {
            // Only wraps providers and builds nothing. Each SwitchingProvider reads the sibling
            // provider fields inside get(), not when it is constructed, so the order of these
            // assignments does not matter as long as all finish before the first get(). The order
            // still lists dependencies first, for example id 1 before id 0 and id 18 before id 17.
            preferencesDataStoreProvider = DoubleCheck.provider(new SwitchingProvider<>(appComponentImpl, 1));
            clientConfigProvider = DoubleCheck.provider(new SwitchingProvider<>(appComponentImpl, 0));
            jsonProvider = DoubleCheck.provider(new SwitchingProvider<>(appComponentImpl, 4));
            ovpAuthApiProvider = DoubleCheck.provider(new SwitchingProvider<>(appComponentImpl, 3));
            authenticationHelperHolderProvider = DoubleCheck.provider(new SwitchingProvider<>(appComponentImpl, 5));
            ovpAuthManagerProvider = DoubleCheck.provider(new SwitchingProvider<>(appComponentImpl, 2));
            appForegroundStateProvider = DoubleCheck.provider(new SwitchingProvider<>(appComponentImpl, 6));
            analyticsApiProvider = DoubleCheck.provider(new SwitchingProvider<>(appComponentImpl, 9));
            richieApiProvider = DoubleCheck.provider(new SwitchingProvider<>(appComponentImpl, 10));
            playerUserContextProvider = DoubleCheck.provider(new SwitchingProvider<>(appComponentImpl, 8));
            analyticsClientProvider = DoubleCheck.provider(new SwitchingProvider<>(appComponentImpl, 11));
            userConsentProvider = DoubleCheck.provider(new SwitchingProvider<>(appComponentImpl, 12));
            playbackDataStoreProvider = DoubleCheck.provider(new SwitchingProvider<>(appComponentImpl, 13));
            analyticsLoggersProvider = DoubleCheck.provider(new SwitchingProvider<>(appComponentImpl, 7));
            authTokenProviderProvider = DoubleCheck.provider(new SwitchingProvider<>(appComponentImpl, 15));
            opalApiProvider = DoubleCheck.provider(new SwitchingProvider<>(appComponentImpl, 16));
            pridarelAppsDatabaseProvider = DoubleCheck.provider(new SwitchingProvider<>(appComponentImpl, 18));
            bookmarkDaoProvider = DoubleCheck.provider(new SwitchingProvider<>(appComponentImpl, 17));
            sessionInitializerProvider = DoubleCheck.provider(new SwitchingProvider<>(appComponentImpl, 14));
            // SingleCheck instead of DoubleCheck: the factory is cached after the first get()
            // without locking, so racing first calls could each build one. That does no harm here,
            // because the anonymous factory has no fields of its own.
            analyticsSenderWorkerFactoryProvider = SingleCheck.provider(new SwitchingProvider<>(appComponentImpl, 19));
            deviceApiProvider = DoubleCheck.provider(new SwitchingProvider<>(appComponentImpl, 21));
            playbackRightsManagerProvider = DoubleCheck.provider(new SwitchingProvider<>(appComponentImpl, 20));
            dealerApiProvider = DoubleCheck.provider(new SwitchingProvider<>(appComponentImpl, 24));
            dealerRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(appComponentImpl, 23));
            componentApiProvider = DoubleCheck.provider(new SwitchingProvider<>(appComponentImpl, 25));
            pagingJsonProvider = DoubleCheck.provider(new SwitchingProvider<>(appComponentImpl, 27));
            pagingDatabaseProvider = DoubleCheck.provider(new SwitchingProvider<>(appComponentImpl, 26));
            paywallRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(appComponentImpl, 22));
            imageLoaderConfigProvider = DoubleCheck.provider(new SwitchingProvider<>(appComponentImpl, 28));
            settingsDataStoreProvider = DoubleCheck.provider(new SwitchingProvider<>(appComponentImpl, 29));
            playlistApiProvider = DoubleCheck.provider(new SwitchingProvider<>(appComponentImpl, 30));
            historyApiProvider = DoubleCheck.provider(new SwitchingProvider<>(appComponentImpl, 31));
            downloadDirectoryProvider = DoubleCheck.provider(new SwitchingProvider<>(appComponentImpl, 35));
            mediaCacheProvider = DoubleCheck.provider(new SwitchingProvider<>(appComponentImpl, 34));
            mediaDataSourcesProvider = DoubleCheck.provider(new SwitchingProvider<>(appComponentImpl, 36));
            offlineDataStoreProvider = DoubleCheck.provider(new SwitchingProvider<>(appComponentImpl, 33));
            userPreferencesDataStoreProvider = DoubleCheck.provider(new SwitchingProvider<>(appComponentImpl, 37));
            downloadTrackerProvider = DoubleCheck.provider(new SwitchingProvider<>(appComponentImpl, 32));
            playbackStateHolderProvider = DoubleCheck.provider(new SwitchingProvider<>(appComponentImpl, 38));
            structureApiProvider = DoubleCheck.provider(new SwitchingProvider<>(appComponentImpl, 40));
            structureRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(appComponentImpl, 39));
            entitlementManagerProvider = DoubleCheck.provider(new SwitchingProvider<>(appComponentImpl, 41));
            mccApiProvider = DoubleCheck.provider(new SwitchingProvider<>(appComponentImpl, 43));
            mccRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<>(appComponentImpl, 42));
            queueDatabaseProvider = DoubleCheck.provider(new SwitchingProvider<>(appComponentImpl, 45));
            queueStoreProvider = DoubleCheck.provider(new SwitchingProvider<>(appComponentImpl, 44));
            playbackScopeHolderProvider = DoubleCheck.provider(new SwitchingProvider<>(appComponentImpl, 46));
            offlineDataStore2Provider = DoubleCheck.provider(new SwitchingProvider<>(appComponentImpl, 47));
            downloadViewModelProvider = DoubleCheck.provider(new SwitchingProvider<>(appComponentImpl, 48));
        }

        /**
         * Each get() forces its singleton into existence. Injecting the application therefore
         * creates ClientConfig, AuthenticationRepository, LoginState, AudioContentAnalyticsLogger, the auth
         * helper holder and FavoritesRepository, plus all their dependencies.
         */
        private SyvolixApplication injectSyvolixApplication2(SyvolixApplication application) {
            SyvolixApplicationMembersInjector.injectClientConfig(application, clientConfigProvider.get());
            // Builds AuthenticationRepository (id 2). That creates OVPAuthApi (id 3) over a new
            // authHttpClient() with Gson (id 4), and then the auth helper holder (id 5).
            // ClientConfig is already cached from the line above.
            SyvolixApplicationMembersInjector.injectOvpAuthManager(application, ovpAuthManagerProvider.get());
            SyvolixApplicationMembersInjector.injectAppForegroundState(application, appForegroundStateProvider.get());
            // The heaviest first get(). Id 7 pulls RichieRepository (id 8), which pulls ids 9 and
            // 10. It then creates a new RichieAnalyticsLogger and a new RacAnalyticsLogger, and
            // the latter forces ids 11, 12 and 13. LoginState (id 6) was cached one line earlier.
            SyvolixApplicationMembersInjector.injectAnalyticsLoggers(application, analyticsLoggersProvider.get());
            SyvolixApplicationMembersInjector.injectAuthenticationHelperHolder(application,
                    authenticationHelperHolderProvider.get());
            // Id 14 pulls SessionManager (id 15), which reuses ids 2 and 0 and calls
            // authStorage(). bookmarkSyncer() then builds a new OpalApiRepository over the Opal
            // API (id 16) and a new BookmarkRepository, whose DAO (id 17) forces the apps database
            // (id 18).
            SyvolixApplicationMembersInjector.injectSessionInitializer(application, sessionInitializerProvider.get());
            // Not cached: hiltWorkerFactory() builds a factory for this call, and the application
            // keeps the one it is handed.
            SyvolixApplicationMembersInjector.injectWorkerFactory(application, hiltWorkerFactory());
            return application;
        }

        private ContentCache pageCacheDao() {
            // Each call asks databaseModule for a DAO over the cached paging database. Only
            // FavoriteUseCases uses it.
            return databaseModule.providePagingDao(pagingDatabaseProvider.get());
        }

        // Keyed by the worker's class name.
        private Map<String, javax.inject.Provider<WorkerAssistedFactory<? extends ListenableWorker>>> workerFactories() {
            // The raw (Provider) cast lets the Provider<Object> field stand in for the expected
            // factory type. Because of the SingleCheck wrapper, every lookup returns the same
            // factory object.
            return ImmutableMap.<String, javax.inject.Provider<WorkerAssistedFactory<? extends ListenableWorker>>>of(
                    "fi.pridarel.media.analytics.utils.AnalyticsSenderWorker",
                    (Provider) analyticsSenderWorkerFactoryProvider);
        }

        private OpalApiRepository opalRepository() {
            // A new repository per call over ClientConfig and the cached API of id 16. Callers
            // include bookmarkSyncer(), playerItemResolver(), NextInSequence and
            // OpalRepositoryHolder.
            return repositoryModule.provideOpalRepository(clientConfigProvider.get(),
                    opalApiProvider.get());
        }

        private okhttp3.OkHttpClient authHttpClient() {
            // Only id 3 uses this SSO client, so a single instance ends up inside the cached
            // OVPAuthApi.
            return HttpClientFactory.INSTANCE.createSsoClient(
                    networkModule.createUserAgentInterceptor(), interceptors());
        }

        /**
         * Only SyvolixPlayerManager uses this. Each call brings a new MediaItemFactory,
         * QueueCache, SyvolixHistoryRepository and OpalApiRepository.
         */
        private PlayerUseCases playerItemResolver() {
            // Argument order is fixed by createItemRepository. SyvolixHistoryRepository,
            // OpalApiRepository, MediaItemFactory and PlaybackDataStore are built for this call.
            // The analytics sender (11), RichieRepository (8), Mcc repository (42), offline
            // repository (32) and queue cache (44) are shared singletons.
            return appModule.createItemRepository(analyticsClientProvider.get(),
                    playerUserContextProvider.get(), watchHistoryRepository(), opalRepository(), new MediaItemFactory(),
                    mccRepositoryProvider.get(), playbackPreferences(), downloadTrackerProvider.get(),
                    createPlayerEventsBroker());
        }

        private PlaylistRepository playlistRepository() {
            return repositoryModule.providePlaylistRepository(playlistApiProvider.get());
        }

        /**
         * The singleton queue cache (id 44): the service, SyvolixPlayerManager and PlayerUseCases
         * share its cached ids.
         */
        private QueueCache createPlayerEventsBroker() {
            return queueStoreProvider.get();
        }

        /**
         * A new logger per call. AudioContentAnalyticsLogger (id 7) and each SyvolixAnalyticsManager hold
         * different instances.
         */
        private RacAnalyticsLogger racAnalyticsLogger() {
            return new RacAnalyticsLogger(
                    ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule),
                    analyticsClientProvider.get(), userConsentProvider.get(), appForegroundStateProvider.get(),
                    playbackPreferences());
        }

        private RichieAnalyticsLogger analyticsDeviceInfo() {
            // A new logger per call over the cached RichieRepository. Id 7 and each service's
            // SyvolixAnalyticsManager therefore hold separate loggers.
            return new RichieAnalyticsLogger(
                    ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule),
                    playerUserContextProvider.get());
        }

        private FavoriteTitles bookmarkSyncer() {
            // Only id 14 calls this, so one FavoriteTitles lives inside the cached
            // FavoritesRepository.
            return new FavoriteTitles(opalRepository(), bookmarkRepository());
        }

        private ActivityEventListener mediaViewModel() {
            // Whatever the method name says, this returns an ActivityEventListener that
            // RepositoryModule2 builds from ClientConfig. Every fragment injection calls it, and
            // nothing here shares the result between fragments.
            return RepositoryModule2.INSTANCE.createSettingsRepository(clientConfigProvider.get());
        }

        private androidx.media3.database.StandaloneDatabaseProvider offlineDatabase() {
            // Each call asks appModule again; the Media3 StandaloneDatabaseProvider is not cached
            // anywhere in this graph.
            return appModule.createDatabaseProvider(
                    ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
        }

        private okhttp3.OkHttpClient structureHttpClient() {
            // Only id 40 uses this client. It is the only client given headerInterceptor(), which
            // is built from ClientConfig, plus a cache-control interceptor, ahead of the shared
            // interceptors.
            return HttpClientFactory.INSTANCE.createNetworkCachedClient(
                    ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule),
                    headerInterceptor(), HttpClientFactory.INSTANCE.createCacheControlInterceptor(), interceptors());
        }

        private PlaybackDataStore playbackPreferences() {
            // A wrapper created on each call over the DataStore of id 13. Many callers hold their
            // own wrapper, but all of them see the same stored values.
            return new PlaybackDataStore(playbackDataStoreProvider.get());
        }

        private SyvolixHistoryRepository watchHistoryRepository() {
            // A new repository per call. The apps database (id 18) it receives is the same one
            // that FavoritesDao (id 17) reads from.
            return new SyvolixHistoryRepository(pridarelAppsDatabaseProvider.get(), historyApiProvider.get(),
                    authenticationHelperHolderProvider.get(), clientConfigProvider.get(), playbackPreferences());
        }

        private SharedPreferences sharedPreferences() {
            return authModule.provideSharedPreferences(
                    ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
        }

        private okhttp3.Interceptor headerInterceptor() {
            // Built per call from ClientConfig, so the structure client always forces ClientConfig
            // into existence first.
            return networkModule.createHeaderInterceptor(clientConfigProvider.get());
        }

        private String analyticsBaseUrl() {
            // In practice this runs once, when AnalyticsApi (id 9) is first built. The URL read at
            // that moment stays inside the cached API, and later changes to the backend profile
            // are not read again here.
            return clientConfigProvider.get().getBackendProfile().getVideoAnalyticsConfigUrl();
        }

        @Override
        public ServiceComponentBuilder serviceComponentBuilder() {
            // A new builder per call. Each service component it builds gets its own scoped player
            // graph.
            return new ServiceCBuilder(appComponentImpl);
        }

        @Override
        public Set<Boolean> getDisableFragmentGetContextFix() {
            // Contributes no values, so this Boolean set is always empty.
            return ImmutableSet.of();
        }

        @Override
        public void injectSyvolixApplication(SyvolixApplication application) {
            injectSyvolixApplication2(application);
        }

        @Override
        public ActivityRetainedComponentBuilder retainedComponentBuilder() {
            // A new builder per call. Each retained component it builds has its own cached
            // lifecycle.
            return new ActivityRetainedCBuilder(appComponentImpl);
        }

        // Creates the binding selected by id.
        private static final class SwitchingProvider<T> implements Provider<T> {
            private final AppComponentImpl appComponentImpl;
            /**
             * The id is fixed at construction and matches the numbers used in initialize() and in
             * the comments. Every return is an unchecked (T) cast, so reusing a number for another
             * binding would hand out the wrong type.
             */
            private final int id;

            SwitchingProvider(AppComponentImpl appComponentImpl, int id) {
                this.appComponentImpl = appComponentImpl;
                this.id = id;
            }

            @Override
            public T get() {
                // Because the cast is unchecked, a field wired to the wrong id fails only later,
                // with a ClassCastException at the place where the value is used.
                switch (id) {
                    case 0:
                        // ClientConfig is built from the context, userSessionStore(),
                        // authStorage() and settingsRepository(), and the last of these forces
                        // DataStore id 1. Nearly every other binding calls
                        // clientConfigProvider.get(), so this is usually the first singleton
                        // created. A dependency from here back onto any of those bindings would
                        // make the provider call itself recursively.
                        return (T) RepositoryModule2.INSTANCE.createEnvironment(
                                ApplicationContextModule_ProvideContextFactory.provideContext(
                                        appComponentImpl.applicationContextModule),
                                appComponentImpl.userSessionStore(), appComponentImpl.authStorage(),
                                appComponentImpl.settingsRepository());
                    case 1:
                        // Built from the application context by ConsentStoreFactory. Only the
                        // DefaultConsentRepository wrappers read it.
                        return (T) ConsentStoreFactory.INSTANCE.createDataStore(
                                ApplicationContextModule_ProvideContextFactory.provideContext(
                                        appComponentImpl.applicationContextModule));
                    case 2:
                        // Needs the OVP API (id 3), ClientConfig (id 0) and the auth helper holder
                        // (id 5). All three are singletons, so AuthenticationRepository shares them with the
                        // rest of the app.
                        return (T) new AuthenticationRepository(appComponentImpl.ovpAuthApiProvider.get(),
                                appComponentImpl.clientConfigProvider.get(),
                                appComponentImpl.authenticationHelperHolderProvider.get());
                    case 3:
                        // Uses the separate authHttpClient() rather than the shared clients,
                        // together with Gson (id 4) and ClientConfig.
                        return (T) ApiClientFactory.INSTANCE.ovpAuthApi(appComponentImpl.authHttpClient(),
                                appComponentImpl.jsonProvider.get(), appComponentImpl.clientConfigProvider.get());
                    case 4:
                        // The shared Gson for the APIs and repositories here. The paging database
                        // uses a separate kotlinx Json (id 27).
                        return (T) appComponentImpl.networkModule.createGson();
                    case 5:
                        // Comes from serviceModule with no arguments. AuthenticationRepository,
                        // the repositories and every SyvolixFragment injection share this one
                        // holder.
                        return (T) appComponentImpl.serviceModule.provideReAuthenticationProvider();
                    case 6:
                        // A plain constructor. DoubleCheck makes it a single LoginState, the one
                        // the application, RacAnalyticsLogger, the audio logger and
                        // DownloadedEpisodesViewModel all receive.
                        return (T) new LoginState();
                    case 7:
                        // Argument order: the cached RichieRepository (id 8), then a new
                        // RichieAnalyticsLogger, then a new RacAnalyticsLogger.
                        return (T) new AudioContentAnalyticsLogger(appComponentImpl.playerUserContextProvider.get(),
                                appComponentImpl.analyticsDeviceInfo(), appComponentImpl.racAnalyticsLogger());
                    case 8:
                        // Takes ClientConfig first, then the auth helper holder, the context, both
                        // API singletons (ids 9 and 10) and Gson. Id 9 reads its base URL from
                        // ClientConfig, which the first argument has already created.
                        return (T) appComponentImpl.serviceModule.provideRichieRepository(
                                appComponentImpl.clientConfigProvider.get(),
                                appComponentImpl.authenticationHelperHolderProvider.get(),
                                ApplicationContextModule_ProvideContextFactory.provideContext(
                                        appComponentImpl.applicationContextModule),
                                appComponentImpl.analyticsApiProvider.get(), appComponentImpl.richieApiProvider.get(),
                                appComponentImpl.jsonProvider.get());
                    case 9:
                        // Combines the analytics client, Gson and analyticsBaseUrl(). Since this
                        // result is cached, the URL is effectively read once.
                        return (T) AnalyticsApiFactory.provideAnalyticsApi(appComponentImpl.analyticsHttpClient(),
                                appComponentImpl.jsonProvider.get(), appComponentImpl.analyticsBaseUrl());
                    case 10:
                        // Built over a fresh defaultHttpClient() and Gson. No ClientConfig is
                        // passed, unlike most of the other API factories.
                        return (T) appComponentImpl.networkModule.createRichieApi(
                                appComponentImpl.defaultHttpClient(), appComponentImpl.jsonProvider.get());
                    case 11:
                        // One sender for the app, built from ClientConfig, Gson and AnalyticsApi
                        // (id 9). RacAnalyticsLogger and playerItemResolver() receive this
                        // instance.
                        return (T) new RacAnalyticsSender(appComponentImpl.clientConfigProvider.get(),
                                appComponentImpl.jsonProvider.get(), appComponentImpl.analyticsApiProvider.get());
                    case 12:
                        // Derived from ClientConfig by RepositoryModule2. RacAnalyticsLogger and
                        // PersonalizedCacheUseCase share the result.
                        return (T) RepositoryModule2.INSTANCE.getEnvironmentSettings(appComponentImpl.clientConfigProvider.get());
                    case 13:
                        // The DataStore wrapped by every PlaybackDataStore, built from the context
                        // by serviceModule.
                        return (T) appComponentImpl.serviceModule.providePlayerNamesStore(
                                ApplicationContextModule_ProvideContextFactory.provideContext(
                                        appComponentImpl.applicationContextModule));
                    case 14:
                        // Argument order: ClientConfig, SessionManager (id 15), FavoriteTitles.
                        // SessionManager pulls AuthenticationRepository (id 2) before this
                        // repository is constructed.
                        return (T) appComponentImpl.serviceModule.provideFavoritesRepository(
                                appComponentImpl.clientConfigProvider.get(),
                                appComponentImpl.authTokenProviderProvider.get(), appComponentImpl.bookmarkSyncer());
                    case 15:
                        // Uses AuthenticationRepository (id 2), ClientConfig and a fresh
                        // authStorage(). Id 14 is its caller.
                        return (T) RepositoryModule2.INSTANCE.createAuthRepository(
                                appComponentImpl.ovpAuthManagerProvider.get(),
                                appComponentImpl.clientConfigProvider.get(), appComponentImpl.authStorage());
                    case 16:
                        // Built over serviceHttpClient(), Gson and ClientConfig. Each
                        // OpalApiRepository created by opalRepository() wraps this one API.
                        return (T) ApiFactory.INSTANCE.createOpalApi(appComponentImpl.serviceHttpClient(),
                                appComponentImpl.jsonProvider.get(), appComponentImpl.clientConfigProvider.get());
                    case 17:
                        // A DAO from the apps database. Both are cached, so every
                        // BookmarkRepository shares this one DAO.
                        return (T) appComponentImpl.databaseModule.provideItemDao(
                                appComponentImpl.pridarelAppsDatabaseProvider.get());
                    case 18:
                        // Built from the context. SyvolixHistoryRepository receives this same
                        // database.
                        return (T) appComponentImpl.databaseModule.provideAppsDatabase(
                                ApplicationContextModule_ProvideContextFactory.provideContext(
                                        appComponentImpl.applicationContextModule));
                    case 19:
                        // Each create() builds a new AnalyticsSenderWorker with its own
                        // AnalyticsRepository and the IO dispatcher. The worker class must match
                        // the key used in workerFactories().
                        return (T) new WorkerAssistedFactory() {
                            @Override
                            public AnalyticsSenderWorker create(Context context, WorkerParameters parameters) {
                                // The context and parameters come straight from HiltWorkerFactory.
                                // The dispatcher is re-provided per worker from the app's
                                // dispatcher module.
                                return new AnalyticsSenderWorker(context, parameters,
                                        appComponentImpl.analyticsEventSender(),
                                        IoDispatcherFactory.provideIoDispatcher(appComponentImpl.dispatchersModule));
                            }
                        };
                    case 20:
                        // App-scoped: SyvolixActivity and SyvolixPlayerManager receive the same
                        // rights manager.
                        return (T) appComponentImpl.appModule.createPlayer(
                                appComponentImpl.deviceApiProvider.get(), appComponentImpl.clientConfigProvider.get(),
                                appComponentImpl.authenticationHelperHolderProvider.get(),
                                appComponentImpl.jsonProvider.get(),
                                ApplicationContextModule_ProvideContextFactory.provideContext(
                                        appComponentImpl.applicationContextModule));
                    case 21:
                        // Built over serviceHttpClient(); the rights manager of id 20 is its
                        // consumer.
                        return (T) DeviceApiModule.INSTANCE.createDeviceApi(appComponentImpl.serviceHttpClient(),
                                appComponentImpl.jsonProvider.get(), appComponentImpl.clientConfigProvider.get());
                    case 22:
                        // Receives its own ComponentApiRepository, built once because this provider
                        // is DoubleCheck-scoped.
                        return (T) appComponentImpl.serviceModule.provideDealerCapiRepository(
                                appComponentImpl.dealerRepositoryProvider.get(), appComponentImpl.componentRepository(),
                                appComponentImpl.authenticationHelperHolderProvider.get());
                    case 23:
                        // Argument order: ClientConfig, auth helper holder, dealer API (id 24),
                        // Gson. AccountViewModel and PaywallRepository share this repository.
                        return (T) appComponentImpl.serviceModule.provideDealerRepositoryV2(
                                appComponentImpl.clientConfigProvider.get(),
                                appComponentImpl.authenticationHelperHolderProvider.get(),
                                appComponentImpl.dealerApiProvider.get(), appComponentImpl.jsonProvider.get());
                    case 24:
                        // Built over serviceHttpClient(), like ids 16, 21 and 43.
                        return (T) ApiClientFactory.INSTANCE.dealerApi(appComponentImpl.serviceHttpClient(),
                                appComponentImpl.jsonProvider.get(), appComponentImpl.clientConfigProvider.get());
                    case 25:
                        // Built over defaultHttpClient(). Every ComponentApiRepository from
                        // componentRepository() wraps this one API.
                        return (T) ApiFactory.INSTANCE.createComponentApi(appComponentImpl.defaultHttpClient(),
                                appComponentImpl.jsonProvider.get(), appComponentImpl.clientConfigProvider.get());
                    case 26:
                        // Takes the context and the kotlinx Json of id 27, not the Gson of id 4.
                        return (T) appComponentImpl.databaseModule.providePagingDatabase(
                                ApplicationContextModule_ProvideContextFactory.provideContext(
                                        appComponentImpl.applicationContextModule),
                                appComponentImpl.pagingJsonProvider.get());
                    case 27:
                        // A kotlinx serialization Json from ApiFactory; only the paging database
                        // receives it.
                        return (T) ApiFactory.INSTANCE.createJson();
                    case 28:
                        // Derived from ClientConfig by RepositoryModule2.
                        return (T) RepositoryModule2.INSTANCE.asDownloadEnvironment(
                                appComponentImpl.clientConfigProvider.get());
                    case 29:
                        // The DataStore behind every ListingOrderRepository, built by
                        // serviceModule from the context.
                        return (T) appComponentImpl.serviceModule.provideUserPreferencesStore(
                                ApplicationContextModule_ProvideContextFactory.provideContext(
                                        appComponentImpl.applicationContextModule));
                    case 30:
                        // The argument order here is ClientConfig first and the client second, the
                        // reverse of the other API factories.
                        return (T) appComponentImpl.networkModule.createPlaylistApi(
                                appComponentImpl.clientConfigProvider.get(), appComponentImpl.defaultHttpClient());
                    case 31:
                        // Built over defaultHttpClient(). Every SyvolixHistoryRepository shares
                        // this API.
                        return (T) ApiClientFactory.INSTANCE.historyApi(appComponentImpl.defaultHttpClient(),
                                appComponentImpl.jsonProvider.get(), appComponentImpl.clientConfigProvider.get());
                    case 32:
                        // Worked order for the first get() on this provider: the download
                        // directory (35) is created first, then the media cache (34), then media
                        // data sources (36), which also forces RichieRepository (8) if it does
                        // not exist yet. The offline data store (33) follows, and the tracker
                        // itself comes last. DoubleCheck makes 34 and 36 single even though
                        // several cases ask for them.
                        return (T) appComponentImpl.appModule.createOfflineRepository(
                                ApplicationContextModule_ProvideContextFactory.provideContext(
                                        appComponentImpl.applicationContextModule),
                                appComponentImpl.offlineDataStoreProvider.get(),
                                appComponentImpl.mediaDataSourcesProvider.get(), appComponentImpl.userPreferences());
                    case 33:
                        // offlineDatabase() is called here and again inside id 34, so the download
                        // manager and the cache each get the result of their own
                        // createDatabaseProvider call. Arguments run left to right, so the cache
                        // (34) is finished before the media data sources (36) are first requested.
                        return (T) appComponentImpl.appModule.createDownloadManager(
                                ApplicationContextModule_ProvideContextFactory.provideContext(
                                        appComponentImpl.applicationContextModule),
                                appComponentImpl.offlineDatabase(), appComponentImpl.mediaCacheProvider.get(),
                                appComponentImpl.mediaDataSourcesProvider.get());
                    case 34:
                        // Combines a database provider with the download directory (id 35), so the
                        // directory is resolved before the cache is created.
                        return (T) appComponentImpl.appModule.createDownloadCache(
                                appComponentImpl.offlineDatabase(), appComponentImpl.downloadDirectoryProvider.get());
                    case 35:
                        // Resolved once from the context; the cache of id 34 is its only consumer.
                        return (T) appComponentImpl.appModule.getDownloadDirectory(
                                ApplicationContextModule_ProvideContextFactory.provideContext(
                                        appComponentImpl.applicationContextModule));
                    case 36:
                        // Whatever the method name says, this yields PlayerMediaFactory. It reuses
                        // RichieRepository (id 8), ClientConfig and the media cache (id 34), so
                        // the download manager and every service's media source factory work over
                        // one cache.
                        return (T) appComponentImpl.serviceModule.providePlayerRepository(
                                ApplicationContextModule_ProvideContextFactory.provideContext(
                                        appComponentImpl.applicationContextModule),
                                appComponentImpl.playerUserContextProvider.get(),
                                appComponentImpl.clientConfigProvider.get(), appComponentImpl.mediaCacheProvider.get());
                    case 37:
                        // The DataStore behind CommonDataStore, DebugDataStore and
                        // StructureApiRepository.
                        return (T) appComponentImpl.preferenceStoreProvider.createPreferenceStore(
                                ApplicationContextModule_ProvideContextFactory.provideContext(
                                        appComponentImpl.applicationContextModule));
                    case 38:
                        // A plain constructor. Caching makes one player state object, shared by
                        // SyvolixPlayer and the view model use cases that read it.
                        return (T) new SyvolixPlayerStateProvider();
                    case 39:
                        // Shares the user-preferences DataStore (id 37) with CommonDataStore and
                        // DebugDataStore.
                        return (T) new StructureApiRepository(appComponentImpl.structureApiProvider.get(),
                                appComponentImpl.networkModule.getPlatformName(),
                                appComponentImpl.userPreferencesDataStoreProvider.get());
                    case 40:
                        // Uses structureHttpClient(), so building the structure API also forces
                        // ClientConfig through headerInterceptor().
                        return (T) ApiClientFactory.INSTANCE.structureApi(appComponentImpl.structureHttpClient(),
                                appComponentImpl.clientConfigProvider.get());
                    case 41:
                        // entitlementRepository() builds its FreewheelRepository and API here, and
                        // only once, because this provider is cached.
                        return (T) new FreewheelAdsLoaderProvider(
                                ApplicationContextModule_ProvideContextFactory.provideContext(
                                        appComponentImpl.applicationContextModule),
                                appComponentImpl.clientConfigProvider.get(), appComponentImpl.entitlementRepository());
                    case 42:
                        // Argument order: the Mcc API (id 43), auth helper holder, Gson,
                        // ClientConfig. playerItemResolver() receives this one instance.
                        return (T) appComponentImpl.repositoryModule.provideMccRepository(
                                appComponentImpl.mccApiProvider.get(),
                                appComponentImpl.authenticationHelperHolderProvider.get(),
                                appComponentImpl.jsonProvider.get(), appComponentImpl.clientConfigProvider.get());
                    case 43:
                        // Built over serviceHttpClient(), like ids 16, 21 and 24.
                        return (T) ApiClientFactory.INSTANCE.mccApi(appComponentImpl.serviceHttpClient(),
                                appComponentImpl.jsonProvider.get(), appComponentImpl.clientConfigProvider.get());
                    case 44:
                        // One QueueCache over the queue database of id 45.
                        return (T) new QueueCache(appComponentImpl.queueDatabaseProvider.get());
                    case 45:
                        // Created from the context by appModule; only QueueCache uses it.
                        return (T) appComponentImpl.appModule.createQueueDatabase(
                                ApplicationContextModule_ProvideContextFactory.provideContext(
                                        appComponentImpl.applicationContextModule));
                    case 46:
                        // App-scoped, so it outlives any single service component and is the same
                        // object for every SyvolixPlayerService.
                        return (T) new SleepTimer(
                                MainDispatcherFactory.provideMainDispatcher(appComponentImpl.dispatchersModule),
                                IoDispatcherFactory.provideIoDispatcher(appComponentImpl.dispatchersModule));
                    case 47:
                        // The notification helper from appModule. Id 48 and SyvolixDownloadService
                        // share it.
                        return (T) appComponentImpl.appModule.createDownloadNotificationHelper(
                                ApplicationContextModule_ProvideContextFactory.provideContext(
                                        appComponentImpl.applicationContextModule));
                    case 48:
                        // App-scoped, and shared by every SyvolixDownloadService instance.
                        return (T) appComponentImpl.appModule.createDownloadNotifier(
                                ApplicationContextModule_ProvideContextFactory.provideContext(
                                        appComponentImpl.applicationContextModule),
                                appComponentImpl.offlineDataStore2Provider.get());
                    default:
                        // Reached only when a SwitchingProvider was created with an id that has no
                        // case here. The bad id becomes the error message.
                        throw new AssertionError(id);
                }
            }
        }
    }

    /**
     * One per service instance, built through ServiceCBuilder. Its six providers cache per
     * component, so two live services each have their own ExoPlayer, analytics manager, progress
     * manager, audio logger, SyvolixPlayer and SyvolixPlayerManager. Everything reached through
     * appComponentImpl stays app-wide.
     */
    private static final class ServiceComponentImpl extends AppServiceComponent {
        private Provider<androidx.media3.exoplayer.ExoPlayer> playerProvider;
        private Provider<SyvolixAnalyticsManager> playerAnalyticsTrackerProvider;
        private Provider<ContentProgressManager> playbackProgressTrackerProvider;
        private Provider<AudioLoggerManager> playbackReporterProvider;
        private Provider<SyvolixPlayer> playerControllerProvider;
        private Provider<SyvolixPlayerManager> playbackCoordinatorProvider;
        private final ServiceComponentImpl serviceComponentImpl = this;
        private final AppComponentImpl appComponentImpl;
        /**
         * The PlayerProvider instance that ServiceCBuilder creates for this component. Ids 1 and 3
         * and mediaSourceFactory() pass it to the static module functions.
         */
        private final PlayerProvider playerServiceModule;

        private ServiceComponentImpl(AppComponentImpl appComponentImpl, PlayerProvider playerServiceModuleParam,
                Service service) {
            this.appComponentImpl = appComponentImpl;
            playerServiceModule = playerServiceModuleParam;
            initialize(playerServiceModuleParam, service);
        }

        private SyvolixHistoryUseCases getWatchProgressUseCase() {
            // New per call, each over a new SyvolixHistoryRepository. ContentProgressManager and
            // Media3Browsing get separate ones.
            return new SyvolixHistoryUseCases(watchHistoryRepository(), appComponentImpl.clientConfigProvider.get());
        }

        private androidx.media3.exoplayer.source.MediaSource.Factory mediaSourceFactory() {
            // Combines this component's PlayerProvider with the app-wide media data sources (id
            // 36) and the ads loader provider (id 41). Only id 1 asks for it, so there is one
            // factory per service.
            return PlayerCoreModule.provideService(playerServiceModule,
                    appComponentImpl.mediaDataSourcesProvider.get(), appComponentImpl.entitlementManagerProvider.get());
        }

        /**
         * A new mapper per call.
         */
        private AnalyticsMapper streamSelector() {
            return new AnalyticsMapper(appComponentImpl.clientConfigProvider.get());
        }

        private FirebaseAnalyticsUseCases streamConfigurator() {
            // A new object per call with no dependencies. In this component only
            // SyvolixAnalyticsManager receives one.
            return new FirebaseAnalyticsUseCases();
        }

        private void initialize(PlayerProvider playerServiceModuleParam, Service service) {
            // As in the app component, these wrappers build nothing yet. Ids 0 to 5 match the if
            // chain in SwitchingProvider.get().
            playerProvider = DoubleCheck.provider(new SwitchingProvider<>(appComponentImpl, serviceComponentImpl, 1));
            playerAnalyticsTrackerProvider = DoubleCheck.provider(
                    new SwitchingProvider<>(appComponentImpl, serviceComponentImpl, 0));
            playbackProgressTrackerProvider = DoubleCheck.provider(
                    new SwitchingProvider<>(appComponentImpl, serviceComponentImpl, 2));
            playbackReporterProvider = DoubleCheck.provider(
                    new SwitchingProvider<>(appComponentImpl, serviceComponentImpl, 3));
            playerControllerProvider = DoubleCheck.provider(
                    new SwitchingProvider<>(appComponentImpl, serviceComponentImpl, 4));
            playbackCoordinatorProvider = DoubleCheck.provider(
                    new SwitchingProvider<>(appComponentImpl, serviceComponentImpl, 5));
        }

        private SyvolixDownloadService injectDownloadService(SyvolixDownloadService service) {
            // Every member of the download service is an app-wide singleton (ids 33, 47 and 48),
            // so all download services share them and none of this component's providers are
            // touched.
            SuplaDownloadServiceMembersInjector.injectOfflineDataStore(service,
                    appComponentImpl.offlineDataStoreProvider.get());
            SuplaDownloadServiceMembersInjector.injectOfflineDataStore2(service,
                    appComponentImpl.offlineDataStore2Provider.get());
            SuplaDownloadServiceMembersInjector.injectDownloadViewModel(service,
                    appComponentImpl.downloadViewModelProvider.get());
            return service;
        }

        /**
         * Each DoubleCheck get() builds its object on first use. For example, the coordinator (id
         * 5) pulls the SyvolixPlayer (id 4), which pulls the player (id 1). The Media3Browsing
         * injected here is a new object; the queue cache is the app-wide one that
         * SyvolixPlayerManager also holds.
         */
        private SyvolixPlayerService injectPlayerService(SyvolixPlayerService service) {
            // Building the analytics manager (id 0) first forces the ExoPlayer (id 1), so the
            // player exists before any other service member is created.
            SyvolixPlayerServiceSetters.injectAnalyticsManager(service,
                    playerAnalyticsTrackerProvider.get());
            SyvolixPlayerServiceSetters.injectContentProgressManager(service,
                    playbackProgressTrackerProvider.get());
            SyvolixPlayerServiceSetters.injectAudioLoggerManager(service, playbackReporterProvider.get());
            SyvolixPlayerServiceSetters.injectSyvolixPlayer(service, playerControllerProvider.get());
            SyvolixPlayerServiceSetters.injectSyvolixPlayerManager(service, playbackCoordinatorProvider.get());
            // createSleepTimer() returns a Media3Browsing, not the timer. The SleepTimer comes
            // from id 46 a few lines below.
            SyvolixPlayerServiceSetters.injectMedia3Browsing(service, createSleepTimer());
            SyvolixPlayerServiceSetters.injectClientConfig(service, appComponentImpl.clientConfigProvider.get());
            // A new PlaybackDataStore wrapper over the shared DataStore of id 13.
            SyvolixPlayerServiceSetters.injectPlaybackDataStore(service,
                    appComponentImpl.playbackPreferences());
            SyvolixPlayerServiceSetters.injectIoDispatcher(service,
                    IoDispatcherFactory.provideIoDispatcher(appComponentImpl.dispatchersModule));
            SyvolixPlayerServiceSetters.injectMainDispatcher(service,
                    MainDispatcherFactory.provideMainDispatcher(appComponentImpl.dispatchersModule));
            // The app-scoped timer (id 46), the same object for every service instance.
            SyvolixPlayerServiceSetters.injectSleepTimer(service,
                    appComponentImpl.playbackScopeHolderProvider.get());
            SyvolixPlayerServiceSetters.injectMediaQueueManager(service,
                    appComponentImpl.createPlayerEventsBroker());
            return service;
        }

        private ListingOrderRepository continueWatchingStore() {
            // New per call over DataStore id 29. In this component only NextInSequence uses it.
            return new ListingOrderRepository(appComponentImpl.settingsDataStoreProvider.get());
        }

        /**
         * A new Media3Browsing per call; only the service receives one.
         */
        private Media3Browsing createSleepTimer() {
            // Arguments: MediaBrowsingUseCases, MediaItemMapper, SyvolixHistoryUseCases, context,
            // IO dispatcher. Each of the first three carries its own SyvolixHistoryRepository, so
            // one Media3Browsing builds three of them.
            return new Media3Browsing(nextEpisodeResolver(), streamHistoryMapper(), getWatchProgressUseCase(),
                    ApplicationContextModule_ProvideContextFactory.provideContext(
                            appComponentImpl.applicationContextModule),
                    IoDispatcherFactory.provideIoDispatcher(appComponentImpl.dispatchersModule));
        }

        /**
         * MediaBrowsingUseCases and Media3Browsing each call streamHistoryMapper(), so they hold
         * separate mapper and SyvolixHistoryRepository objects.
         */
        private MediaBrowsingUseCases nextEpisodeResolver() {
            // Also builds a new ComponentApiRepository through componentRepository().
            return new MediaBrowsingUseCases(appComponentImpl.componentRepository(), streamHistoryMapper(),
                    appComponentImpl.clientConfigProvider.get());
        }

        private MediaItemMapper streamHistoryMapper() {
            // A new mapper per call, each over a new SyvolixHistoryRepository and the application
            // context.
            return new MediaItemMapper(watchHistoryRepository(),
                    ApplicationContextModule_ProvideContextFactory.provideContext(
                            appComponentImpl.applicationContextModule));
        }

        private NextInSequence playbackItemLoader() {
            // Used only by SyvolixPlayerManager (id 5). Argument order: PlaybackDataStore,
            // BookmarkRepository, OfflineRepository (id 32), OpalApiRepository,
            // ListingOrderRepository. Every one except the offline repository is built for this
            // call.
            return new NextInSequence(appComponentImpl.playbackPreferences(), appComponentImpl.bookmarkRepository(),
                    appComponentImpl.downloadTrackerProvider.get(), appComponentImpl.opalRepository(),
                    continueWatchingStore());
        }

        private OfflineUseCases playMediaUseCase() {
            // RemainingTimeFormatter and MediaItemFactory are created inline with no dependencies.
            // The other three arguments are app singletons.
            return new OfflineUseCases(new RemainingTimeFormatter(), appComponentImpl.downloadTrackerProvider.get(),
                    appComponentImpl.playerUserContextProvider.get(), new MediaItemFactory(),
                    appComponentImpl.clientConfigProvider.get());
        }

        private SyvolixHistoryRepository watchHistoryRepository() {
            // Same construction as AppComponentImpl.watchHistoryRepository(). Changing one copy
            // alone would leave the components building differently configured repositories.
            return new SyvolixHistoryRepository(appComponentImpl.pridarelAppsDatabaseProvider.get(),
                    appComponentImpl.historyApiProvider.get(),
                    appComponentImpl.authenticationHelperHolderProvider.get(),
                    appComponentImpl.clientConfigProvider.get(), appComponentImpl.playbackPreferences());
        }

        @Override
        public void injectSyvolixPlayerService(SyvolixPlayerService service) {
            injectPlayerService(service);
        }

        @Override
        public void injectSyvolixDownloadService(SyvolixDownloadService service) {
            injectDownloadService(service);
        }

        /**
         * Same role as the app's SwitchingProvider, but for the six service bindings. It keeps
         * both components so a binding can mix service-scoped and app-wide dependencies.
         */
        private static final class SwitchingProvider<T> implements Provider<T> {
            private final AppComponentImpl appComponentImpl;
            private final ServiceComponentImpl serviceComponentImpl;
            private final int id;

            SwitchingProvider(AppComponentImpl appComponentImpl, ServiceComponentImpl serviceComponentImpl, int id) {
                this.appComponentImpl = appComponentImpl;
                this.serviceComponentImpl = serviceComponentImpl;
                this.id = id;
            }

            @Override
            public T get() {
                // A local copy that the chain below tests; the AssertionError still reports the
                // field id.
                int providerId = id;
                // The nested checks act as a switch on ids 0 to 5. Id 5 is SyvolixPlayerManager, 4
                // SyvolixPlayer, 3 AudioLoggerManager, 2 ContentProgressManager, 1 the player
                // and 0 SyvolixAnalyticsManager; any other id throws AssertionError.
                if (providerId != 0) {
                    if (providerId != 1) {
                        if (providerId != 2) {
                            if (providerId != 3) {
                                if (providerId != 4) {
                                    if (providerId != 5) {
                                        throw new AssertionError(id);
                                    }
                                    // Of its nine arguments, only the rights manager (id 20),
                                    // SyvolixPlayer (id 4), ClientConfig and the queue cache (id
                                    // 44) are shared. OfflineUseCases, NextInSequence,
                                    // PlaybackDataStore, PlayerUseCases and CommonDataStore are
                                    // produced per call.
                                    return (T) new SyvolixPlayerManager(serviceComponentImpl.playMediaUseCase(),
                                            serviceComponentImpl.playbackItemLoader(),
                                            appComponentImpl.playbackRightsManagerProvider.get(),
                                            appComponentImpl.playbackPreferences(),
                                            serviceComponentImpl.playerControllerProvider.get(),
                                            appComponentImpl.playerItemResolver(),
                                            appComponentImpl.clientConfigProvider.get(),
                                            appComponentImpl.createPlayerEventsBroker(),
                                            appComponentImpl.userPreferences());
                                }
                                // Wraps this service's ExoPlayer (id 1) together with the app-wide
                                // ads loader provider (id 41), ClientConfig and player state (id
                                // 38). The view model use cases also read id 38, so player state
                                // is visible outside the service.
                                return (T) new SyvolixPlayer(serviceComponentImpl.playerProvider.get(),
                                        appComponentImpl.entitlementManagerProvider.get(),
                                        appComponentImpl.clientConfigProvider.get(),
                                        appComponentImpl.playbackStateHolderProvider.get());
                            }
                            // Built by PlayerFeatureModule from this component's PlayerProvider.
                            // It receives a new AnalyticsRepository from analyticsEventSender(),
                            // separate from the one any worker holds.
                            return (T) PlayerFeatureModule.provideController(
                                    serviceComponentImpl.playerServiceModule,
                                    appComponentImpl.clientConfigProvider.get(),
                                    appComponentImpl.analyticsEventSender(),
                                    appComponentImpl.appForegroundStateProvider.get(),
                                    ApplicationContextModule_ProvideContextFactory.provideContext(
                                            appComponentImpl.applicationContextModule),
                                    serviceComponentImpl.playerProvider.get(),
                                    IoDispatcherFactory.provideIoDispatcher(appComponentImpl.dispatchersModule));
                        }
                        // Gets the main and IO dispatchers in that order, then emptyModule's
                        // value. Both dispatchers come from the app's dispatcher module.
                        return (T) new ContentProgressManager(serviceComponentImpl.playerProvider.get(),
                                serviceComponentImpl.getWatchProgressUseCase(),
                                MainDispatcherFactory.provideMainDispatcher(appComponentImpl.dispatchersModule),
                                IoDispatcherFactory.provideIoDispatcher(appComponentImpl.dispatchersModule),
                                appComponentImpl.emptyModule.getEmptyValue());
                    }
                    // The ExoPlayer. SessionStoreModule builds it from this component's
                    // PlayerProvider, the context and a media source factory made for this call.
                    // DoubleCheck keeps one player per service.
                    return (T) SessionStoreModule.provideSessionStore(serviceComponentImpl.playerServiceModule,
                            ApplicationContextModule_ProvideContextFactory.provideContext(
                                    appComponentImpl.applicationContextModule),
                            serviceComponentImpl.mediaSourceFactory());
                }
                // Receives a new RichieAnalyticsLogger, RacAnalyticsLogger, AnalyticsMapper and
                // FirebaseAnalyticsUseCases, so its loggers are not the ones inside
                // AudioContentAnalyticsLogger.
                return (T) new SyvolixAnalyticsManager(appComponentImpl.clientConfigProvider.get(),
                        serviceComponentImpl.streamConfigurator(), serviceComponentImpl.playerProvider.get(),
                        MainDispatcherFactory.provideMainDispatcher(appComponentImpl.dispatchersModule),
                        appComponentImpl.analyticsDeviceInfo(), appComponentImpl.racAnalyticsLogger(),
                        serviceComponentImpl.streamSelector());
            }
        }
    }

    /**
     * One per retained activity scope, built by ActivityRetainedCBuilder. Its only own binding is
     * the ActivityRetainedLifecycle, which is cached, so every activity component created under it
     * sees the same lifecycle object.
     */
    private static final class ActivityRetainedCImpl extends AppActivityRetainedComponent {
        private Provider<ActivityRetainedLifecycle> provideActivityRetainedLifecycleProvider;
        private final ActivityRetainedCImpl activityRetainedCImpl = this;
        private final AppComponentImpl appComponentImpl;

        private ActivityRetainedCImpl(AppComponentImpl appComponentImpl,
                SavedStateHandleHolder savedStateHandleHolderParam) {
            this.appComponentImpl = appComponentImpl;
            initialize(savedStateHandleHolderParam);
        }

        private void initialize(SavedStateHandleHolder savedStateHandleHolderParam) {
            provideActivityRetainedLifecycleProvider = DoubleCheck.provider(
                    new SwitchingProvider<>(appComponentImpl, activityRetainedCImpl, 0));
        }

        @Override
        public ActivityComponentBuilder activityComponentBuilder() {
            // Each call gives a builder tied to this retained component, so activity components
            // created again under it share its lifecycle and view model builder parent.
            return new ActivityCBuilder(appComponentImpl, activityRetainedCImpl);
        }

        @Override
        public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
            return provideActivityRetainedLifecycleProvider.get();
        }

        private static final class SwitchingProvider<T> implements Provider<T> {
            private final AppComponentImpl appComponentImpl;
            private final ActivityRetainedCImpl activityRetainedCImpl;
            private final int id;

            SwitchingProvider(AppComponentImpl appComponentImpl, ActivityRetainedCImpl activityRetainedCImpl, int id) {
                this.appComponentImpl = appComponentImpl;
                this.activityRetainedCImpl = activityRetainedCImpl;
                this.id = id;
            }

            @Override
            public T get() {
                // Only id 0 exists; any other id throws.
                if (id != 0) {
                    throw new AssertionError(id);
                }
                return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory
                        .provideActivityRetainedLifecycle();
            }
        }
    }

    /**
     * A ViewModelCBuilder yields one of these per view model that Hilt's factory creates.
     * Providers without DoubleCheck return a new view model on each get(); retention across
     * configuration changes is left to the ViewModelStore. The DoubleCheck collaborators
     * (LogOutUseCase, InMemoryFavoritesStore, SyvolixViewHolderDataUseCases, FavoritesRepository,
     * SacuUseCases) are shared by everything built from this one component.
     */
    private static final class ViewModelCImpl extends AppViewModelComponent {
        private Provider<SacuViewModel> createAccountViewModelProvider;
        private Provider<SearchViewModel> searchViewModelProvider;
        private Provider<CrashReportsViewModel> preferencesViewModelProvider;
        private Provider<SyvolixFragmentViewModel> mediaCardViewModelProvider;
        /**
         * Scoped to this component; AccountViewModel (id 0) receives it.
         */
        private Provider<LogOutUseCase> loginInteractorProvider;
        private Provider<AccountViewModel> purchaseViewModelProvider;
        /**
         * Scoped: one SyvolixViewHolderDataUseCases shared by whichever browsing view model this
         * component builds.
         */
        private Provider<SyvolixViewHolderDataUseCases> historyListUseCaseProvider;
        private Provider<SyvolixHomeViewModel> homeViewModelProvider;
        private Provider<CopCmpViewModel> profileViewModelProvider;
        private Provider<PodcastFavoritesViewModel> favoritesViewModelProvider;
        private Provider<SettingsViewModel> settingsViewModelProvider;
        private Provider<DebugViewModel> qualityViewModelProvider;
        private Provider<DownloadedEpisodesViewModel> detailsViewModelProvider;
        private Provider<InAppReviewViewModel> playbackSettingsViewModelProvider;
        private Provider<CapiBrowsingViewModel> browseViewModelProvider;
        private Provider<NavigationViewModel> mainViewModelProvider;
        private Provider<NowPlayingUiViewModel> playerViewModelProvider;
        private Provider<PlaylistViewModel> castViewModelProvider;
        private Provider<PodcastEpisodeViewModel> episodeViewModelProvider;
        private Provider<LastPlayedViewModel> collectionViewModelProvider;
        private Provider<PodcastListingViewModel> kidsViewModelProvider;
        private Provider<PodcastViewModel> programViewModelProvider;
        private Provider<RadioBrowsingViewModel> liveViewModelProvider;
        /**
         * Scoped SacuUseCases, the one SacuViewModel receives.
         */
        private Provider<SacuUseCases> accountCreationInteractorProvider;
        private final ViewModelCImpl viewModelCImpl = this;
        private final AppComponentImpl appComponentImpl;
        private final ActivityRetainedCImpl activityRetainedCImpl;
        /**
         * Passed only to PodcastEpisodeViewModel and SearchViewModel.
         */
        private final SavedStateHandle savedStateHandle;

        private ViewModelCImpl(AppComponentImpl appComponentImpl, ActivityRetainedCImpl activityRetainedCImpl,
                SavedStateHandle savedStateHandleParam, ViewModelLifecycle viewModelLifecycleParam) {
            this.appComponentImpl = appComponentImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
            savedStateHandle = savedStateHandleParam;
            initialize(savedStateHandleParam, viewModelLifecycleParam);
        }

        private CmpUseCases profileValidator() {
            // New per call from ClientConfig; only CopCmpViewModel uses it.
            return new CmpUseCases(appComponentImpl.clientConfigProvider.get());
        }

        private ConsentUseCases profileStore() {
            // Builds a new DefaultConsentRepository over DataStore id 1 and reuses the structure
            // repository (id 39). These use cases therefore share storage with the wrapper that
            // ClientConfig's settingsRepository() uses.
            return new ConsentUseCases(appComponentImpl.preferencesStorage(),
                    appComponentImpl.structureRepositoryProvider.get(),
                    ApplicationContextModule_ProvideContextFactory.provideContext(
                            appComponentImpl.applicationContextModule),
                    appComponentImpl.clientConfigProvider.get());
        }

        private DebugDataStore qualityPreferenceStore() {
            // Backed by the same user-preferences DataStore (id 37) as CommonDataStore and
            // StructureApiRepository.
            return new DebugDataStore(appComponentImpl.userPreferencesDataStoreProvider.get());
        }

        private DebugUseCases qualityOptionsProvider() {
            // DebugViewModel (id 9) passes this object, which holds one DebugDataStore, and a
            // second DebugDataStore directly. Both wrap the same DataStore of id 37.
            return new DebugUseCases(qualityPreferenceStore(),
                    ApplicationContextModule_ProvideContextFactory.provideContext(
                            appComponentImpl.applicationContextModule));
        }

        private FavoriteUseCases bookmarkListRepository() {
            // New per call, with its own BookmarkRepository and paging DAO. The home, downloaded,
            // episode, podcast and fragment view models (ids 2, 10, 16, 19 and 25) each build one.
            return new FavoriteUseCases(appComponentImpl.bookmarkRepository(),
                    appComponentImpl.clientConfigProvider.get(), appComponentImpl.pageCacheDao());
        }

        private FirebaseAnalyticsUseCases streamConfigurator() {
            // A new object per call. PlaylistViewModel, PodcastEpisodeViewModel and
            // SyvolixFragmentViewModel each receive their own.
            return new FirebaseAnalyticsUseCases();
        }

        private InAppReviewUseCases playbackSettings() {
            // Gets the context, a new CommonDataStore and ClientConfig. The view model of id 11
            // also gets a CommonDataStore directly, so it holds two wrappers over one DataStore.
            return new InAppReviewUseCases(
                    ApplicationContextModule_ProvideContextFactory.provideContext(
                            appComponentImpl.applicationContextModule),
                    appComponentImpl.userPreferences(), appComponentImpl.clientConfigProvider.get());
        }

        private void initialize(SavedStateHandle savedStateHandleParam, ViewModelLifecycle viewModelLifecycleParam) {
            // Only the shared collaborators (ids 1, 4 and 22) go through DoubleCheck. Every view
            // model provider is left bare, so a second get() on one would build another instance.
            loginInteractorProvider = DoubleCheck.provider(
                    new SwitchingProvider<>(appComponentImpl, activityRetainedCImpl, viewModelCImpl, 1));
            // Not wrapped in DoubleCheck, so every get() builds a new AccountViewModel.
            purchaseViewModelProvider = new SwitchingProvider<>(appComponentImpl, activityRetainedCImpl,
                    viewModelCImpl, 0);
            historyListUseCaseProvider = DoubleCheck.provider(
                    new SwitchingProvider<>(appComponentImpl, activityRetainedCImpl, viewModelCImpl, 4));
            homeViewModelProvider = new SwitchingProvider<>(appComponentImpl, activityRetainedCImpl, viewModelCImpl, 2);
            profileViewModelProvider = new SwitchingProvider<>(appComponentImpl, activityRetainedCImpl,
                    viewModelCImpl, 5);
            favoritesViewModelProvider = new SwitchingProvider<>(appComponentImpl, activityRetainedCImpl,
                    viewModelCImpl, 6);
            settingsViewModelProvider = new SwitchingProvider<>(appComponentImpl, activityRetainedCImpl,
                    viewModelCImpl, 8);
            qualityViewModelProvider = new SwitchingProvider<>(appComponentImpl, activityRetainedCImpl,
                    viewModelCImpl, 9);
            detailsViewModelProvider = new SwitchingProvider<>(appComponentImpl, activityRetainedCImpl,
                    viewModelCImpl, 10);
            playbackSettingsViewModelProvider = new SwitchingProvider<>(appComponentImpl, activityRetainedCImpl,
                    viewModelCImpl, 11);
            browseViewModelProvider = new SwitchingProvider<>(appComponentImpl, activityRetainedCImpl,
                    viewModelCImpl, 12);
            mainViewModelProvider = new SwitchingProvider<>(appComponentImpl, activityRetainedCImpl, viewModelCImpl, 13);
            playerViewModelProvider = new SwitchingProvider<>(appComponentImpl, activityRetainedCImpl,
                    viewModelCImpl, 14);
            castViewModelProvider = new SwitchingProvider<>(appComponentImpl, activityRetainedCImpl, viewModelCImpl, 15);
            episodeViewModelProvider = new SwitchingProvider<>(appComponentImpl, activityRetainedCImpl,
                    viewModelCImpl, 16);
            collectionViewModelProvider = new SwitchingProvider<>(appComponentImpl, activityRetainedCImpl,
                    viewModelCImpl, 17);
            kidsViewModelProvider = new SwitchingProvider<>(appComponentImpl, activityRetainedCImpl, viewModelCImpl, 18);
            programViewModelProvider = new SwitchingProvider<>(appComponentImpl, activityRetainedCImpl,
                    viewModelCImpl, 19);
            liveViewModelProvider = new SwitchingProvider<>(appComponentImpl, activityRetainedCImpl, viewModelCImpl, 20);
            accountCreationInteractorProvider = DoubleCheck.provider(
                    new SwitchingProvider<>(appComponentImpl, activityRetainedCImpl, viewModelCImpl, 22));
            createAccountViewModelProvider = new SwitchingProvider<>(appComponentImpl, activityRetainedCImpl,
                    viewModelCImpl, 21);
            searchViewModelProvider = new SwitchingProvider<>(appComponentImpl, activityRetainedCImpl,
                    viewModelCImpl, 23);
            preferencesViewModelProvider = new SwitchingProvider<>(appComponentImpl, activityRetainedCImpl,
                    viewModelCImpl, 24);
            mediaCardViewModelProvider = new SwitchingProvider<>(appComponentImpl, activityRetainedCImpl,
                    viewModelCImpl, 25);
        }

        /**
         * A new store per call. PodcastListingViewModel therefore receives two distinct objects, both backed
         * by the singleton settings DataStore (id 29).
         */
        private ListingOrderRepository continueWatchingStore() {
            return new ListingOrderRepository(appComponentImpl.settingsDataStoreProvider.get());
        }

        private ModalUIUseCases continueWatchingUseCase() {
            // Argument order: ComponentApiRepository, SyvolixHistoryRepository,
            // BookmarkRepository, offline repository (id 32), player state (id 38).
            // NowPlayingUiViewModel and PodcastEpisodeViewModel each get a new one.
            return new ModalUIUseCases(appComponentImpl.componentRepository(), watchHistoryRepository(),
                    appComponentImpl.bookmarkRepository(), appComponentImpl.downloadTrackerProvider.get(),
                    appComponentImpl.playbackStateHolderProvider.get());
        }

        private NextInSequence playbackItemLoader() {
            // Same construction as the service component's playbackItemLoader(). Here only
            // PlaylistViewModel uses it.
            return new NextInSequence(appComponentImpl.playbackPreferences(), appComponentImpl.bookmarkRepository(),
                    appComponentImpl.downloadTrackerProvider.get(), appComponentImpl.opalRepository(),
                    continueWatchingStore());
        }

        private OfflineUseCases playMediaUseCase() {
            // Same construction as in the service component. The home, downloaded, episode and
            // fragment view models each get a new one.
            return new OfflineUseCases(new RemainingTimeFormatter(), appComponentImpl.downloadTrackerProvider.get(),
                    appComponentImpl.playerUserContextProvider.get(), new MediaItemFactory(),
                    appComponentImpl.clientConfigProvider.get());
        }

        private PersonalizedCacheUseCase pagedContentRepository() {
            // Combines the AuthStateProvider (id 12), the paging database (id 26) and the IO
            // dispatcher. Only SyvolixHomeViewModel uses it.
            return new PersonalizedCacheUseCase(appComponentImpl.userConsentProvider.get(),
                    appComponentImpl.pagingDatabaseProvider.get(),
                    IoDispatcherFactory.provideIoDispatcher(appComponentImpl.dispatchersModule));
        }

        /**
         * A new use case per call, each with its own component API and bookmark repositories.
         */
        private SyvolixBrowsingUseCases loadPageUseCase() {
            return new SyvolixBrowsingUseCases(appComponentImpl.componentRepository(), new SyvolixCapiMapper(),
                    appComponentImpl.clientConfigProvider.get(), appComponentImpl.bookmarkRepository(),
                    ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.applicationContextModule));
        }

        /**
         * Third copy of the SyvolixHistoryRepository construction; keep it in step with the others.
         */
        private SyvolixHistoryRepository watchHistoryRepository() {
            return new SyvolixHistoryRepository(appComponentImpl.pridarelAppsDatabaseProvider.get(),
                    appComponentImpl.historyApiProvider.get(),
                    appComponentImpl.authenticationHelperHolderProvider.get(),
                    appComponentImpl.clientConfigProvider.get(), appComponentImpl.playbackPreferences());
        }

        private SyvolixHistoryUseCases getWatchProgressUseCase() {
            // New per call. The home, downloaded, episode and fragment view models each get one,
            // and each carries its own history repository.
            return new SyvolixHistoryUseCases(watchHistoryRepository(), appComponentImpl.clientConfigProvider.get());
        }

        private OpalRepositoryHolder opalContentMapper() {
            // Wraps a new OpalApiRepository; only PodcastViewModel receives it.
            return new OpalRepositoryHolder(appComponentImpl.opalRepository());
        }

        private UpdateAppConfigUseCase navigationRepository() {
            // Uses the cached structure repository (id 39), ClientConfig and the IO dispatcher.
            // Only the home view model gets one.
            return new UpdateAppConfigUseCase(appComponentImpl.structureRepositoryProvider.get(),
                    appComponentImpl.clientConfigProvider.get(),
                    IoDispatcherFactory.provideIoDispatcher(appComponentImpl.dispatchersModule));
        }

        private UpdateUseCases navigationMapper() {
            // New per call over the structure repository singleton. Only the home view model uses
            // it.
            return new UpdateUseCases(appComponentImpl.structureRepositoryProvider.get());
        }

        /**
         * Both maps key view models by class-name string. LazyClassKeyMap turns a Class lookup
         * into a lookup of its getName(), so every string must equal the runtime name of the view
         * model it stands for. The set of keys must match ActivityCImpl.getViewModelKeys() entry
         * for entry; a class listed there but missing here has no provider when requested. The
         * expected size of 21 equals the number of entries and only sizes the builder.
         */
        @Override
        public Map<Class<?>, javax.inject.Provider<ViewModel>> getHiltViewModelMap() {
            return LazyClassKeyMap.of(ImmutableMap.<String, javax.inject.Provider<ViewModel>>builderWithExpectedSize(21)
                    .put(ViewModelClassNames.purchaseViewModel, (Provider) purchaseViewModelProvider)
                    .put(ViewModelClassNames.homeViewModel, (Provider) homeViewModelProvider)
                    .put(ViewModelClassNames.profileViewModel, (Provider) profileViewModelProvider)
                    .put(ViewModelClassNames.favoritesViewModel, (Provider) favoritesViewModelProvider)
                    .put(ViewModelClassNames.settingsViewModel, (Provider) settingsViewModelProvider)
                    .put(ViewModelClassNames.qualityViewModel, (Provider) qualityViewModelProvider)
                    .put(ViewModelClassNames.detailsViewModel, (Provider) detailsViewModelProvider)
                    .put(ViewModelClassNames.playbackSettingsViewModel, (Provider) playbackSettingsViewModelProvider)
                    .put(ViewModelClassNames.browseViewModel, (Provider) browseViewModelProvider)
                    .put(ViewModelClassNames.mainViewModel, (Provider) mainViewModelProvider)
                    .put(ViewModelClassNames.playerViewModel, (Provider) playerViewModelProvider)
                    .put(ViewModelClassNames.castViewModel, (Provider) castViewModelProvider)
                    .put(ViewModelClassNames.episodeViewModel, (Provider) episodeViewModelProvider)
                    .put(ViewModelClassNames.collectionViewModel, (Provider) collectionViewModelProvider)
                    .put(ViewModelClassNames.kidsViewModel, (Provider) kidsViewModelProvider)
                    .put(ViewModelClassNames.programViewModel, (Provider) programViewModelProvider)
                    .put(ViewModelClassNames.liveViewModel, (Provider) liveViewModelProvider)
                    .put(ViewModelClassNames.createAccountViewModel, (Provider) createAccountViewModelProvider)
                    .put(ViewModelClassNames.searchViewModel, (Provider) searchViewModelProvider)
                    .put(ViewModelClassNames.preferencesViewModel, (Provider) preferencesViewModelProvider)
                    .put(ViewModelClassNames.mediaCardViewModel, (Provider) mediaCardViewModelProvider)
                    .buildOrThrow());
        }

        @Override
        public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
            // Empty: no view model here goes through an assisted factory, so each one comes from
            // getHiltViewModelMap().
            return ImmutableMap.of();
        }

        /**
         * The ids follow initialize(). No case exists for 3 or 7, so those values would reach the
         * default branch.
         */
        private static final class SwitchingProvider<T> implements Provider<T> {
            private final AppComponentImpl appComponentImpl;
            private final ActivityRetainedCImpl activityRetainedCImpl;
            private final ViewModelCImpl viewModelCImpl;
            private final int id;

            SwitchingProvider(AppComponentImpl appComponentImpl, ActivityRetainedCImpl activityRetainedCImpl,
                    ViewModelCImpl viewModelCImpl, int id) {
                this.appComponentImpl = appComponentImpl;
                this.activityRetainedCImpl = activityRetainedCImpl;
                this.viewModelCImpl = viewModelCImpl;
                this.id = id;
            }

            @Override
            public T get() {
                switch (id) {
                    case 0:
                        // Uses the dealer repository singleton (id 23) and this component's
                        // LogOutUseCase (id 1).
                        return (T) new AccountViewModel(appComponentImpl.clientConfigProvider.get(),
                                appComponentImpl.dealerRepositoryProvider.get(),
                                viewModelCImpl.loginInteractorProvider.get(),
                                IoDispatcherFactory.provideIoDispatcher(appComponentImpl.dispatchersModule));
                    case 1:
                        // A new SacuAuthRepository from ovpAuthRepository() plus ClientConfig,
                        // cached per component.
                        return (T) new LogOutUseCase(appComponentImpl.ovpAuthRepository(),
                                appComponentImpl.clientConfigProvider.get());
                    case 2:
                        // The home view model. Argument order: PersonalizedCacheUseCase, IO
                        // dispatcher, SyvolixHistoryUseCases, FavoriteUseCases, UpdateUseCases,
                        // OfflineUseCases, PlaybackDataStore, UpdateAppConfigUseCase. Each helper
                        // builds a new object.
                        return (T) new SyvolixHomeViewModel(viewModelCImpl.pagedContentRepository(),
                                IoDispatcherFactory.provideIoDispatcher(appComponentImpl.dispatchersModule),
                                viewModelCImpl.getWatchProgressUseCase(), viewModelCImpl.bookmarkListRepository(),
                                viewModelCImpl.navigationMapper(), viewModelCImpl.playMediaUseCase(),
                                appComponentImpl.playbackPreferences(), viewModelCImpl.navigationRepository());
                    case 4:
                        // Scoped per component. It is reached only through
                        // historyListUseCaseProvider, by ids 6, 12, 17, 18, 19, 20 and 23.
                        return (T) new SyvolixViewHolderDataUseCases(viewModelCImpl.watchHistoryRepository(),
                                appComponentImpl.bookmarkRepository(), appComponentImpl.downloadTrackerProvider.get(),
                                appComponentImpl.playbackStateHolderProvider.get(),
                                viewModelCImpl.qualityPreferenceStore());
                    case 5:
                        // Gets CmpUseCases, ConsentUseCases, ClientConfig and the IO dispatcher,
                        // in that order.
                        return (T) new CopCmpViewModel(viewModelCImpl.profileValidator(),
                                viewModelCImpl.profileStore(), appComponentImpl.clientConfigProvider.get(),
                                IoDispatcherFactory.provideIoDispatcher(appComponentImpl.dispatchersModule));
                    case 6:
                        // Same shape as ids 12, 17 and 20: a new SyvolixBrowsingUseCases, the
                        // scoped view-holder use cases, the IO dispatcher and emptyModule's value.
                        return (T) new PodcastFavoritesViewModel(viewModelCImpl.loadPageUseCase(),
                                viewModelCImpl.historyListUseCaseProvider.get(),
                                IoDispatcherFactory.provideIoDispatcher(appComponentImpl.dispatchersModule),
                                appComponentImpl.emptyModule.getEmptyValue());
                    case 8:
                        // Its only dependency is a new CommonDataStore over DataStore id 37.
                        return (T) new SettingsViewModel(appComponentImpl.userPreferences());
                    case 9:
                        return (T) new DebugViewModel(viewModelCImpl.qualityOptionsProvider(),
                                viewModelCImpl.qualityPreferenceStore());
                    case 10:
                        // Unlike most view models here, the argument list starts with the IO
                        // dispatcher. It ends with LoginState (id 6), player state (id 38) and a
                        // new DebugDataStore.
                        return (T) new DownloadedEpisodesViewModel(
                                IoDispatcherFactory.provideIoDispatcher(appComponentImpl.dispatchersModule),
                                viewModelCImpl.playMediaUseCase(), viewModelCImpl.bookmarkListRepository(),
                                viewModelCImpl.getWatchProgressUseCase(),
                                appComponentImpl.appForegroundStateProvider.get(),
                                appComponentImpl.playbackStateHolderProvider.get(),
                                viewModelCImpl.qualityPreferenceStore());
                    case 11:
                        return (T) new InAppReviewViewModel(viewModelCImpl.playbackSettings(),
                                appComponentImpl.userPreferences());
                    case 12:
                        return (T) new CapiBrowsingViewModel(viewModelCImpl.loadPageUseCase(),
                                viewModelCImpl.historyListUseCaseProvider.get(),
                                IoDispatcherFactory.provideIoDispatcher(appComponentImpl.dispatchersModule),
                                appComponentImpl.emptyModule.getEmptyValue());
                    case 13:
                        // ContentClickHandler is created inline; ClientConfig is the only shared
                        // argument.
                        return (T) new NavigationViewModel(new ContentClickHandler(),
                                appComponentImpl.clientConfigProvider.get());
                    case 14:
                        // Three dispatchers are passed in the order IO, default, main, and that
                        // order must match the constructor. ModalUIUseCases and UiUseCases are new
                        // for this view model.
                        return (T) new NowPlayingUiViewModel(viewModelCImpl.continueWatchingUseCase(), new UiUseCases(),
                                IoDispatcherFactory.provideIoDispatcher(appComponentImpl.dispatchersModule),
                                appComponentImpl.dispatchersModule.defaultDispatcher(),
                                MainDispatcherFactory.provideMainDispatcher(appComponentImpl.dispatchersModule),
                                appComponentImpl.playbackPreferences(),
                                ApplicationContextModule_ProvideContextFactory.provideContext(
                                        appComponentImpl.applicationContextModule));
                    case 15:
                        // NextInSequence brings its own BookmarkRepository, OpalApiRepository and
                        // ListingOrderRepository.
                        return (T) new PlaylistViewModel(viewModelCImpl.playbackItemLoader(),
                                IoDispatcherFactory.provideIoDispatcher(appComponentImpl.dispatchersModule),
                                MainDispatcherFactory.provideMainDispatcher(appComponentImpl.dispatchersModule),
                                ApplicationContextModule_ProvideContextFactory.provideContext(
                                        appComponentImpl.applicationContextModule),
                                viewModelCImpl.qualityPreferenceStore(), viewModelCImpl.streamConfigurator());
                    case 16:
                        // One of the two view models given this component's SavedStateHandle. It
                        // also builds a new ModalUIUseCases with its own component and history
                        // repositories.
                        return (T) new PodcastEpisodeViewModel(
                                IoDispatcherFactory.provideIoDispatcher(appComponentImpl.dispatchersModule),
                                viewModelCImpl.bookmarkListRepository(), viewModelCImpl.getWatchProgressUseCase(),
                                viewModelCImpl.streamConfigurator(), viewModelCImpl.savedStateHandle,
                                viewModelCImpl.playMediaUseCase(), viewModelCImpl.continueWatchingUseCase());
                    case 17:
                        return (T) new LastPlayedViewModel(viewModelCImpl.loadPageUseCase(),
                                viewModelCImpl.historyListUseCaseProvider.get(),
                                IoDispatcherFactory.provideIoDispatcher(appComponentImpl.dispatchersModule),
                                appComponentImpl.emptyModule.getEmptyValue());
                    case 18:
                        // Two separate ListingOrderRepository objects are passed, both over the
                        // same settings DataStore. The argument order must follow the constructor.
                        return (T) new PodcastListingViewModel(viewModelCImpl.loadPageUseCase(),
                                viewModelCImpl.historyListUseCaseProvider.get(), viewModelCImpl.continueWatchingStore(),
                                viewModelCImpl.continueWatchingStore(),
                                IoDispatcherFactory.provideIoDispatcher(appComponentImpl.dispatchersModule),
                                appComponentImpl.emptyModule.getEmptyValue());
                    case 19:
                        // Gets a single ListingOrderRepository, and a new OpalRepositoryHolder
                        // last.
                        return (T) new PodcastViewModel(viewModelCImpl.loadPageUseCase(),
                                viewModelCImpl.historyListUseCaseProvider.get(), viewModelCImpl.continueWatchingStore(),
                                IoDispatcherFactory.provideIoDispatcher(appComponentImpl.dispatchersModule),
                                appComponentImpl.emptyModule.getEmptyValue(), viewModelCImpl.bookmarkListRepository(),
                                viewModelCImpl.opalContentMapper());
                    case 20:
                        return (T) new RadioBrowsingViewModel(viewModelCImpl.loadPageUseCase(),
                                viewModelCImpl.historyListUseCaseProvider.get(),
                                IoDispatcherFactory.provideIoDispatcher(appComponentImpl.dispatchersModule),
                                appComponentImpl.emptyModule.getEmptyValue());
                    case 21:
                        // Uses SacuUseCases (id 22), which is scoped to this
                        // component.
                        return (T) new SacuViewModel(viewModelCImpl.accountCreationInteractorProvider.get(),
                                appComponentImpl.clientConfigProvider.get(),
                                IoDispatcherFactory.provideIoDispatcher(appComponentImpl.dispatchersModule));
                    case 22:
                        // Same construction as LogOutUseCase (id 1); each gets its own
                        // SacuAuthRepository.
                        return (T) new SacuUseCases(appComponentImpl.ovpAuthRepository(),
                                appComponentImpl.clientConfigProvider.get());
                    case 23:
                        // Receives this component's SavedStateHandle and the offline repository
                        // singleton (id 32).
                        return (T) new SearchViewModel(viewModelCImpl.loadPageUseCase(),
                                viewModelCImpl.historyListUseCaseProvider.get(), viewModelCImpl.savedStateHandle,
                                IoDispatcherFactory.provideIoDispatcher(appComponentImpl.dispatchersModule),
                                appComponentImpl.downloadTrackerProvider.get());
                    case 24:
                        // A new CommonDataStore plus ClientConfig.
                        return (T) new CrashReportsViewModel(appComponentImpl.userPreferences(),
                                appComponentImpl.clientConfigProvider.get());
                    case 25:
                        // Gets a new FavoriteUseCases, SyvolixHistoryUseCases,
                        // FirebaseAnalyticsUseCases and OfflineUseCases around the IO dispatcher.
                        return (T) new SyvolixFragmentViewModel(viewModelCImpl.bookmarkListRepository(),
                                IoDispatcherFactory.provideIoDispatcher(appComponentImpl.dispatchersModule),
                                viewModelCImpl.getWatchProgressUseCase(), viewModelCImpl.streamConfigurator(),
                                viewModelCImpl.playMediaUseCase());
                    default:
                        // Ids 3 and 7, and any id above 25, end here.
                        throw new AssertionError(id);
                }
            }
        }

        // Class names used as lazy map keys.
        private static final class ViewModelClassNames {
            /**
             * Each string must equal the fully qualified name of the class it stands for, as
             * imported above. Two equal strings would make buildOrThrow() throw
             * IllegalArgumentException.
             */
            static String purchaseViewModel = "account.AccountViewModel";
            static String mainViewModel = "fi.pridarel.syvolix.ui.NavigationViewModel";
            static String favoritesViewModel = "favorites.PodcastFavoritesViewModel";
            static String createAccountViewModel = "fi.pridarel.authentication.views.sacu.SacuViewModel";
            static String settingsViewModel = "app.settings.SettingsViewModel";
            static String profileViewModel = "cmp.viewmodel.CopCmpViewModel";
            static String qualityViewModel = "debug.DebugViewModel";
            static String playbackSettingsViewModel = "app.review.InAppReviewViewModel";
            static String kidsViewModel = "app.podcasts.PodcastListingViewModel";
            static String programViewModel = "podcast.PodcastViewModel";
            static String browseViewModel = "browsing.component.CapiBrowsingViewModel";
            static String episodeViewModel = "app.episode.PodcastEpisodeViewModel";
            static String collectionViewModel = "app.ui.lastplayed.LastPlayedViewModel";
            static String mediaCardViewModel = "fi.pridarel.syvolix.ui.SyvolixFragmentViewModel";
            static String homeViewModel = "fi.pridarel.syvolix.ui.SyvolixHomeViewModel";
            static String detailsViewModel = "app.download.DownloadedEpisodesViewModel";
            static String preferencesViewModel = "app.crashreports.CrashReportsViewModel";
            static String liveViewModel = "radio.RadioBrowsingViewModel";
            static String searchViewModel = "app.search.SearchViewModel";
            static String castViewModel = "player.playlist.PlaylistViewModel";
            static String playerViewModel = "playback.manager.NowPlayingUiViewModel";
        }
    }

    /**
     * One per activity. It injects SyvolixActivity and hands out fragment builders and view model
     * factories.
     */
    private static final class ActivityCImpl extends AppActivityComponent {
        private final ActivityCImpl activityCImpl = this;
        private final AppComponentImpl appComponentImpl;
        private final ActivityRetainedCImpl activityRetainedCImpl;

        private ActivityCImpl(AppComponentImpl appComponentImpl, ActivityRetainedCImpl activityRetainedCImpl,
                Activity activityParam) {
            this.appComponentImpl = appComponentImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
        }

        /**
         * The rights manager is the app-wide singleton that SyvolixPlayerManager also uses.
         */
        private SyvolixActivity injectSyvolixActivity2(SyvolixActivity activity) {
            // setActivityDelegate receives ClientConfig here, whatever the setter's name suggests.
            SyvolixActivitySetters.setActivityDelegate(activity, appComponentImpl.clientConfigProvider.get());
            SyvolixActivitySetters.setPlayerController(activity,
                    appComponentImpl.playbackRightsManagerProvider.get());
            return activity;
        }

        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            // Each call pairs the key map with a new ViewModelCBuilder. That builder later creates
            // one ViewModelCImpl per view model request.
            return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(),
                    new ViewModelCBuilder(appComponentImpl, activityRetainedCImpl));
        }

        /**
         * CopActivity and AuthActivity receive nothing from this graph, so their injection calls
         * do nothing.
         */
        @Override
        public void injectCopActivity(CopActivity activity) {}

        @Override
        public void injectSyvolixActivity(SyvolixActivity activity) {
            injectSyvolixActivity2(activity);
        }

        @Override
        public void injectAuthActivity(AuthActivity activity) {}

        @Override
        public FragmentComponentBuilder fragmentComponentBuilder() {
            // A new builder per fragment. It passes this activity component down so fragments can
            // reuse its getHiltInternalFactoryFactory().
            return new FragmentCBuilder(appComponentImpl, activityRetainedCImpl, activityCImpl);
        }

        public Map<Class<?>, Boolean> getViewModelKeys() {
            // Every value is true. Hilt reads these keys to tell which ViewModel classes its own
            // map serves, so they must match getHiltViewModelMap() key for key.
            return LazyClassKeyMap.of(ImmutableMap.<String, Boolean>builderWithExpectedSize(21)
                    .put(ViewModelClassNames.purchaseViewModel, true)
                    .put(ViewModelClassNames.homeViewModel, true)
                    .put(ViewModelClassNames.profileViewModel, true)
                    .put(ViewModelClassNames.favoritesViewModel, true)
                    .put(ViewModelClassNames.settingsViewModel, true)
                    .put(ViewModelClassNames.qualityViewModel, true)
                    .put(ViewModelClassNames.detailsViewModel, true)
                    .put(ViewModelClassNames.playbackSettingsViewModel, true)
                    .put(ViewModelClassNames.browseViewModel, true)
                    .put(ViewModelClassNames.mainViewModel, true)
                    .put(ViewModelClassNames.playerViewModel, true)
                    .put(ViewModelClassNames.castViewModel, true)
                    .put(ViewModelClassNames.episodeViewModel, true)
                    .put(ViewModelClassNames.collectionViewModel, true)
                    .put(ViewModelClassNames.kidsViewModel, true)
                    .put(ViewModelClassNames.programViewModel, true)
                    .put(ViewModelClassNames.liveViewModel, true)
                    .put(ViewModelClassNames.createAccountViewModel, true)
                    .put(ViewModelClassNames.searchViewModel, true)
                    .put(ViewModelClassNames.preferencesViewModel, true)
                    .put(ViewModelClassNames.mediaCardViewModel, true)
                    .buildOrThrow());
        }

        // Class names used as lazy map keys.
        private static final class ViewModelClassNames {
            /**
             * A separate copy of the same 21 strings. A renamed view model needs both classes
             * updated, or getViewModelKeys() and getHiltViewModelMap() stop agreeing.
             */
            static String mainViewModel = "fi.pridarel.syvolix.ui.NavigationViewModel";
            static String purchaseViewModel = "account.AccountViewModel";
            static String browseViewModel = "browsing.component.CapiBrowsingViewModel";
            static String detailsViewModel = "app.download.DownloadedEpisodesViewModel";
            static String mediaCardViewModel = "fi.pridarel.syvolix.ui.SyvolixFragmentViewModel";
            static String createAccountViewModel = "fi.pridarel.authentication.views.sacu.SacuViewModel";
            static String programViewModel = "podcast.PodcastViewModel";
            static String searchViewModel = "app.search.SearchViewModel";
            static String settingsViewModel = "app.settings.SettingsViewModel";
            static String liveViewModel = "radio.RadioBrowsingViewModel";
            static String favoritesViewModel = "favorites.PodcastFavoritesViewModel";
            static String castViewModel = "player.playlist.PlaylistViewModel";
            static String episodeViewModel = "app.episode.PodcastEpisodeViewModel";
            static String playbackSettingsViewModel = "app.review.InAppReviewViewModel";
            static String profileViewModel = "cmp.viewmodel.CopCmpViewModel";
            static String homeViewModel = "fi.pridarel.syvolix.ui.SyvolixHomeViewModel";
            static String preferencesViewModel = "app.crashreports.CrashReportsViewModel";
            static String kidsViewModel = "app.podcasts.PodcastListingViewModel";
            static String collectionViewModel = "app.ui.lastplayed.LastPlayedViewModel";
            static String qualityViewModel = "debug.DebugViewModel";
            static String playerViewModel = "playback.manager.NowPlayingUiViewModel";
        }
    }

    /**
     * Every fragment gets the same base members of SyvolixFragment: ClientConfig, the auth helper
     * holder and a new ActivityEventListener; NowPlayingCardFragment also gets its own member.
     * DebugSettingsMenuFragment and PlaylistFragment, bottom sheets and not SyvolixFragments, get
     * only their own members (the playlist has none).
     */
    private static final class FragmentCImpl extends AppFragmentComponent {
        private final FragmentCImpl fragmentCImpl = this;
        private final AppComponentImpl appComponentImpl;
        private final ActivityRetainedCImpl activityRetainedCImpl;
        private final ActivityCImpl activityCImpl;

        private FragmentCImpl(AppComponentImpl appComponentImpl, ActivityRetainedCImpl activityRetainedCImpl,
                ActivityCImpl activityCImpl, Fragment fragmentParam) {
            this.appComponentImpl = appComponentImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
            this.activityCImpl = activityCImpl;
        }

        private SearchFragment injectSearchFragment2(SearchFragment fragment) {
            // setPreferences gets ClientConfig, setTracker the auth helper holder and setStore a
            // freshly built ActivityEventListener. The same three calls open every fragment
            // injection below except the debug menu.
            FragmentSetters.setPreferences(fragment, appComponentImpl.clientConfigProvider.get());
            FragmentSetters.setTracker(fragment,
                    appComponentImpl.authenticationHelperHolderProvider.get());
            FragmentSetters.setStore(fragment, appComponentImpl.mediaViewModel());
            return fragment;
        }

        private SettingsFragment injectSettingsFragment2(SettingsFragment fragment) {
            FragmentSetters.setPreferences(fragment, appComponentImpl.clientConfigProvider.get());
            FragmentSetters.setTracker(fragment,
                    appComponentImpl.authenticationHelperHolderProvider.get());
            FragmentSetters.setStore(fragment, appComponentImpl.mediaViewModel());
            return fragment;
        }

        private ComposePodcastFragment injectComposePodcastFragment2(ComposePodcastFragment fragment) {
            FragmentSetters.setPreferences(fragment, appComponentImpl.clientConfigProvider.get());
            FragmentSetters.setTracker(fragment,
                    appComponentImpl.authenticationHelperHolderProvider.get());
            FragmentSetters.setStore(fragment, appComponentImpl.mediaViewModel());
            return fragment;
        }

        /**
         * Gets the auth storage, ClientConfig and the component API client name, but none of the
         * base fragment members.
         */
        private DebugSettingsMenuFragment injectDebugSettingsMenuFragment2(DebugSettingsMenuFragment fragment) {
            // Direct field writes into a class from another package, so these fields must stay
            // public. The auth storage is fetched again from authModule for this fragment.
            fragment.syvolixPridarelEnv = appComponentImpl.authStorage();
            fragment.pridarelEnv = appComponentImpl.clientConfigProvider.get();
            // Gets the platform string from networkModule.getPlatform(context), the same value
            // componentRepository() passes as the user agent.
            fragment.capiClient = appComponentImpl.userAgent();
            return fragment;
        }

        private DownloadedEpisodesFragment injectDownloadedEpisodesFragment2(DownloadedEpisodesFragment fragment) {
            FragmentSetters.setPreferences(fragment, appComponentImpl.clientConfigProvider.get());
            FragmentSetters.setTracker(fragment,
                    appComponentImpl.authenticationHelperHolderProvider.get());
            FragmentSetters.setStore(fragment, appComponentImpl.mediaViewModel());
            return fragment;
        }

        private EpisodeFragment injectEpisodeFragment2(EpisodeFragment fragment) {
            FragmentSetters.setPreferences(fragment, appComponentImpl.clientConfigProvider.get());
            FragmentSetters.setTracker(fragment, appComponentImpl.authenticationHelperHolderProvider.get());
            FragmentSetters.setStore(fragment, appComponentImpl.mediaViewModel());
            return fragment;
        }

        private AccountFragment injectAccountFragment2(AccountFragment fragment) {
            FragmentSetters.setPreferences(fragment, appComponentImpl.clientConfigProvider.get());
            FragmentSetters.setTracker(fragment,
                    appComponentImpl.authenticationHelperHolderProvider.get());
            FragmentSetters.setStore(fragment, appComponentImpl.mediaViewModel());
            return fragment;
        }

        private LoginPromptFragment injectLoginPromptFragment2(LoginPromptFragment fragment) {
            FragmentSetters.setPreferences(fragment, appComponentImpl.clientConfigProvider.get());
            FragmentSetters.setTracker(fragment,
                    appComponentImpl.authenticationHelperHolderProvider.get());
            FragmentSetters.setStore(fragment, appComponentImpl.mediaViewModel());
            return fragment;
        }

        private StaticPageFragment injectStaticPageFragment2(StaticPageFragment fragment) {
            FragmentSetters.setPreferences(fragment, appComponentImpl.clientConfigProvider.get());
            FragmentSetters.setTracker(fragment,
                    appComponentImpl.authenticationHelperHolderProvider.get());
            FragmentSetters.setStore(fragment, appComponentImpl.mediaViewModel());
            return fragment;
        }

        private NowPlayingCardFragment injectNowPlayingCard(NowPlayingCardFragment fragment) {
            FragmentSetters.setPreferences(fragment, appComponentImpl.clientConfigProvider.get());
            FragmentSetters.setTracker(fragment,
                    appComponentImpl.authenticationHelperHolderProvider.get());
            FragmentSetters.setStore(fragment, appComponentImpl.mediaViewModel());
            // A public field write. The value is the cached PaywallRepository (id 22); its first
            // get() also builds the dealer repository and API (ids 23 and 24), the component API
            // (id 25) and the paging database with its Json (ids 26 and 27).
            fragment.paywallUseCases = appComponentImpl.paywallRepositoryProvider.get();
            return fragment;
        }

        private PageViewFragment injectPageView(PageViewFragment fragment) {
            FragmentSetters.setPreferences(fragment, appComponentImpl.clientConfigProvider.get());
            FragmentSetters.setTracker(fragment,
                    appComponentImpl.authenticationHelperHolderProvider.get());
            FragmentSetters.setStore(fragment, appComponentImpl.mediaViewModel());
            return fragment;
        }

        private PodcastEpisodesListFragment injectPodcastEpisodesListFragment2(PodcastEpisodesListFragment fragment) {
            FragmentSetters.setPreferences(fragment, appComponentImpl.clientConfigProvider.get());
            FragmentSetters.setTracker(fragment,
                    appComponentImpl.authenticationHelperHolderProvider.get());
            FragmentSetters.setStore(fragment, appComponentImpl.mediaViewModel());
            return fragment;
        }

        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            // Fragments reuse the activity's factory, so their Hilt view models resolve against
            // the same keys, with a new ViewModelCBuilder per call.
            return activityCImpl.getHiltInternalFactoryFactory();
        }

        @Override
        public void injectPageViewFragment(PageViewFragment fragment) {
            injectPageView(fragment);
        }

        @Override
        public void injectDebugSettingsMenuFragment(DebugSettingsMenuFragment fragment) {
            injectDebugSettingsMenuFragment2(fragment);
        }

        @Override
        public void injectPodcastEpisodesListFragment(PodcastEpisodesListFragment fragment) {
            injectPodcastEpisodesListFragment2(fragment);
        }

        @Override
        public void injectComposePodcastFragment(ComposePodcastFragment fragment) {
            injectComposePodcastFragment2(fragment);
        }

        /**
         * PlaylistFragment receives no members; the call does nothing.
         */
        @Override
        public void injectPlaylistFragment(PlaylistFragment fragment) {}

        @Override
        public void injectSearchFragment(SearchFragment fragment) {
            injectSearchFragment2(fragment);
        }

        @Override
        public void injectEpisodeFragment(EpisodeFragment fragment) {
            injectEpisodeFragment2(fragment);
        }

        @Override
        public void injectDownloadedEpisodesFragment(DownloadedEpisodesFragment fragment) {
            injectDownloadedEpisodesFragment2(fragment);
        }

        @Override
        public void injectNowPlayingCardFragment(NowPlayingCardFragment fragment) {
            injectNowPlayingCard(fragment);
        }

        @Override
        public void injectSettingsFragment(SettingsFragment fragment) {
            injectSettingsFragment2(fragment);
        }

        @Override
        public void injectStaticPageFragment(StaticPageFragment fragment) {
            injectStaticPageFragment2(fragment);
        }

        @Override
        public void injectAccountFragment(AccountFragment fragment) {
            injectAccountFragment2(fragment);
        }

        @Override
        public void injectLoginPromptFragment(LoginPromptFragment fragment) {
            injectLoginPromptFragment2(fragment);
        }
    }

    /**
     * Holds the one required input, the Service, until build().
     */
    private static final class ServiceCBuilder implements ServiceComponentBuilder {
        private Service service;
        private final AppComponentImpl appComponentImpl;

        private ServiceCBuilder(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }

        @Override
        public AppServiceComponent build() {
            // Throws IllegalStateException if service(...) was never called.
            Preconditions.checkBuilderRequirement(service, Service.class);
            // Each service component gets its own PlayerProvider instance.
            return new ServiceComponentImpl(appComponentImpl, new PlayerProvider(), service);
        }

        @Override
        public ServiceCBuilder service(Service service) {
            // Null is rejected here with NullPointerException before build() can see it.
            this.service = Preconditions.checkNotNull(service);
            return this;
        }
    }

    /**
     * A SavedStateHandle and a ViewModelLifecycle must both be set before build(). Each build
     * yields a new ViewModelCImpl, so the DoubleCheck collaborators inside are shared only by what
     * that one component creates.
     */
    private static final class ViewModelCBuilder implements ViewModelComponentBuilder {
        private SavedStateHandle savedStateHandle;
        private ViewModelLifecycle viewModelLifecycle;
        private final AppComponentImpl appComponentImpl;
        private final ActivityRetainedCImpl activityRetainedCImpl;

        private ViewModelCBuilder(AppComponentImpl appComponentImpl, ActivityRetainedCImpl activityRetainedCImpl) {
            this.appComponentImpl = appComponentImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
        }

        @Override
        public AppViewModelComponent build() {
            // Checked in declaration order, so with both inputs missing the error names
            // SavedStateHandle.
            Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
            Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
            return new ViewModelCImpl(appComponentImpl, activityRetainedCImpl, savedStateHandle, viewModelLifecycle);
        }

        @Override
        public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
            savedStateHandle = Preconditions.checkNotNull(handle);
            return this;
        }

        @Override
        public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle lifecycle) {
            viewModelLifecycle = Preconditions.checkNotNull(lifecycle);
            return this;
        }
    }

    /**
     * Needs the fragment. The resulting component also keeps the activity and retained components,
     * so injections can reach the app singletons and the activity's view model factory.
     */
    private static final class FragmentCBuilder implements FragmentComponentBuilder {
        private Fragment fragment;
        private final AppComponentImpl appComponentImpl;
        private final ActivityRetainedCImpl activityRetainedCImpl;
        private final ActivityCImpl activityCImpl;

        private FragmentCBuilder(AppComponentImpl appComponentImpl, ActivityRetainedCImpl activityRetainedCImpl,
                ActivityCImpl activityCImpl) {
            this.appComponentImpl = appComponentImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
            this.activityCImpl = activityCImpl;
        }

        @Override
        public AppFragmentComponent build() {
            // Throws IllegalStateException if fragment(...) was never called.
            Preconditions.checkBuilderRequirement(fragment, Fragment.class);
            return new FragmentCImpl(appComponentImpl, activityRetainedCImpl, activityCImpl, fragment);
        }

        @Override
        public FragmentCBuilder fragment(Fragment fragment) {
            // Null is rejected here with NullPointerException.
            this.fragment = Preconditions.checkNotNull(fragment);
            return this;
        }
    }

    /**
     * Requires the activity before build(). Each build yields a new ActivityCImpl under the same
     * retained component.
     */
    private static final class ActivityCBuilder implements ActivityComponentBuilder {
        private Activity activity;
        private final AppComponentImpl appComponentImpl;
        private final ActivityRetainedCImpl activityRetainedCImpl;

        private ActivityCBuilder(AppComponentImpl appComponentImpl, ActivityRetainedCImpl activityRetainedCImpl) {
            this.appComponentImpl = appComponentImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
        }

        @Override
        public ActivityCBuilder activity(Activity activity) {
            this.activity = Preconditions.checkNotNull(activity);
            return this;
        }

        @Override
        public AppActivityComponent build() {
            // Throws IllegalStateException if activity(...) was never called.
            Preconditions.checkBuilderRequirement(activity, Activity.class);
            return new ActivityCImpl(appComponentImpl, activityRetainedCImpl, activity);
        }
    }

    /**
     * Requires a SavedStateHandleHolder before build(). Each build yields a retained component
     * with its own cached lifecycle.
     */
    private static final class ActivityRetainedCBuilder implements ActivityRetainedComponentBuilder {
        private SavedStateHandleHolder savedStateHandleHolder;
        private final AppComponentImpl appComponentImpl;

        private ActivityRetainedCBuilder(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }

        @Override
        public AppActivityRetainedComponent build() {
            // Throws IllegalStateException if savedStateHandleHolder(...) was never called.
            Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
            return new ActivityRetainedCImpl(appComponentImpl, savedStateHandleHolder);
        }

        @Override
        public ActivityRetainedCBuilder savedStateHandleHolder(SavedStateHandleHolder holder) {
            // Null is rejected here with NullPointerException.
            savedStateHandleHolder = Preconditions.checkNotNull(holder);
            return this;
        }
    }
}

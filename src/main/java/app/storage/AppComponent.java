package app.storage;

import account.AuthStorage;
import auth2.AuthenticationHelperHolder;
import account.UserConsent;

import accountui.AccountFragment;
import accountui.AccountFragmentMembersInjector;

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

import api.AnalyticsHttpClientFactory;
import api.AuthHttpClientFactory;
import api.CachePolicyFactory;
import api.DealerApiFactory;
import api.DefaultHttpClientFactory;
import api.HistoryApiFactory;
import api.MccApiFactory;
import api.OvpAuthApiFactory;
import api.ServiceHttpClientFactory;
import api.StructureApiFactory;
import api.StructureHttpClientFactory;

import auth.AuthTokenProvider;
import auth.OvpAuthManager;

import authflow.AccountCreationInteractor;
import authflow.LoginInteractor;

import app.bookmark.BookmarkRepository;
import bookmarks.BookmarkSyncer;

import browse.BrowseFragment;
import browse.BrowseViewModel;
import browse.BrowseViewModelKeyProvider;

import cast.CastFragment;
import cast.CastViewModel;
import cast.CastViewModelKeyProvider;

import collections.CollectionViewModel;
import collections.CollectionViewModelKeyProvider;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.alrivik.syvolix.application.SyvolixApplication;

import components.ComponentRepository;

import app.podcast.ClientConfig;

import coroutines.DefaultDispatcherFactory;
import coroutines.DispatchersModule;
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

import dao.BookmarkDao;
import dao.PageCacheDao;

import data.BookmarkApiFactory;
import data.BookmarkDaoFactory;
import data.ComponentApiFactory;
import app.network3.DatabaseModule;
import data.NelonenAppsDatabaseFactory;
import data.OpalApiFactory;
import data.PageCacheDaoFactory;
import data.PagingDatabaseFactory;
import data.PagingJsonFactory;

import dealer.DealerRepository;

import details.DetailsFragment;
import details.DetailsViewModel;
import details.DetailsViewModelKeyProvider;

import di.AnalyticsStoreFactory;
import di.ApiEnvironmentFactory;
import app.di.AppModule;
import app.di.AuthModule;
import di.AuthStorageFactory;
import di.AuthTokenProviderFactory;
import di.AuthenticationHelperHolderFactory;
import di.BaseHttpClientFactory;
import di.ClientConfigFactory;
import di.CommonModule;
import di.ComponentRepositoryFactory;
import di.DealerRepositoryFactory;
import di.DownloadDirectoryFactory;
import di.DownloadTrackerFactory;
import di.DownloadViewModelFactory;
import di.EntitlementApiFactory;
import di.HeaderInterceptorFactory;
import di.ImageLoaderConfigFactory;
import di.InterceptorsFactory;
import di.JsonFactory;
import di.ListingConfigFactory;
import di.MccRepositoryFactory;
import di.MediaCacheFactory;
import di.MediaDataSourcesFactory;
import di.MediaViewModelFactory;
import app.di.NetworkModule;
import di.OfflineDataStore2Factory;
import di.OfflineDataStoreFactory;
import di.OfflineDatabaseFactory;
import di.OpalRepositoryFactory;
import di.PaywallRepositoryFactory;
import di.PlaybackDataStoreFactory;
import di.PlaybackRightsManagerFactory;
import di.PlayerItemResolverFactory;
import di.PlayerUserContextFactory;
import di.PlaylistApiFactory;
import di.PlaylistRepositoryFactory;
import di.QueueDatabaseFactory;
import di.QueueStoreFactory;
import app.di.RepositoryModule;
import di.RichieApiFactory;
import app.di.ServiceModule;
import di.SessionInitializerFactory;
import di.SettingsDataStoreFactory;
import di.SharedPreferencesFactory;
import di.StructureEndpointFactory;
import di.UserAgentFactory;
import di.UserConsentFactory;
import di.UserSessionStoreFactory;

import download.DownloadTracker;
import download.DownloadViewModel;
import download.SuplaDownloadServiceMembersInjector;

import endpoints.AnalyticsBaseUrlFactory;
import endpoints.DeviceApiFactory;

import entitlement.EntitlementManager;
import entitlement.EntitlementRepository;

import entitlementapi.EntitlementApi;

import app.episode.EpisodeFragment;
import episodes.EpisodeFragmentMembersInjector;
import episodes.EpisodeViewModel;
import episodes.EpisodeViewModelKeyProvider;

import events.AnalyticsClient;

import favoritesstore.InMemoryFavoritesStore;

import fi.pridarel.authentication.views.sacu.CreateAccountViewModel;
import fi.pridarel.authentication.views.sacu.CreateAccountViewModelKeyProvider;
import fi.pridarel.browsing.data.PridarelAppsDatabase;
import fi.pridarel.browsing.data.PagingDatabase;
import fi.pridarel.media.analytics.utils.AnalyticsSenderWorker;
import fi.pridarel.syvolix.player.MediaDataSources;
import fi.pridarel.syvolix.player.MediaSourceFactories;
import fi.pridarel.syvolix.player.PlaybackReporterFactory;
import fi.pridarel.syvolix.player.PlaybackRightsManager;
import fi.pridarel.syvolix.player.PlaybackStateHolder;
import fi.pridarel.syvolix.player.PlayerController;
import fi.pridarel.syvolix.player.PlayerFactory;
import fi.pridarel.syvolix.player.PlayerServiceModule;
import fi.pridarel.syvolix.player.PlayerUserContext;
import fi.pridarel.syvolix.player.SyvolixPlayerService;
import fi.pridarel.syvolix.player.SyvolixPlayerServiceMembersInjector;
import fi.pridarel.syvolix.player.analytics.RacAnalyticsLogger;
import fi.pridarel.syvolix.player.offline.SyvolixDownloadService;
import fi.pridarel.syvolix.player.queue.QueueDatabase;
import fi.pridarel.syvolix.ui.AuthActivity;
import fi.pridarel.syvolix.ui.BaseFragmentMembersInjector;
import fi.pridarel.syvolix.ui.ContentFragment;
import fi.pridarel.syvolix.ui.MainStateMapper;
import fi.pridarel.syvolix.ui.MainViewModel;
import fi.pridarel.syvolix.ui.MainViewModelKeyProvider;
import fi.pridarel.syvolix.ui.MediaCardViewModel;
import fi.pridarel.syvolix.ui.MediaCardViewModelKeyProvider;
import fi.pridarel.syvolix.ui.OpalContentMapper;
import fi.pridarel.syvolix.ui.PageViewModel;
import fi.pridarel.syvolix.ui.PageViewModelKeyProvider;
import fi.pridarel.syvolix.ui.SyvolixActivity;
import fi.pridarel.syvolix.ui.SyvolixActivityMembersInjector;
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

import history.ContinueWatchingStore;
import app.browsing2.PlaylistRepository;
import history.SettingsStore;
import history.WatchHistoryRepository;

import home.HomeViewModel;
import home.HomeViewModelKeyProvider;

import images.ImageLoaderConfig;

import java.io.File;
import java.util.Map;
import java.util.Set;

import kids.KidsFragment;
import kids.KidsViewModel;
import kids.KidsViewModelKeyProvider;

import live.LiveViewModel;
import live.LiveViewModelKeyProvider;

import login.OvpAuthRepository;

import video.player.MccRepository;

import media.MediaViewModel;

import nowplaying.NowPlayingCardFragmentMembersInjector;

import opal.OpalRepository;

import ovp.OvpAuthRepositoryFactory;

import paywall.PaywallRepository;

import playback.PlaybackPreferences;
import playback.SessionInitializer;

import playbacksettings.PlaybackSettings;
import playbacksettings.PlaybackSettingsViewModel;
import playbacksettings.PlaybackSettingsViewModelKeyProvider;

import playeranalytics.AnalyticsDeviceInfo;
import playeranalytics.AnalyticsLoggers;
import playeranalytics.PlayerAnalyticsTracker;

import playeritems.NextEpisodeResolver;
import playeritems.PlaybackItemLoader;
import playeritems.PlayerEventsBroker;
import playeritems.PlayerItemResolver;
import playeritems.PlayerUiMapper;

import playerui.PlaybackCoordinator;
import playerui.PlayerViewModel;
import playerui.PlayerViewModelKeyProvider;

import preferences.PreferencesFragment;
import preferences.PreferencesViewModel;
import preferences.PreferencesViewModelKeyProvider;

import prefs.PreferenceStoreModule;
import prefs.UserPreferencesDataStoreFactory;

import profile.FavoritesViewModel;
import profile.FavoritesViewModelKeyProvider;
import profile.ProfileViewModel;
import profile.ProfileViewModelKeyProvider;

import profiledata.ProfileStore;
import profiledata.ProfileValidator;

import programs.ProgramFragment;
import programs.ProgramListFragment;
import programs.ProgramViewModel;
import programs.ProgramViewModelKeyProvider;

import progress.PlaybackProgressTracker;

import purchase.PurchaseFragment;
import purchase.PurchaseViewModel;
import purchase.PurchaseViewModelKeyProvider;

import quality.QualityFragment;
import quality.QualityFragmentMembersInjector;
import quality.QualityOptionsProvider;
import quality.QualityPreferenceStore;
import quality.QualityViewModel;
import quality.QualityViewModelKeyProvider;

import queue.QueueStore;

import reporting.PlaybackReporter;

import repositories.BookmarkListRepository;
import app.playback.FavoritesRepository;
import repositories.NavigationMapper;
import repositories.NavigationRepository;
import repositories.PagedContentRepository;

import app.search.SearchFragment;
import app.search.SearchViewModel;
import search.SearchViewModelKeyProvider;

import session.PlaybackScopeHolder;

import settings.SettingsRepository;

import settingsdi.PreferencesDataStoreFactory;
import settingsdi.SettingsRepositoryFactory;

import app.settings.SettingsViewModel;
import settingsui.SettingsViewModelKeyProvider;

import timer.SleepTimer;

import storage.PreferencesStorage;

import streamconfig.StreamConfigurator;

import streams.StreamHistoryMapper;
import streams.StreamInfoMapper;
import streams.StreamSelector;

import structure.StructureRepository;

import tracking.AnalyticsEventSender;

import usecases.ContinueWatchingUseCase;
import usecases.GetWatchProgressUseCase;
import usecases.HistoryListUseCase;
import usecases.LoadPageUseCase;
import usecases.PlayMediaUseCase;

import userprefs.UserPreferences;

import usersession.UserSessionStore;

public final class AppComponent {
    /**
     * Entry point for the app graph. The returned builder needs an ApplicationContextModule before
     * build() succeeds.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Only the application context module can be supplied from outside. The other module fields
     * have no setter, so build() always fills them with new default instances.
     */
    public static final class Builder {
        private NetworkModule networkModule;
        private ApplicationContextModule applicationContextModule;
        private CommonModule emptyModule;
        private DispatchersModule dispatchersModule;
        private DatabaseModule databaseModule;
        private PreferenceStoreModule preferenceStoreProvider;
        private AppModule appModule;
        private RepositoryModule repositoryModule;
        private ServiceModule serviceModule;
        private AuthModule authModule;

        /**
         * Null throws NullPointerException from checkNotNull at once, not later in build().
         */
        public Builder applicationContextModule(ApplicationContextModule module) {
            applicationContextModule = Preconditions.checkNotNull(module);
            return this;
        }

        /**
         * Every call returns a new AppComponentImpl with its own set of singletons. To keep
         * singletons unique per process, build the component only once.
         */
        public AppSingletonComponent build() {
            if (networkModule == null) {
                networkModule = new NetworkModule();
            }
            // Throws IllegalStateException if applicationContextModule(...) was never called.
            // Every Context in the graph comes from this module, so it has no default.
            Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
            if (emptyModule == null) {
                emptyModule = new CommonModule();
            }
            if (dispatchersModule == null) {
                dispatchersModule = new DispatchersModule();
            }
            if (databaseModule == null) {
                databaseModule = new DatabaseModule();
            }
            if (preferenceStoreProvider == null) {
                preferenceStoreProvider = new PreferenceStoreModule();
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
            // All ten parameters have distinct types, so a reordering fails to compile instead of
            // miswiring a module.
            return new AppComponentImpl(networkModule, applicationContextModule, emptyModule, dispatchersModule,
                    databaseModule, preferenceStoreProvider, appModule, repositoryModule, serviceModule, authModule);
        }

        private Builder() {}
    }

    /**
     * Application-wide component. Provider fields wrapped in DoubleCheck hold one instance per
     * component, created lazily on the first get() and guarded by a lock for concurrent first
     * calls. Private helper methods with no provider field build a new object on every call, so
     * their callers never share an instance.
     */
    private static final class AppComponentImpl extends AppSingletonComponent {
        private Provider<OpalApi> opalApiProvider;
        private Provider<PridarelAppsDatabase> pridarelAppsDatabaseProvider;
        private Provider<BookmarkDao> bookmarkDaoProvider;
        private Provider<SessionInitializer> sessionInitializerProvider;
        /**
         * The worker factory is held as Provider<Object>, which is why workerFactories() needs a
         * raw cast.
         */
        private Provider<Object> analyticsSenderWorkerFactoryProvider;
        private Provider<DeviceApi> deviceApiProvider;
        private Provider<PlaybackRightsManager> playbackRightsManagerProvider;
        private Provider<DealerApi> dealerApiProvider;
        private Provider<DealerRepository> dealerRepositoryProvider;
        private Provider<ComponentApi> componentApiProvider;
        private Provider<kotlinx.serialization.json.Json> pagingJsonProvider;
        private Provider<PagingDatabase> pagingDatabaseProvider;
        private Provider<PaywallRepository> paywallRepositoryProvider;
        private Provider<ImageLoaderConfig> imageLoaderConfigProvider;
        /**
         * Four providers share the type DataStore<Preferences> (settings, user preferences,
         * preferences, playback), so the compiler cannot catch a mix-up between them. Wire them by
         * field name only.
         */
        private Provider<DataStore<Preferences>> settingsDataStoreProvider;
        private Provider<PlaylistApi> playlistApiProvider;
        private Provider<HistoryApiV2> historyApiProvider;
        private Provider<File> downloadDirectoryProvider;
        private Provider<androidx.media3.datasource.cache.Cache> mediaCacheProvider;
        private Provider<MediaDataSources> mediaDataSourcesProvider;
        private Provider<androidx.media3.exoplayer.offline.DownloadManager> offlineDataStoreProvider;
        private Provider<DataStore<Preferences>> userPreferencesDataStoreProvider;
        private Provider<DownloadTracker> downloadTrackerProvider;
        private Provider<PlaybackStateHolder> playbackStateHolderProvider;
        private Provider<StructureApi> structureApiProvider;
        private Provider<StructureRepository> structureRepositoryProvider;
        private Provider<EntitlementManager> entitlementManagerProvider;
        private Provider<MccApiV2> mccApiProvider;
        private Provider<MccRepository> mccRepositoryProvider;
        private Provider<QueueDatabase> queueDatabaseProvider;
        private Provider<QueueStore> queueStoreProvider;
        private Provider<PlaybackScopeHolder> playbackScopeHolderProvider;
        private Provider<androidx.media3.exoplayer.offline.DownloadNotificationHelper> offlineDataStore2Provider;
        private Provider<DownloadViewModel> downloadViewModelProvider;
        private Provider<DataStore<Preferences>> preferencesDataStoreProvider;
        private Provider<ClientConfig> clientConfigProvider;
        private Provider<com.google.gson.Gson> jsonProvider;
        private Provider<OVPAuthApi> ovpAuthApiProvider;
        private Provider<AuthenticationHelperHolder> authenticationHelperHolderProvider;
        private Provider<OvpAuthManager> ovpAuthManagerProvider;
        private Provider<AppForegroundState> appForegroundStateProvider;
        private Provider<AnalyticsApi> analyticsApiProvider;
        private Provider<RichieApi> richieApiProvider;
        private Provider<PlayerUserContext> playerUserContextProvider;
        private Provider<AnalyticsClient> analyticsClientProvider;
        private Provider<UserConsent> userConsentProvider;
        private Provider<DataStore<Preferences>> playbackDataStoreProvider;
        private Provider<AnalyticsLoggers> analyticsLoggersProvider;
        private Provider<AuthTokenProvider> authTokenProviderProvider;
        private final AppComponentImpl appComponentImpl = this;
        private final ApplicationContextModule applicationContextModule;
        private final AuthModule authModule;
        private final NetworkModule networkModule;
        private final ServiceModule serviceModule;
        private final RepositoryModule repositoryModule;
        private final DatabaseModule databaseModule;
        private final DispatchersModule dispatchersModule;
        private final AppModule appModule;
        private final PreferenceStoreModule preferenceStoreProvider;
        private final CommonModule emptyModule;

        /**
         * The module fields are final and set here. SwitchingProvider cases read them through
         * appComponentImpl only when get() runs, which is always after construction has finished.
         */
        private AppComponentImpl(NetworkModule networkModuleParam,
                ApplicationContextModule applicationContextModuleParam, CommonModule emptyModuleParam,
                DispatchersModule dispatchersModuleParam, DatabaseModule databaseModuleParam,
                PreferenceStoreModule preferenceStoreProviderParam, AppModule appModuleParam,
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
            // Only creates provider wrappers and calls no get(), so building the component creates
            // no binding and performs no I/O.
            initialize(networkModuleParam, applicationContextModuleParam, emptyModuleParam, dispatchersModuleParam,
                    databaseModuleParam, preferenceStoreProviderParam, appModuleParam, repositoryModuleParam,
                    serviceModuleParam, authModuleParam);
        }

        /**
         * Not cached. Each call asks the factories for a base client and a new interceptor array.
         * Only the singleton AnalyticsApi (id 9) keeps the result.
         */
        private okhttp3.OkHttpClient analyticsHttpClient() {
            return AnalyticsHttpClientFactory.provideAnalyticsHttpClient(
                    ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule),
                    BaseHttpClientFactory.provideBaseHttpClient(networkModule), interceptors());
        }

        /**
         * Each call asks repositoryModule for the analytics store and builds a new sender over the
         * singleton AnalyticsApi. Every AnalyticsSenderWorker and every PlaybackReporter gets its
         * own sender.
         */
        private AnalyticsEventSender analyticsEventSender() {
            return new AnalyticsEventSender(AnalyticsStoreFactory.provideAnalyticsStore(repositoryModule),
                    analyticsApiProvider.get());
        }

        /**
         * A new repository per call. LoginInteractor and AccountCreationInteractor each get their
         * own over the shared OVP auth API and client config.
         */
        private OvpAuthRepository ovpAuthRepository() {
            return OvpAuthRepositoryFactory.provideOvpAuthRepository(ovpAuthApiProvider.get(),
                    clientConfigProvider.get());
        }

        /**
         * Asks authModule on every call. It is used by ClientConfig (id 0) and AuthTokenProvider
         * (id 15), both singletons.
         */
        private AuthStorage authStorage() {
            return AuthStorageFactory.provideAuthStorage(authModule,
                    ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
        }

        /**
         * Not cached. ClientConfig, BookmarkApi and EntitlementApi each request their own.
         */
        private UserSessionStore userSessionStore() {
            return UserSessionStoreFactory.provideUserSessionStore(authModule,
                    ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
        }

        /**
         * Used for the bookmark, Richie, component, playlist and history APIs, and for the
         * entitlement API. Each call builds from a fresh base client and interceptor array.
         */
        private okhttp3.OkHttpClient defaultHttpClient() {
            return DefaultHttpClientFactory.provideDefaultHttpClient(
                    BaseHttpClientFactory.provideBaseHttpClient(networkModule), interceptors());
        }

        private BookmarkApi bookmarkApi() {
            return BookmarkApiFactory.provideBookmarkApi(defaultHttpClient(), jsonProvider.get(), userSessionStore());
        }

        /**
         * Not cached. BookmarkSyncer, PlaybackItemLoader, ContinueWatchingUseCase,
         * HistoryListUseCase, LoadPageUseCase and BookmarkListRepository each get a separate
         * repository. Each one also gets a new BookmarkApi, while the DAO and auth helper holder
         * are singletons.
         */
        private BookmarkRepository bookmarkRepository() {
            return new BookmarkRepository(bookmarkApi(), bookmarkDaoProvider.get(),
                    authenticationHelperHolderProvider.get());
        }

        private String userAgent() {
            return UserAgentFactory.provideUserAgent(networkModule,
                    ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
        }

        /**
         * A thin wrapper around the singleton user-preferences DataStore (id 37). Many wrappers
         * may exist, but all of them go through the same store.
         */
        private UserPreferences userPreferences() {
            return new UserPreferences(userPreferencesDataStoreProvider.get());
        }

        /**
         * Unscoped, so PaywallRepository, NextEpisodeResolver, ContinueWatchingUseCase,
         * LoadPageUseCase and FavoritesRepository each get their own. The API, client config, auth
         * helper holder and paging database underneath are singletons.
         */
        private ComponentRepository componentRepository() {
            return ComponentRepositoryFactory.provideComponentRepository(repositoryModule,
                    componentApiProvider.get(), userAgent(), ApiEnvironmentFactory.provideApiEnvironment(networkModule),
                    clientConfigProvider.get(), authenticationHelperHolderProvider.get(),
                    pagingDatabaseProvider.get());
        }

        /**
         * Feeds ClientConfig creation (id 0). Nothing on this path may call
         * clientConfigProvider.get(), or creating ClientConfig would recurse into itself.
         */
        private SettingsRepository settingsRepository() {
            return SettingsRepositoryFactory.provideSettingsRepository(preferencesStorage());
        }

        /**
         * A new array on every call, so no two HTTP clients built here share the same array
         * object.
         */
        private okhttp3.Interceptor[] interceptors() {
            return InterceptorsFactory.provideInterceptors(networkModule,
                    ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
        }

        private PreferencesStorage preferencesStorage() {
            return new PreferencesStorage(preferencesDataStoreProvider.get());
        }

        private EntitlementApi entitlementApi() {
            return EntitlementApiFactory.provideEntitlementApi(networkModule, defaultHttpClient(), jsonProvider.get(),
                    userSessionStore());
        }

        /**
         * Only EntitlementManager (id 41) calls this, and that manager is DoubleCheck-scoped, so
         * one repository is built per component.
         */
        private EntitlementRepository entitlementRepository() {
            return new EntitlementRepository(clientConfigProvider.get(), entitlementApi());
        }

        /**
         * Wraps the worker map on each call. SyvolixApplication receives it once, during its own
         * injection.
         */
        private HiltWorkerFactory hiltWorkerFactory() {
            return WorkerFactoryModule_ProvideFactoryFactory.provideFactory(workerFactories());
        }

        /**
         * Used for the Opal, Device, Dealer and MCC APIs.
         */
        private okhttp3.OkHttpClient serviceHttpClient() {
            return ServiceHttpClientFactory.provideServiceHttpClient(
                    BaseHttpClientFactory.provideBaseHttpClient(networkModule), interceptors());
        }

        /**
         * Wires each application singleton to a SwitchingProvider id. The ids only have to agree
         * with the cases in SwitchingProvider.get(). A wrong id builds the wrong type, and because
         * the cast in get() is unchecked, that shows up only at the consumer as
         * ClassCastException. An id with no case throws AssertionError. Dependencies are mostly
         * assigned first (1 before 0, 4 and 3 before 2), but nothing is created until get() runs,
         * so the real rule is that every field is set before the component is used.
         */
        private void initialize(NetworkModule networkModuleParam,
                ApplicationContextModule applicationContextModuleParam, CommonModule emptyModuleParam,
                DispatchersModule dispatchersModuleParam, DatabaseModule databaseModuleParam,
                PreferenceStoreModule preferenceStoreProviderParam, AppModule appModuleParam,
                RepositoryModule repositoryModuleParam, ServiceModule serviceModuleParam, AuthModule authModuleParam) {
            // Kept as one instance per component. DataStore does not allow two active instances
            // for the same file in one process, so none of the DataStore bindings may move into an
            // unscoped helper.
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
            // SingleCheck caches like DoubleCheck but takes no lock, so concurrent first calls may
            // each build a factory. That is harmless here because the factory captures only
            // appComponentImpl.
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
         * creates ClientConfig, OvpAuthManager, AppForegroundState, AnalyticsLoggers, the auth
         * helper holder and SessionInitializer, plus all their dependencies.
         */
        private SyvolixApplication injectSyvolixApplication2(SyvolixApplication application) {
            SyvolixApplicationMembersInjector.injectClientConfig(application, clientConfigProvider.get());
            SyvolixApplicationMembersInjector.injectOvpAuthManager(application, ovpAuthManagerProvider.get());
            SyvolixApplicationMembersInjector.injectAppForegroundState(application, appForegroundStateProvider.get());
            SyvolixApplicationMembersInjector.injectAnalyticsLoggers(application, analyticsLoggersProvider.get());
            SyvolixApplicationMembersInjector.injectAuthenticationHelperHolder(application,
                    authenticationHelperHolderProvider.get());
            SyvolixApplicationMembersInjector.injectSessionInitializer(application, sessionInitializerProvider.get());
            // The worker factory is built fresh here; a second injection would pass a different
            // HiltWorkerFactory.
            SyvolixApplicationMembersInjector.injectWorkerFactory(application, hiltWorkerFactory());
            return application;
        }

        private PageCacheDao pageCacheDao() {
            return PageCacheDaoFactory.providePageCacheDao(databaseModule, pagingDatabaseProvider.get());
        }

        // Keyed by the worker's class name.
        private Map<String, javax.inject.Provider<WorkerAssistedFactory<? extends ListenableWorker>>> workerFactories() {
            // The key must be the exact fully qualified name of AnalyticsSenderWorker, because the
            // worker factory looks workers up by class-name string. A mismatch means this factory
            // never builds that worker. The raw Provider cast bridges the Object-typed field to
            // the javax provider type the map expects. A new worker needs an entry here plus a
            // SwitchingProvider case.
            return ImmutableMap.<String, javax.inject.Provider<WorkerAssistedFactory<? extends ListenableWorker>>>of(
                    "fi.pridarel.media.analytics.utils.AnalyticsSenderWorker",
                    (Provider) analyticsSenderWorkerFactoryProvider);
        }

        private OpalRepository opalRepository() {
            return OpalRepositoryFactory.provideOpalRepository(repositoryModule, clientConfigProvider.get(),
                    opalApiProvider.get());
        }

        private okhttp3.OkHttpClient authHttpClient() {
            return AuthHttpClientFactory.provideAuthHttpClient(
                    BaseHttpClientFactory.provideBaseHttpClient(networkModule), interceptors());
        }

        /**
         * Only PlaybackCoordinator uses this. Each call brings a new StreamInfoMapper,
         * PlayerEventsBroker, WatchHistoryRepository and OpalRepository.
         */
        private PlayerItemResolver playerItemResolver() {
            return PlayerItemResolverFactory.providePlayerItemResolver(appModule, analyticsClientProvider.get(),
                    playerUserContextProvider.get(), watchHistoryRepository(), opalRepository(), new StreamInfoMapper(),
                    mccRepositoryProvider.get(), playbackPreferences(), downloadTrackerProvider.get(),
                    createPlayerEventsBroker());
        }

        private PlaylistRepository playlistRepository() {
            return PlaylistRepositoryFactory.providePlaylistRepository(repositoryModule, playlistApiProvider.get());
        }

        /**
         * Each broker is a new object over the singleton queue store (id 44). The service and the
         * PlayerItemResolver receive different brokers backed by the same queue.
         */
        private PlayerEventsBroker createPlayerEventsBroker() {
            return new PlayerEventsBroker(queueStoreProvider.get());
        }

        /**
         * A new logger per call. AnalyticsLoggers (id 7) and each PlayerAnalyticsTracker hold
         * different instances.
         */
        private RacAnalyticsLogger racAnalyticsLogger() {
            return new RacAnalyticsLogger(
                    ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule),
                    analyticsClientProvider.get(), userConsentProvider.get(), appForegroundStateProvider.get(),
                    playbackPreferences());
        }

        private AnalyticsDeviceInfo analyticsDeviceInfo() {
            return new AnalyticsDeviceInfo(
                    ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule),
                    playerUserContextProvider.get());
        }

        private BookmarkSyncer bookmarkSyncer() {
            return new BookmarkSyncer(opalRepository(), bookmarkRepository());
        }

        /**
         * Nothing here caches the result; each fragment injection calls the factory again.
         */
        private MediaViewModel mediaViewModel() {
            return MediaViewModelFactory.provideMediaViewModel(clientConfigProvider.get());
        }

        /**
         * Not cached here. Building the offline data store (id 33) and the media cache (id 34)
         * asks the factory twice.
         */
        private androidx.media3.database.StandaloneDatabaseProvider offlineDatabase() {
            return OfflineDatabaseFactory.provideOfflineDatabase(appModule,
                    ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
        }

        /**
         * Adds the header interceptor and cache policy to the shared interceptors. Only
         * StructureApi (id 40) uses it.
         */
        private okhttp3.OkHttpClient structureHttpClient() {
            return StructureHttpClientFactory.provideStructureHttpClient(
                    ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule),
                    headerInterceptor(), CachePolicyFactory.provideCachePolicy(), interceptors());
        }

        private PlaybackPreferences playbackPreferences() {
            return new PlaybackPreferences(playbackDataStoreProvider.get());
        }

        /**
         * The same construction is repeated in ServiceComponentImpl and ViewModelCImpl; change all
         * three when the constructor changes. Each call builds a new repository over the shared
         * database, history API and auth helper holder.
         */
        private WatchHistoryRepository watchHistoryRepository() {
            return new WatchHistoryRepository(pridarelAppsDatabaseProvider.get(), historyApiProvider.get(),
                    authenticationHelperHolderProvider.get(), clientConfigProvider.get(), playbackPreferences());
        }

        private SharedPreferences sharedPreferences() {
            return SharedPreferencesFactory.provideSharedPreferences(authModule,
                    ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
        }

        /**
         * Reads ClientConfig, so ClientConfig must never depend on the structure HTTP client or
         * API.
         */
        private okhttp3.Interceptor headerInterceptor() {
            return HeaderInterceptorFactory.provideHeaderInterceptor(networkModule, clientConfigProvider.get());
        }

        private String analyticsBaseUrl() {
            return AnalyticsBaseUrlFactory.provideAnalyticsBaseUrl(clientConfigProvider.get());
        }

        /**
         * A new builder per call, so services never share their service-scoped objects.
         */
        @Override
        public ServiceComponentBuilder serviceComponentBuilder() {
            return new ServiceCBuilder(appComponentImpl);
        }

        /**
         * No module contributes to this set, so Hilt's own default applies.
         */
        @Override
        public Set<Boolean> getDisableFragmentGetContextFix() {
            return ImmutableSet.of();
        }

        @Override
        public void injectSyvolixApplication(SyvolixApplication application) {
            injectSyvolixApplication2(application);
        }

        /**
         * A new builder per call; each retained component gets its own view model and activity
         * wiring.
         */
        @Override
        public ActivityRetainedComponentBuilder retainedComponentBuilder() {
            return new ActivityRetainedCBuilder(appComponentImpl);
        }

        // Creates the binding selected by id.
        private static final class SwitchingProvider<T> implements Provider<T> {
            private final AppComponentImpl appComponentImpl;
            private final int id;

            SwitchingProvider(AppComponentImpl appComponentImpl, int id) {
                this.appComponentImpl = appComponentImpl;
                this.id = id;
            }

            @Override
            public T get() {
                // One case per id assigned in initialize(). A nested get() on another provider
                // creates that dependency first, recursively. A cycle between two DoubleCheck
                // providers would recurse without end, so a binding must not reach its own
                // provider through its dependencies.
                switch (id) {
                    case 0:
                        // ClientConfig is built from the user session store, auth storage and
                        // settings repository, none of which read clientConfigProvider. Almost
                        // every other binding depends on it.
                        return (T) ClientConfigFactory.provideClientConfig(
                                ApplicationContextModule_ProvideContextFactory.provideContext(
                                        appComponentImpl.applicationContextModule),
                                appComponentImpl.userSessionStore(), appComponentImpl.authStorage(),
                                appComponentImpl.settingsRepository());
                    case 1:
                        return (T) PreferencesDataStoreFactory.providePreferencesDataStore(
                                ApplicationContextModule_ProvideContextFactory.provideContext(
                                        appComponentImpl.applicationContextModule));
                    case 2:
                        // Needs the OVP API (id 3), ClientConfig (id 0) and the auth helper holder
                        // (id 5). All three are singletons, so OvpAuthManager shares them with the
                        // rest of the app.
                        return (T) new OvpAuthManager(appComponentImpl.ovpAuthApiProvider.get(),
                                appComponentImpl.clientConfigProvider.get(),
                                appComponentImpl.authenticationHelperHolderProvider.get());
                    case 3:
                        return (T) OvpAuthApiFactory.provideOvpAuthApi(appComponentImpl.authHttpClient(),
                                appComponentImpl.jsonProvider.get(), appComponentImpl.clientConfigProvider.get());
                    case 4:
                        // One JSON instance serves every API built here except the paging
                        // database, which uses id 27.
                        return (T) JsonFactory.provideJson(appComponentImpl.networkModule);
                    case 5:
                        return (T) AuthenticationHelperHolderFactory.provideAuthenticationHelperHolder(
                                appComponentImpl.serviceModule);
                    case 6:
                        return (T) new AppForegroundState();
                    case 7:
                        return (T) new AnalyticsLoggers(appComponentImpl.playerUserContextProvider.get(),
                                appComponentImpl.analyticsDeviceInfo(), appComponentImpl.racAnalyticsLogger());
                    case 8:
                        return (T) PlayerUserContextFactory.providePlayerUserContext(appComponentImpl.serviceModule,
                                appComponentImpl.clientConfigProvider.get(),
                                appComponentImpl.authenticationHelperHolderProvider.get(),
                                ApplicationContextModule_ProvideContextFactory.provideContext(
                                        appComponentImpl.applicationContextModule),
                                appComponentImpl.analyticsApiProvider.get(), appComponentImpl.richieApiProvider.get(),
                                appComponentImpl.jsonProvider.get());
                    case 9:
                        return (T) AnalyticsApiFactory.provideAnalyticsApi(appComponentImpl.analyticsHttpClient(),
                                appComponentImpl.jsonProvider.get(), appComponentImpl.analyticsBaseUrl());
                    case 10:
                        return (T) RichieApiFactory.provideRichieApi(appComponentImpl.networkModule,
                                appComponentImpl.defaultHttpClient(), appComponentImpl.jsonProvider.get());
                    case 11:
                        return (T) new AnalyticsClient(appComponentImpl.clientConfigProvider.get(),
                                appComponentImpl.jsonProvider.get(), appComponentImpl.analyticsApiProvider.get());
                    case 12:
                        return (T) UserConsentFactory.provideUserConsent(appComponentImpl.clientConfigProvider.get());
                    case 13:
                        return (T) PlaybackDataStoreFactory.providePlaybackDataStore(appComponentImpl.serviceModule,
                                ApplicationContextModule_ProvideContextFactory.provideContext(
                                        appComponentImpl.applicationContextModule));
                    case 14:
                        return (T) SessionInitializerFactory.provideSessionInitializer(appComponentImpl.serviceModule,
                                appComponentImpl.clientConfigProvider.get(),
                                appComponentImpl.authTokenProviderProvider.get(), appComponentImpl.bookmarkSyncer());
                    case 15:
                        return (T) AuthTokenProviderFactory.provideAuthTokenProvider(
                                appComponentImpl.ovpAuthManagerProvider.get(),
                                appComponentImpl.clientConfigProvider.get(), appComponentImpl.authStorage());
                    case 16:
                        return (T) OpalApiFactory.provideOpalApi(appComponentImpl.serviceHttpClient(),
                                appComponentImpl.jsonProvider.get(), appComponentImpl.clientConfigProvider.get());
                    case 17:
                        return (T) BookmarkDaoFactory.provideBookmarkDao(appComponentImpl.databaseModule,
                                appComponentImpl.pridarelAppsDatabaseProvider.get());
                    case 18:
                        return (T) NelonenAppsDatabaseFactory.providePridarelAppsDatabase(
                                appComponentImpl.databaseModule,
                                ApplicationContextModule_ProvideContextFactory.provideContext(
                                        appComponentImpl.applicationContextModule));
                    case 19:
                        // Each create() builds a new AnalyticsSenderWorker with its own
                        // AnalyticsEventSender and the IO dispatcher. The worker class must match
                        // the key used in workerFactories().
                        return (T) new WorkerAssistedFactory() {
                            @Override
                            public AnalyticsSenderWorker create(Context context, WorkerParameters parameters) {
                                return new AnalyticsSenderWorker(context, parameters,
                                        appComponentImpl.analyticsEventSender(),
                                        IoDispatcherFactory.provideIoDispatcher(appComponentImpl.dispatchersModule));
                            }
                        };
                    case 20:
                        // App-scoped: SyvolixActivity and PlaybackCoordinator receive the same
                        // rights manager.
                        return (T) PlaybackRightsManagerFactory.providePlaybackRightsManager(appComponentImpl.appModule,
                                appComponentImpl.deviceApiProvider.get(), appComponentImpl.clientConfigProvider.get(),
                                appComponentImpl.authenticationHelperHolderProvider.get(),
                                appComponentImpl.jsonProvider.get(),
                                ApplicationContextModule_ProvideContextFactory.provideContext(
                                        appComponentImpl.applicationContextModule));
                    case 21:
                        return (T) DeviceApiFactory.provideDeviceApi(appComponentImpl.serviceHttpClient(),
                                appComponentImpl.jsonProvider.get(), appComponentImpl.clientConfigProvider.get());
                    case 22:
                        // Receives its own ComponentRepository, built once because this provider
                        // is DoubleCheck-scoped.
                        return (T) PaywallRepositoryFactory.providePaywallRepository(appComponentImpl.serviceModule,
                                appComponentImpl.dealerRepositoryProvider.get(), appComponentImpl.componentRepository(),
                                appComponentImpl.authenticationHelperHolderProvider.get());
                    case 23:
                        return (T) DealerRepositoryFactory.provideDealerRepository(appComponentImpl.serviceModule,
                                appComponentImpl.clientConfigProvider.get(),
                                appComponentImpl.authenticationHelperHolderProvider.get(),
                                appComponentImpl.dealerApiProvider.get(), appComponentImpl.jsonProvider.get());
                    case 24:
                        return (T) DealerApiFactory.provideDealerApi(appComponentImpl.serviceHttpClient(),
                                appComponentImpl.jsonProvider.get(), appComponentImpl.clientConfigProvider.get());
                    case 25:
                        return (T) ComponentApiFactory.provideComponentApi(appComponentImpl.defaultHttpClient(),
                                appComponentImpl.jsonProvider.get(), appComponentImpl.clientConfigProvider.get());
                    case 26:
                        // Takes the paging JSON (id 27), not the general JSON (id 4).
                        return (T) PagingDatabaseFactory.providePagingDatabase(appComponentImpl.databaseModule,
                                ApplicationContextModule_ProvideContextFactory.provideContext(
                                        appComponentImpl.applicationContextModule),
                                appComponentImpl.pagingJsonProvider.get());
                    case 27:
                        return (T) PagingJsonFactory.providePagingJson();
                    case 28:
                        return (T) ImageLoaderConfigFactory.provideImageLoaderConfig(
                                appComponentImpl.clientConfigProvider.get());
                    case 29:
                        return (T) SettingsDataStoreFactory.provideSettingsDataStore(appComponentImpl.serviceModule,
                                ApplicationContextModule_ProvideContextFactory.provideContext(
                                        appComponentImpl.applicationContextModule));
                    case 30:
                        return (T) PlaylistApiFactory.providePlaylistApi(appComponentImpl.networkModule,
                                appComponentImpl.clientConfigProvider.get(), appComponentImpl.defaultHttpClient());
                    case 31:
                        return (T) HistoryApiFactory.provideHistoryApi(appComponentImpl.defaultHttpClient(),
                                appComponentImpl.jsonProvider.get(), appComponentImpl.clientConfigProvider.get());
                    case 32:
                        // Worked order for the first get() on this provider: the download
                        // directory (35) is created first, then the media cache (34), then media
                        // data sources (36), which also forces PlayerUserContext (8) if it does
                        // not exist yet. The offline data store (33) follows, and the tracker
                        // itself comes last. DoubleCheck makes 34 and 36 single even though
                        // several cases ask for them.
                        return (T) DownloadTrackerFactory.provideDownloadTracker(appComponentImpl.appModule,
                                ApplicationContextModule_ProvideContextFactory.provideContext(
                                        appComponentImpl.applicationContextModule),
                                appComponentImpl.offlineDataStoreProvider.get(),
                                appComponentImpl.mediaDataSourcesProvider.get(), appComponentImpl.userPreferences());
                    case 33:
                        return (T) OfflineDataStoreFactory.provideOfflineDataStore(appComponentImpl.appModule,
                                ApplicationContextModule_ProvideContextFactory.provideContext(
                                        appComponentImpl.applicationContextModule),
                                appComponentImpl.offlineDatabase(), appComponentImpl.mediaCacheProvider.get(),
                                appComponentImpl.mediaDataSourcesProvider.get());
                    case 34:
                        return (T) MediaCacheFactory.provideMediaCache(appComponentImpl.appModule,
                                appComponentImpl.offlineDatabase(), appComponentImpl.downloadDirectoryProvider.get());
                    case 35:
                        return (T) DownloadDirectoryFactory.provideDownloadDirectory(appComponentImpl.appModule,
                                ApplicationContextModule_ProvideContextFactory.provideContext(
                                        appComponentImpl.applicationContextModule));
                    case 36:
                        return (T) MediaDataSourcesFactory.provideMediaDataSources(appComponentImpl.serviceModule,
                                ApplicationContextModule_ProvideContextFactory.provideContext(
                                        appComponentImpl.applicationContextModule),
                                appComponentImpl.playerUserContextProvider.get(),
                                appComponentImpl.clientConfigProvider.get(), appComponentImpl.mediaCacheProvider.get());
                    case 37:
                        return (T) UserPreferencesDataStoreFactory.provideUserPreferencesDataStore(
                                appComponentImpl.preferenceStoreProvider,
                                ApplicationContextModule_ProvideContextFactory.provideContext(
                                        appComponentImpl.applicationContextModule));
                    case 38:
                        return (T) new PlaybackStateHolder();
                    case 39:
                        // Shares the user-preferences DataStore (id 37) with UserPreferences and
                        // QualityPreferenceStore.
                        return (T) new StructureRepository(appComponentImpl.structureApiProvider.get(),
                                StructureEndpointFactory.provideStructureEndpoint(appComponentImpl.networkModule),
                                appComponentImpl.userPreferencesDataStoreProvider.get());
                    case 40:
                        return (T) StructureApiFactory.provideStructureApi(appComponentImpl.structureHttpClient(),
                                appComponentImpl.clientConfigProvider.get());
                    case 41:
                        return (T) new EntitlementManager(
                                ApplicationContextModule_ProvideContextFactory.provideContext(
                                        appComponentImpl.applicationContextModule),
                                appComponentImpl.clientConfigProvider.get(), appComponentImpl.entitlementRepository());
                    case 42:
                        return (T) MccRepositoryFactory.provideMccRepository(appComponentImpl.repositoryModule,
                                appComponentImpl.mccApiProvider.get(),
                                appComponentImpl.authenticationHelperHolderProvider.get(),
                                appComponentImpl.jsonProvider.get(), appComponentImpl.clientConfigProvider.get());
                    case 43:
                        return (T) MccApiFactory.provideMccApi(appComponentImpl.serviceHttpClient(),
                                appComponentImpl.jsonProvider.get(), appComponentImpl.clientConfigProvider.get());
                    case 44:
                        return (T) QueueStoreFactory.provideQueueStore(appComponentImpl.appModule,
                                appComponentImpl.queueDatabaseProvider.get());
                    case 45:
                        return (T) QueueDatabaseFactory.provideQueueDatabase(appComponentImpl.appModule,
                                ApplicationContextModule_ProvideContextFactory.provideContext(
                                        appComponentImpl.applicationContextModule));
                    case 46:
                        // App-scoped, so it outlives any single service component and is the same
                        // object for every SyvolixPlayerService.
                        return (T) new PlaybackScopeHolder(
                                MainDispatcherFactory.provideMainDispatcher(appComponentImpl.dispatchersModule),
                                IoDispatcherFactory.provideIoDispatcher(appComponentImpl.dispatchersModule));
                    case 47:
                        return (T) OfflineDataStore2Factory.provideOfflineDataStore2(appComponentImpl.appModule,
                                ApplicationContextModule_ProvideContextFactory.provideContext(
                                        appComponentImpl.applicationContextModule));
                    case 48:
                        // App-scoped, and shared by every SyvolixDownloadService instance.
                        return (T) DownloadViewModelFactory.provideDownloadViewModel(appComponentImpl.appModule,
                                ApplicationContextModule_ProvideContextFactory.provideContext(
                                        appComponentImpl.applicationContextModule),
                                appComponentImpl.offlineDataStore2Provider.get());
                    default:
                        // Reached only by an id that initialize() never assigns.
                        throw new AssertionError(id);
                }
            }
        }
    }

    /**
     * One per service instance, built by ServiceCBuilder. Its scoped objects (player, trackers,
     * reporter, controller, coordinator) are shared inside one service but never across services.
     * App-wide singletons are reached through appComponentImpl.
     */
    private static final class ServiceComponentImpl extends AppServiceComponent {
        private Provider<androidx.media3.exoplayer.ExoPlayer> playerProvider;
        private Provider<PlayerAnalyticsTracker> playerAnalyticsTrackerProvider;
        private Provider<PlaybackProgressTracker> playbackProgressTrackerProvider;
        private Provider<PlaybackReporter> playbackReporterProvider;
        private Provider<PlayerController> playerControllerProvider;
        private Provider<PlaybackCoordinator> playbackCoordinatorProvider;
        private final ServiceComponentImpl serviceComponentImpl = this;
        private final AppComponentImpl appComponentImpl;
        private final PlayerServiceModule playerServiceModule;

        private ServiceComponentImpl(AppComponentImpl appComponentImpl, PlayerServiceModule playerServiceModuleParam,
                Service service) {
            this.appComponentImpl = appComponentImpl;
            playerServiceModule = playerServiceModuleParam;
            initialize(playerServiceModuleParam, service);
        }

        private GetWatchProgressUseCase getWatchProgressUseCase() {
            return new GetWatchProgressUseCase(watchHistoryRepository(), appComponentImpl.clientConfigProvider.get());
        }

        /**
         * Combines the app-scoped media data sources and entitlement manager. Only the player (id
         * 1) uses it.
         */
        private androidx.media3.exoplayer.source.MediaSource.Factory mediaSourceFactory() {
            return MediaSourceFactories.provideMediaSourceFactory(playerServiceModule,
                    appComponentImpl.mediaDataSourcesProvider.get(), appComponentImpl.entitlementManagerProvider.get());
        }

        /**
         * A new selector per call. PlayerAnalyticsTracker ends up with two: one passed directly
         * and one inside its StreamConfigurator.
         */
        private StreamSelector streamSelector() {
            return new StreamSelector(appComponentImpl.clientConfigProvider.get());
        }

        private StreamConfigurator streamConfigurator() {
            return new StreamConfigurator(streamSelector(), appComponentImpl.clientConfigProvider.get());
        }

        private PlaybackSettings playbackSettings() {
            return new PlaybackSettings(
                    ApplicationContextModule_ProvideContextFactory.provideContext(
                            appComponentImpl.applicationContextModule),
                    appComponentImpl.userPreferences(), appComponentImpl.clientConfigProvider.get());
        }

        /**
         * The player (id 1) is DoubleCheck-scoped. The analytics tracker (0), progress tracker
         * (2), reporter (3) and controller (4) all read playerProvider, so within one service
         * component they drive the same player instance.
         */
        private void initialize(PlayerServiceModule playerServiceModuleParam, Service service) {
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

        /**
         * Everything injected here is app-scoped; the download service gets nothing
         * service-scoped.
         */
        private SyvolixDownloadService injectDownloadService(SyvolixDownloadService service) {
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
         * 5) pulls the controller (id 4), which pulls the player (id 1). The sleep timer and
         * events broker injected here are new objects, so the coordinator holds different
         * SleepTimer and PlayerEventsBroker instances from the service.
         */
        private SyvolixPlayerService injectPlayerService(SyvolixPlayerService service) {
            SyvolixPlayerServiceMembersInjector.injectPlayerAnalyticsTracker(service,
                    playerAnalyticsTrackerProvider.get());
            SyvolixPlayerServiceMembersInjector.injectPlaybackProgressTracker(service,
                    playbackProgressTrackerProvider.get());
            SyvolixPlayerServiceMembersInjector.injectPlaybackReporter(service, playbackReporterProvider.get());
            SyvolixPlayerServiceMembersInjector.injectPlayerController(service, playerControllerProvider.get());
            SyvolixPlayerServiceMembersInjector.injectPlaybackCoordinator(service, playbackCoordinatorProvider.get());
            SyvolixPlayerServiceMembersInjector.injectSleepTimer(service, createSleepTimer());
            SyvolixPlayerServiceMembersInjector.injectClientConfig(service, appComponentImpl.clientConfigProvider.get());
            SyvolixPlayerServiceMembersInjector.injectPlaybackPreferences(service,
                    appComponentImpl.playbackPreferences());
            SyvolixPlayerServiceMembersInjector.injectIoDispatcher(service,
                    IoDispatcherFactory.provideIoDispatcher(appComponentImpl.dispatchersModule));
            SyvolixPlayerServiceMembersInjector.injectMainDispatcher(service,
                    MainDispatcherFactory.provideMainDispatcher(appComponentImpl.dispatchersModule));
            SyvolixPlayerServiceMembersInjector.injectPlaybackScopeHolder(service,
                    appComponentImpl.playbackScopeHolderProvider.get());
            SyvolixPlayerServiceMembersInjector.injectPlayerEventsBroker(service,
                    appComponentImpl.createPlayerEventsBroker());
            return service;
        }

        private ContinueWatchingStore continueWatchingStore() {
            return new ContinueWatchingStore(appComponentImpl.settingsDataStoreProvider.get());
        }

        /**
         * A new timer per call. The service and PlaybackCoordinator each build one.
         */
        private SleepTimer createSleepTimer() {
            return new SleepTimer(nextEpisodeResolver(), streamHistoryMapper(), getWatchProgressUseCase(),
                    ApplicationContextModule_ProvideContextFactory.provideContext(
                            appComponentImpl.applicationContextModule),
                    IoDispatcherFactory.provideIoDispatcher(appComponentImpl.dispatchersModule));
        }

        /**
         * NextEpisodeResolver and SleepTimer each call streamHistoryMapper(), so they hold
         * separate mapper and WatchHistoryRepository objects.
         */
        private NextEpisodeResolver nextEpisodeResolver() {
            return new NextEpisodeResolver(appComponentImpl.componentRepository(), streamHistoryMapper(),
                    appComponentImpl.clientConfigProvider.get());
        }

        private StreamHistoryMapper streamHistoryMapper() {
            return new StreamHistoryMapper(watchHistoryRepository(),
                    ApplicationContextModule_ProvideContextFactory.provideContext(
                            appComponentImpl.applicationContextModule));
        }

        private PlaybackItemLoader playbackItemLoader() {
            return new PlaybackItemLoader(appComponentImpl.playbackPreferences(), appComponentImpl.bookmarkRepository(),
                    appComponentImpl.downloadTrackerProvider.get(), appComponentImpl.opalRepository(),
                    continueWatchingStore());
        }

        private PlayMediaUseCase playMediaUseCase() {
            return new PlayMediaUseCase(appComponentImpl.playerUserContextProvider.get(), new StreamInfoMapper(),
                    appComponentImpl.downloadTrackerProvider.get(), appComponentImpl.userConsentProvider.get(),
                    appComponentImpl.appForegroundStateProvider.get(), appComponentImpl.clientConfigProvider.get());
        }

        /**
         * Same arguments as AppComponentImpl.watchHistoryRepository(); keep the two in step.
         */
        private WatchHistoryRepository watchHistoryRepository() {
            return new WatchHistoryRepository(appComponentImpl.pridarelAppsDatabaseProvider.get(),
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
                int providerId = id;
                // The nested checks act as a switch on ids 0 to 5. Id 5 is PlaybackCoordinator, 4
                // PlayerController, 3 PlaybackReporter, 2 PlaybackProgressTracker, 1 the player
                // and 0 PlayerAnalyticsTracker; any other id throws AssertionError.
                if (providerId != 0) {
                    if (providerId != 1) {
                        if (providerId != 2) {
                            if (providerId != 3) {
                                if (providerId != 4) {
                                    if (providerId != 5) {
                                        throw new AssertionError(id);
                                    }
                                    return (T) new PlaybackCoordinator(appComponentImpl.playerItemResolver(),
                                            serviceComponentImpl.playerControllerProvider.get(),
                                            appComponentImpl.playbackPreferences(),
                                            appComponentImpl.playbackRightsManagerProvider.get(),
                                            appComponentImpl.clientConfigProvider.get(),
                                            serviceComponentImpl.createSleepTimer(),
                                            IoDispatcherFactory.provideIoDispatcher(appComponentImpl.dispatchersModule),
                                            MainDispatcherFactory.provideMainDispatcher(
                                                    appComponentImpl.dispatchersModule),
                                            serviceComponentImpl.playMediaUseCase(),
                                            appComponentImpl.appForegroundStateProvider.get(),
                                            serviceComponentImpl.playbackSettings(),
                                            serviceComponentImpl.playbackItemLoader(),
                                            ApplicationContextModule_ProvideContextFactory.provideContext(
                                                    appComponentImpl.applicationContextModule));
                                }
                                return (T) new PlayerController(serviceComponentImpl.playerProvider.get(),
                                        appComponentImpl.entitlementManagerProvider.get(),
                                        appComponentImpl.clientConfigProvider.get(),
                                        appComponentImpl.playbackStateHolderProvider.get());
                            }
                            return (T) PlaybackReporterFactory.providePlaybackReporter(
                                    serviceComponentImpl.playerServiceModule,
                                    appComponentImpl.clientConfigProvider.get(),
                                    appComponentImpl.analyticsEventSender(),
                                    appComponentImpl.appForegroundStateProvider.get(),
                                    ApplicationContextModule_ProvideContextFactory.provideContext(
                                            appComponentImpl.applicationContextModule),
                                    serviceComponentImpl.playerProvider.get(),
                                    IoDispatcherFactory.provideIoDispatcher(appComponentImpl.dispatchersModule));
                        }
                        return (T) new PlaybackProgressTracker(serviceComponentImpl.playerProvider.get(),
                                serviceComponentImpl.getWatchProgressUseCase(),
                                MainDispatcherFactory.provideMainDispatcher(appComponentImpl.dispatchersModule),
                                IoDispatcherFactory.provideIoDispatcher(appComponentImpl.dispatchersModule),
                                appComponentImpl.emptyModule.provideClock());
                    }
                    return (T) PlayerFactory.providePlayer(serviceComponentImpl.playerServiceModule,
                            ApplicationContextModule_ProvideContextFactory.provideContext(
                                    appComponentImpl.applicationContextModule),
                            serviceComponentImpl.mediaSourceFactory());
                }
                return (T) new PlayerAnalyticsTracker(appComponentImpl.clientConfigProvider.get(),
                        serviceComponentImpl.streamConfigurator(), serviceComponentImpl.playerProvider.get(),
                        MainDispatcherFactory.provideMainDispatcher(appComponentImpl.dispatchersModule),
                        appComponentImpl.analyticsDeviceInfo(), appComponentImpl.racAnalyticsLogger(),
                        serviceComponentImpl.streamSelector());
            }
        }
    }

    /**
     * Parent of the activity and view model components. It only holds the retained lifecycle,
     * which DoubleCheck keeps to one instance per component.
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
                // Id 0 is the only valid id here.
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
     * (LoginInteractor, InMemoryFavoritesStore, HistoryListUseCase, FavoritesRepository,
     * AccountCreationInteractor) are shared by everything built from this one component.
     */
    private static final class ViewModelCImpl extends AppViewModelComponent {
        private Provider<CreateAccountViewModel> createAccountViewModelProvider;
        private Provider<SearchViewModel> searchViewModelProvider;
        private Provider<PreferencesViewModel> preferencesViewModelProvider;
        private Provider<MediaCardViewModel> mediaCardViewModelProvider;
        private Provider<PageViewModel> pageViewModelProvider;
        private Provider<LoginInteractor> loginInteractorProvider;
        private Provider<PurchaseViewModel> purchaseViewModelProvider;
        private Provider<InMemoryFavoritesStore> inMemoryFavoritesStoreProvider;
        private Provider<HistoryListUseCase> historyListUseCaseProvider;
        private Provider<HomeViewModel> homeViewModelProvider;
        private Provider<ProfileViewModel> profileViewModelProvider;
        private Provider<FavoritesRepository> favoritesRepositoryProvider;
        private Provider<FavoritesViewModel> favoritesViewModelProvider;
        private Provider<SettingsViewModel> settingsViewModelProvider;
        private Provider<QualityViewModel> qualityViewModelProvider;
        private Provider<DetailsViewModel> detailsViewModelProvider;
        private Provider<PlaybackSettingsViewModel> playbackSettingsViewModelProvider;
        private Provider<BrowseViewModel> browseViewModelProvider;
        private Provider<MainViewModel> mainViewModelProvider;
        private Provider<PlayerViewModel> playerViewModelProvider;
        private Provider<CastViewModel> castViewModelProvider;
        private Provider<EpisodeViewModel> episodeViewModelProvider;
        private Provider<CollectionViewModel> collectionViewModelProvider;
        private Provider<KidsViewModel> kidsViewModelProvider;
        private Provider<ProgramViewModel> programViewModelProvider;
        private Provider<LiveViewModel> liveViewModelProvider;
        private Provider<AccountCreationInteractor> accountCreationInteractorProvider;
        private final ViewModelCImpl viewModelCImpl = this;
        private final AppComponentImpl appComponentImpl;
        private final ActivityRetainedCImpl activityRetainedCImpl;
        /**
         * Passed only to EpisodeViewModel and SearchViewModel.
         */
        private final SavedStateHandle savedStateHandle;

        private ViewModelCImpl(AppComponentImpl appComponentImpl, ActivityRetainedCImpl activityRetainedCImpl,
                SavedStateHandle savedStateHandleParam, ViewModelLifecycle viewModelLifecycleParam) {
            this.appComponentImpl = appComponentImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
            savedStateHandle = savedStateHandleParam;
            initialize(savedStateHandleParam, viewModelLifecycleParam);
        }

        private StreamSelector streamSelector() {
            return new StreamSelector(appComponentImpl.clientConfigProvider.get());
        }

        private ProfileValidator profileValidator() {
            return new ProfileValidator(appComponentImpl.clientConfigProvider.get());
        }

        private ProfileStore profileStore() {
            return new ProfileStore(appComponentImpl.preferencesStorage(),
                    appComponentImpl.structureRepositoryProvider.get(),
                    ApplicationContextModule_ProvideContextFactory.provideContext(
                            appComponentImpl.applicationContextModule),
                    appComponentImpl.clientConfigProvider.get());
        }

        private QualityPreferenceStore qualityPreferenceStore() {
            // Backed by the same user-preferences DataStore (id 37) as UserPreferences and
            // StructureRepository.
            return new QualityPreferenceStore(appComponentImpl.userPreferencesDataStoreProvider.get());
        }

        private QualityOptionsProvider qualityOptionsProvider() {
            return new QualityOptionsProvider(qualityPreferenceStore(),
                    ApplicationContextModule_ProvideContextFactory.provideContext(
                            appComponentImpl.applicationContextModule));
        }

        private BookmarkListRepository bookmarkListRepository() {
            return new BookmarkListRepository(appComponentImpl.bookmarkRepository(),
                    appComponentImpl.clientConfigProvider.get(), appComponentImpl.pageCacheDao());
        }

        private StreamConfigurator streamConfigurator() {
            return new StreamConfigurator(streamSelector(), appComponentImpl.clientConfigProvider.get());
        }

        private PlaybackSettings playbackSettings() {
            return new PlaybackSettings(
                    ApplicationContextModule_ProvideContextFactory.provideContext(
                            appComponentImpl.applicationContextModule),
                    appComponentImpl.userPreferences(), appComponentImpl.clientConfigProvider.get());
        }

        private void initialize(SavedStateHandle savedStateHandleParam, ViewModelLifecycle viewModelLifecycleParam) {
            loginInteractorProvider = DoubleCheck.provider(
                    new SwitchingProvider<>(appComponentImpl, activityRetainedCImpl, viewModelCImpl, 1));
            // Not wrapped in DoubleCheck, so every get() builds a new PurchaseViewModel.
            purchaseViewModelProvider = new SwitchingProvider<>(appComponentImpl, activityRetainedCImpl,
                    viewModelCImpl, 0);
            // The same store object goes to FavoritesRepository (id 7) and to every
            // LoadPageUseCase built from this component.
            inMemoryFavoritesStoreProvider = DoubleCheck.provider(
                    new SwitchingProvider<>(appComponentImpl, activityRetainedCImpl, viewModelCImpl, 3));
            historyListUseCaseProvider = DoubleCheck.provider(
                    new SwitchingProvider<>(appComponentImpl, activityRetainedCImpl, viewModelCImpl, 4));
            homeViewModelProvider = new SwitchingProvider<>(appComponentImpl, activityRetainedCImpl, viewModelCImpl, 2);
            profileViewModelProvider = new SwitchingProvider<>(appComponentImpl, activityRetainedCImpl,
                    viewModelCImpl, 5);
            favoritesRepositoryProvider = DoubleCheck.provider(
                    new SwitchingProvider<>(appComponentImpl, activityRetainedCImpl, viewModelCImpl, 7));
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
            pageViewModelProvider = new SwitchingProvider<>(appComponentImpl, activityRetainedCImpl, viewModelCImpl, 26);
        }

        /**
         * A new store per call. KidsViewModel therefore receives two distinct objects, both backed
         * by the singleton settings DataStore (id 29).
         */
        private ContinueWatchingStore continueWatchingStore() {
            return new ContinueWatchingStore(appComponentImpl.settingsDataStoreProvider.get());
        }

        private ContinueWatchingUseCase continueWatchingUseCase() {
            return new ContinueWatchingUseCase(appComponentImpl.componentRepository(), watchHistoryRepository(),
                    appComponentImpl.bookmarkRepository(), appComponentImpl.downloadTrackerProvider.get(),
                    appComponentImpl.playbackStateHolderProvider.get());
        }

        private PlaybackItemLoader playbackItemLoader() {
            return new PlaybackItemLoader(appComponentImpl.playbackPreferences(), appComponentImpl.bookmarkRepository(),
                    appComponentImpl.downloadTrackerProvider.get(), appComponentImpl.opalRepository(),
                    continueWatchingStore());
        }

        private PlayMediaUseCase playMediaUseCase() {
            return new PlayMediaUseCase(appComponentImpl.playerUserContextProvider.get(), new StreamInfoMapper(),
                    appComponentImpl.downloadTrackerProvider.get(), appComponentImpl.userConsentProvider.get(),
                    appComponentImpl.appForegroundStateProvider.get(), appComponentImpl.clientConfigProvider.get());
        }

        private PagedContentRepository pagedContentRepository() {
            return new PagedContentRepository(appComponentImpl.userConsentProvider.get(),
                    appComponentImpl.pagingDatabaseProvider.get(),
                    IoDispatcherFactory.provideIoDispatcher(appComponentImpl.dispatchersModule));
        }

        /**
         * A new use case per call, but every one built from this component shares its
         * InMemoryFavoritesStore.
         */
        private LoadPageUseCase loadPageUseCase() {
            return new LoadPageUseCase(appComponentImpl.opalRepository(), appComponentImpl.playlistRepository(),
                    appComponentImpl.componentRepository(), appComponentImpl.imageLoaderConfigProvider.get(),
                    appComponentImpl.bookmarkRepository(), inMemoryFavoritesStoreProvider.get(),
                    ApplicationContextModule_ProvideContextFactory.provideContext(
                            appComponentImpl.applicationContextModule));
        }

        /**
         * Third copy of the WatchHistoryRepository construction; keep it in step with the others.
         */
        private WatchHistoryRepository watchHistoryRepository() {
            return new WatchHistoryRepository(appComponentImpl.pridarelAppsDatabaseProvider.get(),
                    appComponentImpl.historyApiProvider.get(),
                    appComponentImpl.authenticationHelperHolderProvider.get(),
                    appComponentImpl.clientConfigProvider.get(), appComponentImpl.playbackPreferences());
        }

        private GetWatchProgressUseCase getWatchProgressUseCase() {
            return new GetWatchProgressUseCase(watchHistoryRepository(), appComponentImpl.clientConfigProvider.get());
        }

        private OpalContentMapper opalContentMapper() {
            return new OpalContentMapper(appComponentImpl.opalRepository());
        }

        private NavigationRepository navigationRepository() {
            return new NavigationRepository(appComponentImpl.structureRepositoryProvider.get(),
                    appComponentImpl.clientConfigProvider.get(),
                    IoDispatcherFactory.provideIoDispatcher(appComponentImpl.dispatchersModule));
        }

        private NavigationMapper navigationMapper() {
            return new NavigationMapper(appComponentImpl.structureRepositoryProvider.get());
        }

        /**
         * Both maps key view models by class-name string. LazyClassKeyMap turns a Class lookup
         * into a lookup of its getName(), so every string must equal the runtime name of the view
         * model it stands for. The set of keys must match ActivityCImpl.getViewModelKeys() entry
         * for entry; a class listed there but missing here has no provider when requested. The
         * expected size of 22 equals the number of entries and only sizes the builder.
         */
        @Override
        public Map<Class<?>, javax.inject.Provider<ViewModel>> getHiltViewModelMap() {
            return LazyClassKeyMap.of(ImmutableMap.<String, javax.inject.Provider<ViewModel>>builderWithExpectedSize(22)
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
                    .put(ViewModelClassNames.pageViewModel, (Provider) pageViewModelProvider)
                    .buildOrThrow());
        }

        @Override
        public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
            // No view model here uses assisted injection, so the assisted map is empty.
            return ImmutableMap.of();
        }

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
                        return (T) new PurchaseViewModel(appComponentImpl.clientConfigProvider.get(),
                                appComponentImpl.dealerRepositoryProvider.get(),
                                viewModelCImpl.loginInteractorProvider.get(),
                                IoDispatcherFactory.provideIoDispatcher(appComponentImpl.dispatchersModule));
                    case 1:
                        return (T) new LoginInteractor(appComponentImpl.ovpAuthRepository(),
                                appComponentImpl.clientConfigProvider.get());
                    case 2:
                        return (T) new HomeViewModel(viewModelCImpl.loadPageUseCase(),
                                viewModelCImpl.historyListUseCaseProvider.get(),
                                IoDispatcherFactory.provideIoDispatcher(appComponentImpl.dispatchersModule),
                                appComponentImpl.emptyModule.provideClock());
                    case 3:
                        return (T) new InMemoryFavoritesStore();
                    case 4:
                        return (T) new HistoryListUseCase(viewModelCImpl.watchHistoryRepository(),
                                appComponentImpl.bookmarkRepository(), appComponentImpl.downloadTrackerProvider.get(),
                                appComponentImpl.playbackStateHolderProvider.get(),
                                viewModelCImpl.qualityPreferenceStore());
                    case 5:
                        return (T) new ProfileViewModel(viewModelCImpl.profileValidator(),
                                viewModelCImpl.profileStore(), appComponentImpl.clientConfigProvider.get(),
                                IoDispatcherFactory.provideIoDispatcher(appComponentImpl.dispatchersModule));
                    case 6:
                        return (T) new FavoritesViewModel(viewModelCImpl.favoritesRepositoryProvider.get(),
                                ListingConfigFactory.provideListingConfig(),
                                IoDispatcherFactory.provideIoDispatcher(appComponentImpl.dispatchersModule));
                    case 7:
                        return (T) new FavoritesRepository(appComponentImpl.componentRepository(),
                                viewModelCImpl.inMemoryFavoritesStoreProvider.get(),
                                appComponentImpl.clientConfigProvider.get());
                    case 8:
                        return (T) new SettingsViewModel(appComponentImpl.userPreferences(),
                                appComponentImpl.clientConfigProvider.get());
                    case 9:
                        return (T) new QualityViewModel(viewModelCImpl.qualityOptionsProvider(),
                                viewModelCImpl.qualityPreferenceStore());
                    case 10:
                        return (T) new DetailsViewModel(
                                IoDispatcherFactory.provideIoDispatcher(appComponentImpl.dispatchersModule),
                                viewModelCImpl.playMediaUseCase(), viewModelCImpl.bookmarkListRepository(),
                                viewModelCImpl.getWatchProgressUseCase(),
                                appComponentImpl.appForegroundStateProvider.get(),
                                appComponentImpl.playbackStateHolderProvider.get(),
                                viewModelCImpl.qualityPreferenceStore());
                    case 11:
                        return (T) new PlaybackSettingsViewModel(viewModelCImpl.playbackSettings(),
                                appComponentImpl.userPreferences());
                    case 12:
                        return (T) new BrowseViewModel(viewModelCImpl.loadPageUseCase(),
                                viewModelCImpl.historyListUseCaseProvider.get(),
                                IoDispatcherFactory.provideIoDispatcher(appComponentImpl.dispatchersModule),
                                appComponentImpl.emptyModule.provideClock());
                    case 13:
                        return (T) new MainViewModel(new MainStateMapper(),
                                appComponentImpl.clientConfigProvider.get());
                    case 14:
                        // Takes the IO, default and main dispatchers, in that order after the
                        // mapper.
                        return (T) new PlayerViewModel(viewModelCImpl.continueWatchingUseCase(), new PlayerUiMapper(),
                                IoDispatcherFactory.provideIoDispatcher(appComponentImpl.dispatchersModule),
                                DefaultDispatcherFactory.provideDefaultDispatcher(appComponentImpl.dispatchersModule),
                                MainDispatcherFactory.provideMainDispatcher(appComponentImpl.dispatchersModule),
                                appComponentImpl.playbackPreferences(),
                                ApplicationContextModule_ProvideContextFactory.provideContext(
                                        appComponentImpl.applicationContextModule));
                    case 15:
                        return (T) new CastViewModel(viewModelCImpl.playbackItemLoader(),
                                IoDispatcherFactory.provideIoDispatcher(appComponentImpl.dispatchersModule),
                                MainDispatcherFactory.provideMainDispatcher(appComponentImpl.dispatchersModule),
                                ApplicationContextModule_ProvideContextFactory.provideContext(
                                        appComponentImpl.applicationContextModule),
                                viewModelCImpl.qualityPreferenceStore(), viewModelCImpl.streamConfigurator());
                    case 16:
                        return (T) new EpisodeViewModel(
                                IoDispatcherFactory.provideIoDispatcher(appComponentImpl.dispatchersModule),
                                viewModelCImpl.bookmarkListRepository(), viewModelCImpl.getWatchProgressUseCase(),
                                viewModelCImpl.streamConfigurator(), viewModelCImpl.savedStateHandle,
                                viewModelCImpl.playMediaUseCase(), viewModelCImpl.continueWatchingUseCase());
                    case 17:
                        return (T) new CollectionViewModel(viewModelCImpl.loadPageUseCase(),
                                viewModelCImpl.historyListUseCaseProvider.get(),
                                IoDispatcherFactory.provideIoDispatcher(appComponentImpl.dispatchersModule),
                                appComponentImpl.emptyModule.provideClock());
                    case 18:
                        // Two separate ContinueWatchingStore objects are passed, both over the
                        // same settings DataStore. The argument order must follow the constructor.
                        return (T) new KidsViewModel(viewModelCImpl.loadPageUseCase(),
                                viewModelCImpl.historyListUseCaseProvider.get(), viewModelCImpl.continueWatchingStore(),
                                viewModelCImpl.continueWatchingStore(),
                                IoDispatcherFactory.provideIoDispatcher(appComponentImpl.dispatchersModule),
                                appComponentImpl.emptyModule.provideClock());
                    case 19:
                        return (T) new ProgramViewModel(viewModelCImpl.loadPageUseCase(),
                                viewModelCImpl.historyListUseCaseProvider.get(), viewModelCImpl.continueWatchingStore(),
                                IoDispatcherFactory.provideIoDispatcher(appComponentImpl.dispatchersModule),
                                appComponentImpl.emptyModule.provideClock(), viewModelCImpl.bookmarkListRepository(),
                                viewModelCImpl.opalContentMapper());
                    case 20:
                        return (T) new LiveViewModel(viewModelCImpl.loadPageUseCase(),
                                viewModelCImpl.historyListUseCaseProvider.get(),
                                IoDispatcherFactory.provideIoDispatcher(appComponentImpl.dispatchersModule),
                                appComponentImpl.emptyModule.provideClock());
                    case 21:
                        // Uses AccountCreationInteractor (id 22), which is scoped to this
                        // component.
                        return (T) new CreateAccountViewModel(viewModelCImpl.accountCreationInteractorProvider.get(),
                                appComponentImpl.clientConfigProvider.get(),
                                IoDispatcherFactory.provideIoDispatcher(appComponentImpl.dispatchersModule));
                    case 22:
                        return (T) new AccountCreationInteractor(appComponentImpl.ovpAuthRepository(),
                                appComponentImpl.clientConfigProvider.get());
                    case 23:
                        return (T) new SearchViewModel(viewModelCImpl.loadPageUseCase(),
                                viewModelCImpl.historyListUseCaseProvider.get(), viewModelCImpl.savedStateHandle,
                                IoDispatcherFactory.provideIoDispatcher(appComponentImpl.dispatchersModule),
                                appComponentImpl.downloadTrackerProvider.get());
                    case 24:
                        return (T) new PreferencesViewModel(appComponentImpl.userPreferences());
                    case 25:
                        return (T) new MediaCardViewModel(viewModelCImpl.bookmarkListRepository(),
                                IoDispatcherFactory.provideIoDispatcher(appComponentImpl.dispatchersModule),
                                viewModelCImpl.getWatchProgressUseCase(), viewModelCImpl.streamConfigurator(),
                                viewModelCImpl.playMediaUseCase());
                    case 26:
                        return (T) new PageViewModel(viewModelCImpl.pagedContentRepository(),
                                IoDispatcherFactory.provideIoDispatcher(appComponentImpl.dispatchersModule),
                                viewModelCImpl.getWatchProgressUseCase(), viewModelCImpl.bookmarkListRepository(),
                                viewModelCImpl.navigationMapper(), viewModelCImpl.playMediaUseCase(),
                                appComponentImpl.playbackPreferences(), viewModelCImpl.navigationRepository());
                    default:
                        throw new AssertionError(id);
                }
            }
        }

        // Class names used as lazy map keys.
        private static final class ViewModelClassNames {
            /**
             * These values must stay identical to ActivityCImpl.ViewModelClassNames, name for
             * name. The two lists are kept apart, so a change made in only one breaks the lookup
             * between the key set and the provider map.
             */
            static String purchaseViewModel = "nd.p";
            static String mainViewModel = "fi.pridarel.syvolix.ui.i";
            static String favoritesViewModel = "Hb.c";
            static String createAccountViewModel = "fi.pridarel.authentication.views.sacu.f";
            static String settingsViewModel = "qb.c";
            static String profileViewModel = "Hb.a";
            static String qualityViewModel = "yd.h";
            static String playbackSettingsViewModel = "ub.e";
            static String kidsViewModel = "ud.f";
            static String programViewModel = "sd.i";
            static String browseViewModel = "kd.d";
            static String episodeViewModel = "id.i";
            static String collectionViewModel = "jd.b";
            static String mediaCardViewModel = "fi.pridarel.syvolix.ui.u";
            static String homeViewModel = "dd.a";
            static String detailsViewModel = "hd.e";
            static String preferencesViewModel = "xd.i";
            static String liveViewModel = "vd.a";
            static String searchViewModel = "wd.f";
            static String pageViewModel = "fi.pridarel.syvolix.ui.y";
            static String castViewModel = "rd.j";
            static String playerViewModel = "Zc.c";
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
         * The rights manager is the app-wide singleton that PlaybackCoordinator also uses.
         */
        private SyvolixActivity injectSyvolixActivity2(SyvolixActivity activity) {
            SyvolixActivityMembersInjector.injectClientConfig(activity, appComponentImpl.clientConfigProvider.get());
            SyvolixActivityMembersInjector.injectPlaybackRightsManager(activity,
                    appComponentImpl.playbackRightsManagerProvider.get());
            return activity;
        }

        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            // Each call creates a new ViewModelCBuilder. The key map tells Hilt's factory which
            // view model classes it handles. The builder gives every created view model its own
            // ViewModelCImpl, so scoped collaborators there live per view model.
            return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(),
                    new ViewModelCBuilder(appComponentImpl, activityRetainedCImpl));
        }

        /**
         * CopActivity gets no members from this component.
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
            return new FragmentCBuilder(appComponentImpl, activityRetainedCImpl, activityCImpl);
        }

        /**
         * Returns a new map on each call. Each value comes from that view model's key provider.
         */
        public Map<Class<?>, Boolean> getViewModelKeys() {
            return LazyClassKeyMap.of(ImmutableMap.<String, Boolean>builderWithExpectedSize(22)
                    .put(ViewModelClassNames.purchaseViewModel, PurchaseViewModelKeyProvider.provide())
                    .put(ViewModelClassNames.homeViewModel, HomeViewModelKeyProvider.provide())
                    .put(ViewModelClassNames.profileViewModel, ProfileViewModelKeyProvider.provide())
                    .put(ViewModelClassNames.favoritesViewModel, FavoritesViewModelKeyProvider.provide())
                    .put(ViewModelClassNames.settingsViewModel, SettingsViewModelKeyProvider.provide())
                    .put(ViewModelClassNames.qualityViewModel, QualityViewModelKeyProvider.provide())
                    .put(ViewModelClassNames.detailsViewModel, DetailsViewModelKeyProvider.provide())
                    .put(ViewModelClassNames.playbackSettingsViewModel, PlaybackSettingsViewModelKeyProvider.provide())
                    .put(ViewModelClassNames.browseViewModel, BrowseViewModelKeyProvider.provide())
                    .put(ViewModelClassNames.mainViewModel, MainViewModelKeyProvider.provide())
                    .put(ViewModelClassNames.playerViewModel, PlayerViewModelKeyProvider.provide())
                    .put(ViewModelClassNames.castViewModel, CastViewModelKeyProvider.provide())
                    .put(ViewModelClassNames.episodeViewModel, EpisodeViewModelKeyProvider.provide())
                    .put(ViewModelClassNames.collectionViewModel, CollectionViewModelKeyProvider.provide())
                    .put(ViewModelClassNames.kidsViewModel, KidsViewModelKeyProvider.provide())
                    .put(ViewModelClassNames.programViewModel, ProgramViewModelKeyProvider.provide())
                    .put(ViewModelClassNames.liveViewModel, LiveViewModelKeyProvider.provide())
                    .put(ViewModelClassNames.createAccountViewModel, CreateAccountViewModelKeyProvider.provide())
                    .put(ViewModelClassNames.searchViewModel, SearchViewModelKeyProvider.provide())
                    .put(ViewModelClassNames.preferencesViewModel, PreferencesViewModelKeyProvider.provide())
                    .put(ViewModelClassNames.mediaCardViewModel, MediaCardViewModelKeyProvider.provide())
                    .put(ViewModelClassNames.pageViewModel, PageViewModelKeyProvider.provide())
                    .buildOrThrow());
        }

        // Class names used as lazy map keys.
        private static final class ViewModelClassNames {
            /**
             * Mirror of ViewModelCImpl.ViewModelClassNames; change both together. Each value is
             * compared with Class.getName() of the requested view model.
             */
            static String mainViewModel = "fi.pridarel.syvolix.ui.i";
            static String purchaseViewModel = "nd.p";
            static String browseViewModel = "kd.d";
            static String detailsViewModel = "hd.e";
            static String mediaCardViewModel = "fi.pridarel.syvolix.ui.u";
            static String createAccountViewModel = "fi.pridarel.authentication.views.sacu.f";
            static String programViewModel = "sd.i";
            static String searchViewModel = "wd.f";
            static String pageViewModel = "fi.pridarel.syvolix.ui.y";
            static String settingsViewModel = "qb.c";
            static String liveViewModel = "vd.a";
            static String favoritesViewModel = "Hb.c";
            static String castViewModel = "rd.j";
            static String episodeViewModel = "id.i";
            static String playbackSettingsViewModel = "ub.e";
            static String profileViewModel = "Hb.a";
            static String homeViewModel = "dd.a";
            static String preferencesViewModel = "xd.i";
            static String kidsViewModel = "ud.f";
            static String collectionViewModel = "jd.b";
            static String qualityViewModel = "yd.h";
            static String playerViewModel = "Zc.c";
        }
    }

    /**
     * Most fragments get the same base members: ClientConfig, the auth helper holder and a new
     * MediaViewModel. QualityFragment and EpisodeFragment use their own injectors and skip the
     * base set.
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
            BaseFragmentMembersInjector.injectClientConfig(fragment, appComponentImpl.clientConfigProvider.get());
            BaseFragmentMembersInjector.injectAuthenticationHelperHolder(fragment,
                    appComponentImpl.authenticationHelperHolderProvider.get());
            BaseFragmentMembersInjector.injectMediaViewModel(fragment, appComponentImpl.mediaViewModel());
            return fragment;
        }

        private PreferencesFragment injectPreferencesFragment2(PreferencesFragment fragment) {
            BaseFragmentMembersInjector.injectClientConfig(fragment, appComponentImpl.clientConfigProvider.get());
            BaseFragmentMembersInjector.injectAuthenticationHelperHolder(fragment,
                    appComponentImpl.authenticationHelperHolderProvider.get());
            BaseFragmentMembersInjector.injectMediaViewModel(fragment, appComponentImpl.mediaViewModel());
            return fragment;
        }

        /**
         * Also receives a new SettingsStore on each injection.
         */
        private AccountFragment injectAccountFragment2(AccountFragment fragment) {
            BaseFragmentMembersInjector.injectClientConfig(fragment, appComponentImpl.clientConfigProvider.get());
            BaseFragmentMembersInjector.injectAuthenticationHelperHolder(fragment,
                    appComponentImpl.authenticationHelperHolderProvider.get());
            BaseFragmentMembersInjector.injectMediaViewModel(fragment, appComponentImpl.mediaViewModel());
            AccountFragmentMembersInjector.injectSettingsStore(fragment, settingsStore());
            return fragment;
        }

        private ContentFragment injectContentFragment2(ContentFragment fragment) {
            BaseFragmentMembersInjector.injectClientConfig(fragment, appComponentImpl.clientConfigProvider.get());
            BaseFragmentMembersInjector.injectAuthenticationHelperHolder(fragment,
                    appComponentImpl.authenticationHelperHolderProvider.get());
            BaseFragmentMembersInjector.injectMediaViewModel(fragment, appComponentImpl.mediaViewModel());
            return fragment;
        }

        /**
         * Combines SharedPreferences from authModule with the settings DataStore (id 29), which is
         * also used by ContinueWatchingStore.
         */
        private SettingsStore settingsStore() {
            return new SettingsStore(appComponentImpl.sharedPreferences(),
                    appComponentImpl.settingsDataStoreProvider.get());
        }

        private PurchaseFragment injectPurchaseFragment2(PurchaseFragment fragment) {
            BaseFragmentMembersInjector.injectClientConfig(fragment, appComponentImpl.clientConfigProvider.get());
            BaseFragmentMembersInjector.injectAuthenticationHelperHolder(fragment,
                    appComponentImpl.authenticationHelperHolderProvider.get());
            BaseFragmentMembersInjector.injectMediaViewModel(fragment, appComponentImpl.mediaViewModel());
            return fragment;
        }

        private ProgramFragment injectProgramFragment2(ProgramFragment fragment) {
            BaseFragmentMembersInjector.injectClientConfig(fragment, appComponentImpl.clientConfigProvider.get());
            BaseFragmentMembersInjector.injectAuthenticationHelperHolder(fragment,
                    appComponentImpl.authenticationHelperHolderProvider.get());
            BaseFragmentMembersInjector.injectMediaViewModel(fragment, appComponentImpl.mediaViewModel());
            return fragment;
        }

        /**
         * Gets the image loader config, ClientConfig and user agent, but none of the base fragment
         * members.
         */
        private QualityFragment injectQualityFragment2(QualityFragment fragment) {
            QualityFragmentMembersInjector.injectImageLoaderConfig(fragment,
                    appComponentImpl.imageLoaderConfigProvider.get());
            QualityFragmentMembersInjector.injectClientConfig(fragment, appComponentImpl.clientConfigProvider.get());
            QualityFragmentMembersInjector.injectUserAgent(fragment, appComponentImpl.userAgent());
            return fragment;
        }

        private DetailsFragment injectDetailsFragment2(DetailsFragment fragment) {
            BaseFragmentMembersInjector.injectClientConfig(fragment, appComponentImpl.clientConfigProvider.get());
            BaseFragmentMembersInjector.injectAuthenticationHelperHolder(fragment,
                    appComponentImpl.authenticationHelperHolderProvider.get());
            BaseFragmentMembersInjector.injectMediaViewModel(fragment, appComponentImpl.mediaViewModel());
            return fragment;
        }

        /**
         * Only the MediaViewModel is injected here.
         */
        private EpisodeFragment injectEpisodeFragment2(EpisodeFragment fragment) {
            EpisodeFragmentMembersInjector.injectMediaViewModel(fragment, appComponentImpl.mediaViewModel());
            return fragment;
        }

        private BrowseFragment injectBrowseFragment2(BrowseFragment fragment) {
            BaseFragmentMembersInjector.injectClientConfig(fragment, appComponentImpl.clientConfigProvider.get());
            BaseFragmentMembersInjector.injectAuthenticationHelperHolder(fragment,
                    appComponentImpl.authenticationHelperHolderProvider.get());
            BaseFragmentMembersInjector.injectMediaViewModel(fragment, appComponentImpl.mediaViewModel());
            return fragment;
        }

        /**
         * Also gets the app-scoped PaywallRepository.
         */
        private NowPlayingCardFragment injectNowPlayingCard(NowPlayingCardFragment fragment) {
            BaseFragmentMembersInjector.injectClientConfig(fragment, appComponentImpl.clientConfigProvider.get());
            BaseFragmentMembersInjector.injectAuthenticationHelperHolder(fragment,
                    appComponentImpl.authenticationHelperHolderProvider.get());
            BaseFragmentMembersInjector.injectMediaViewModel(fragment, appComponentImpl.mediaViewModel());
            NowPlayingCardFragmentMembersInjector.injectPaywallRepository(fragment,
                    appComponentImpl.paywallRepositoryProvider.get());
            return fragment;
        }

        private PageViewFragment injectPageView(PageViewFragment fragment) {
            BaseFragmentMembersInjector.injectClientConfig(fragment, appComponentImpl.clientConfigProvider.get());
            BaseFragmentMembersInjector.injectAuthenticationHelperHolder(fragment,
                    appComponentImpl.authenticationHelperHolderProvider.get());
            BaseFragmentMembersInjector.injectMediaViewModel(fragment, appComponentImpl.mediaViewModel());
            return fragment;
        }

        private KidsFragment injectKidsFragment2(KidsFragment fragment) {
            BaseFragmentMembersInjector.injectClientConfig(fragment, appComponentImpl.clientConfigProvider.get());
            BaseFragmentMembersInjector.injectAuthenticationHelperHolder(fragment,
                    appComponentImpl.authenticationHelperHolderProvider.get());
            BaseFragmentMembersInjector.injectMediaViewModel(fragment, appComponentImpl.mediaViewModel());
            return fragment;
        }

        private ProgramListFragment injectProgramListFragment2(ProgramListFragment fragment) {
            BaseFragmentMembersInjector.injectClientConfig(fragment, appComponentImpl.clientConfigProvider.get());
            BaseFragmentMembersInjector.injectAuthenticationHelperHolder(fragment,
                    appComponentImpl.authenticationHelperHolderProvider.get());
            BaseFragmentMembersInjector.injectMediaViewModel(fragment, appComponentImpl.mediaViewModel());
            return fragment;
        }

        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            // Delegates to the activity, so a fragment and its activity use the same key set and
            // view model wiring. Each call still returns a new factory.
            return activityCImpl.getHiltInternalFactoryFactory();
        }

        @Override
        public void injectPageViewFragment(PageViewFragment fragment) {
            injectPageView(fragment);
        }

        @Override
        public void injectQualityFragment(QualityFragment fragment) {
            injectQualityFragment2(fragment);
        }

        @Override
        public void injectPurchaseFragment(PurchaseFragment fragment) {
            injectPurchaseFragment2(fragment);
        }

        @Override
        public void injectKidsFragment(KidsFragment fragment) {
            injectKidsFragment2(fragment);
        }

        @Override
        public void injectProgramFragment(ProgramFragment fragment) {
            injectProgramFragment2(fragment);
        }

        @Override
        public void injectCastFragment(CastFragment fragment) {}

        @Override
        public void injectSearchFragment(SearchFragment fragment) {
            injectSearchFragment2(fragment);
        }

        @Override
        public void injectProgramListFragment(ProgramListFragment fragment) {
            injectProgramListFragment2(fragment);
        }

        @Override
        public void injectContentFragment(ContentFragment fragment) {
            injectContentFragment2(fragment);
        }

        @Override
        public void injectEpisodeFragment(EpisodeFragment fragment) {
            injectEpisodeFragment2(fragment);
        }

        @Override
        public void injectDetailsFragment(DetailsFragment fragment) {
            injectDetailsFragment2(fragment);
        }

        @Override
        public void injectNowPlayingCardFragment(NowPlayingCardFragment fragment) {
            injectNowPlayingCard(fragment);
        }

        @Override
        public void injectPreferencesFragment(PreferencesFragment fragment) {
            injectPreferencesFragment2(fragment);
        }

        @Override
        public void injectAccountFragment(AccountFragment fragment) {
            injectAccountFragment2(fragment);
        }

        @Override
        public void injectBrowseFragment(BrowseFragment fragment) {
            injectBrowseFragment2(fragment);
        }
    }

    /**
     * Requires a Service before build().
     */
    private static final class ServiceCBuilder implements ServiceComponentBuilder {
        private Service service;
        private final AppComponentImpl appComponentImpl;

        private ServiceCBuilder(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }

        @Override
        public AppServiceComponent build() {
            // Throws IllegalStateException if service(...) was not called.
            Preconditions.checkBuilderRequirement(service, Service.class);
            // Each service component gets its own PlayerServiceModule instance.
            return new ServiceComponentImpl(appComponentImpl, new PlayerServiceModule(), service);
        }

        @Override
        public ServiceCBuilder service(Service service) {
            this.service = Preconditions.checkNotNull(service);
            return this;
        }
    }

    /**
     * SavedStateHandle and ViewModelLifecycle must both be set before build().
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
            // Each missing requirement throws IllegalStateException.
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
     * Requires a Fragment before build().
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
            Preconditions.checkBuilderRequirement(fragment, Fragment.class);
            return new FragmentCImpl(appComponentImpl, activityRetainedCImpl, activityCImpl, fragment);
        }

        @Override
        public FragmentCBuilder fragment(Fragment fragment) {
            this.fragment = Preconditions.checkNotNull(fragment);
            return this;
        }
    }

    /**
     * Requires an Activity before build().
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
            Preconditions.checkBuilderRequirement(activity, Activity.class);
            return new ActivityCImpl(appComponentImpl, activityRetainedCImpl, activity);
        }
    }

    /**
     * Requires a SavedStateHandleHolder before build().
     */
    private static final class ActivityRetainedCBuilder implements ActivityRetainedComponentBuilder {
        private SavedStateHandleHolder savedStateHandleHolder;
        private final AppComponentImpl appComponentImpl;

        private ActivityRetainedCBuilder(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }

        @Override
        public AppActivityRetainedComponent build() {
            Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
            return new ActivityRetainedCImpl(appComponentImpl, savedStateHandleHolder);
        }

        @Override
        public ActivityRetainedCBuilder savedStateHandleHolder(SavedStateHandleHolder holder) {
            savedStateHandleHolder = Preconditions.checkNotNull(holder);
            return this;
        }
    }
}

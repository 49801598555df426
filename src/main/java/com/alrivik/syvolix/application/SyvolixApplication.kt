/*
 * Application entry point that, in onCreate, brings up Firebase and Remote Config, plants Timber
 * trees, then wires tracking, network monitoring and session reauthentication through
 * setupDependencies. Network state reaches the injected LoginState through setActive, first from a
 * one-off capability check and then from a callback that tracks each available internet-capable
 * network. A separate initialize call, where only the first call does any work, subscribes to user
 * session changes to refresh tracker user properties and starts the audio analytics and favorites
 * initialization. The class also supplies Coil's image loader and WorkManager's configuration
 * built on the injected worker factory.
 */
package com.alrivik.syvolix.application

import analytics.AudioContentAnalyticsLogger
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.work.Configuration
import app.auth.AuthenticationRepository
import app.auth.SessionManager
import app.auth.reauth.ReauthOnLaunch
import coil.ImageLoader
import coil.ImageLoaderFactory
import coil.disk.DiskCache
import coil.memory.MemoryCache
import com.google.firebase.Firebase
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.remoteconfig.ConfigUpdate
import com.google.firebase.remoteconfig.ConfigUpdateListener
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException
import com.google.firebase.remoteconfig.remoteConfig
import com.google.firebase.remoteconfig.remoteConfigSettings
import com.alrivik.syvolix.R
import app.crashlytics2.CrashlyticsLogTree
import app.crashlytics2.ErrorReportingTree
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import app.playback.FavoritesRepository
import app.podcast.ClientConfig
import auth2.AuthenticationHelperHolder
import storage.BaseApplication
import app.storage.EnvLifecycleObserver
import app.storage.LoginState
import app.storage.StorageFactory
import timber.log.Timber
import app.analytics.FirebaseTracker
import app.userreport.UserReportManager
import cdp.CdpSetup
import androidx.work.WorkerFactory
import java.io.IOException

class SyvolixApplication(): BaseApplication(), Configuration.Provider, ImageLoaderFactory {

    @Inject lateinit var pridarelEnv: ClientConfig

    @Inject lateinit var authenticationRepository: AuthenticationRepository

    @Inject lateinit var applicationStateRepository: LoginState

    @Inject lateinit var audioContentAnalyticsLogger: AudioContentAnalyticsLogger

    @Inject lateinit var reAuthenticationProvider: AuthenticationHelperHolder

    @Inject lateinit var initializationHandler: FavoritesRepository

    /**
     * Set before initializeContext runs, so a first attempt that throws is not retried by later
     * initialize calls.
     */
    private var initialized = false

    @Inject lateinit var workerFactory: WorkerFactory

    /**
     * The active flag is seeded from the current network before registering because the callback
     * reports only later changes; after that the flag stays true while at least one
     * internet-capable network remains.
     */
    private fun registerNetworkCallback() {
            val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

            val builder = NetworkRequest.Builder()
            builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            updateNetworkState(connectivityManager)

            connectivityManager.registerNetworkCallback(builder.build(), object : ConnectivityManager.NetworkCallback() {
                // Holds every network currently up, so losing Wi-Fi while mobile data stays leaves
                // one entry and the flag still true.
                private val networks = mutableListOf<Network>()
                override fun onAvailable(network: Network) {
                    super.onAvailable(network)
                    // Keeps a network reported twice from being stored twice, since remove in
                    // onLost drops only one occurrence and a duplicate would keep the flag true.
                    if (!networks.contains(network))
                        networks.add(network)

                    applicationStateRepository.setActive(networks.isNotEmpty())
                }

                override fun onLost(network: Network) {
                    super.onLost(network)
                    networks.remove(network)
                    applicationStateRepository.setActive(networks.isNotEmpty())
                }
            })
    }

    /**
     * Both streams are mapped to Unit so they can be merged; the role stream fires only when the
     * role changes, the session stream on every emission, so a session emission carrying a new
     * role calls setUserProperties twice.
     */
    private fun setupInitializationChain(disposable: CompositeDisposable) {
        val roleObservable = pridarelEnv.account.observeUserSession()
            .map { it.role }
            .distinctUntilChanged()
            .map { }

        val sessionIdObservable = pridarelEnv.account.observeUserSession()
            .map { }

        disposable.add(
            Observable.merge(roleObservable, sessionIdObservable)
                .subscribe {
                    FirebaseTracker.setUserProperties(pridarelEnv)
                }
        )
    }

    private fun addLoggers() {
        Timber.plant(CrashlyticsLogTree())
        Timber.plant(ErrorReportingTree())
    }

    /**
     * An exception from getNetworkCapabilities is logged and treated like a null result, and both
     * null and a missing internet capability set the flag false.
     */
    private fun updateNetworkState(connectivityManager: ConnectivityManager) {
        val activeNetwork = connectivityManager.activeNetwork
        val networkCapabilities = try {
            connectivityManager.getNetworkCapabilities(activeNetwork)
        } catch (t: Throwable) {
            Timber.e(t, "Exception while getting network capabilities")
            null
        }
        when (networkCapabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
            true -> applicationStateRepository.setActive(true)
            false -> applicationStateRepository.setActive(false)
            null -> applicationStateRepository.setActive(false)
        }
    }

    /**
     * Starts the session-driven tracker updates, then the audio analytics subscription, then
     * passes this application to the favorites repository's initialize.
     */
    private fun initializeContext() {
        val disposable = CompositeDisposable()
        setupInitializationChain(disposable)
        disposable.add(audioContentAnalyticsLogger.initAndSubscribe())
        initializationHandler.initialize(this)
    }

    /**
     * One SessionManager, built from the account, auth storage and repository, is both stored in
     * the holder and used for launch-time reauthentication, and it is stored first.
     */
    private fun setupDependencies() {
        val authStorage = StorageFactory.createAuthStorage(this)
        FirebaseTracker.init(applicationContext, pridarelEnv)
        registerNetworkCallback()

        /* Put together authentication services */
        val reAuthenticationProviderHelper =
            SessionManager(
                pridarelEnv.account,
                authStorage,
                authenticationRepository
            )

        reAuthenticationProvider.setHelper(
            reAuthenticationProviderHelper
        )
        ReauthOnLaunch().reauthenticateOnLaunch(pridarelEnv, reAuthenticationProviderHelper)

        CdpSetup(pridarelEnv).initialize(this)
        // Attached to the process lifecycle, so the observer follows app-wide foreground and
        // background changes rather than any single activity.
        ProcessLifecycleOwner.get().lifecycle.addObserver(EnvLifecycleObserver(pridarelEnv))

        UserReportManager.configure(applicationContext, pridarelEnv, "YOUR_USERREPORT_APP_ID")
    }

    /**
     * Coil
     */
    override fun newImageLoader(): ImageLoader {
        return ImageLoader.Builder(this)
            .crossfade(true)
            .memoryCache {
                MemoryCache.Builder(this)
                    .maxSizePercent(0.25) // Use 25% of the application's available memory.
                    .build()
            }
            .diskCache {
                // The disk cache lives under cacheDir, which the system may clear, and is capped
                // at 2 percent of the space Coil measures for that directory.
                DiskCache.Builder()
                    .directory(cacheDir.resolve("image_cache"))
                    .maxSizePercent(0.02)
                    .build()
            }
            .build()
    }

    /**
     * WorkManager reads this when it initializes, and it needs workerFactory to be injected by
     * then.
     */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder()
            .setWorkerFactory(workerFactory)
            .build()

    @Synchronized
    fun initialize() {
        try {
            if(initialized) {
                return
            }
            initialized = true
            initializeContext()
        } catch (e: Exception) {
            Timber.e(e, "Failed to init context")
        }
    }

    /**
     * Firebase is set up before the Remote Config calls below, which need a default FirebaseApp;
     * explicit options are built only when initializeApp(this) returns null.
     */
    override fun onCreate() {
        super.onCreate()

        // The options come from the google-services resources where the build has them; this
        // build has none, so they are given here (placeholders of the formats Firebase checks).
        FirebaseApp.initializeApp(this) ?: FirebaseApp.initializeApp(
            this,
            FirebaseOptions.Builder()
                .setApplicationId("1:000000000000:android:0000000000000000")
                .setApiKey("AIzaSy" + "0".repeat(33))
                .setProjectId("syvolix-local")
                .build()
        )

        val firebase = Firebase
        val remoteConfig = firebase.remoteConfig

        val configSettings = remoteConfigSettings {
            // With 3600 seconds, a fetch made within an hour of the last successful one is served
            // from cached values.
            minimumFetchIntervalInSeconds = 3600
        }

        addLoggers()

        remoteConfig.setConfigSettingsAsync(configSettings)
        // These defaults answer reads until fetched values have been activated.
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)

        remoteConfig.addOnConfigUpdateListener(object : ConfigUpdateListener {
            // Real-time updates are activated at once, so new values reach readers without waiting
            // for the fetch interval.
            override fun onUpdate(configUpdate: ConfigUpdate) {
                remoteConfig.activate()
            }

            override fun onError(error: FirebaseRemoteConfigException) {
                Timber.i("configUpdateError $error")
            }

        })

        // Only an IOException is wrapped into a RuntimeException, which aborts startup; any other
        // exception propagates unchanged.
        try {
            setupDependencies()
        } catch (e: IOException) {
            throw RuntimeException("Application initialization failed. ", e)
        }
    }
}

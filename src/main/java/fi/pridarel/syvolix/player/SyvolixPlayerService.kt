/*
 * Runs the app's Media3 library session as a background service. onCreate builds the notification
 * provider, the session around the player from syvolixPlayer, and cast setup, then subscribes to
 * the player manager's Rx streams and coroutine flows, most of which only log. Two shared
 * lifetimes hold that work: the `disposables` bag for Rx subscriptions and `scope` (main
 * dispatcher, supervisor job) for coroutines. release() clears both and tears the session down, so
 * it must run last. Controllers get one of two command sets in onConnect, and their custom
 * commands, browsing, search and resumption requests arrive through the callback overrides, which
 * mostly delegate to media3Browsing, syvolixPlayer or syvolixPlayerManager.
 */
package fi.pridarel.syvolix.player

import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import analytics.SyvolixAnalyticsManager
import app.browsing.QueueCache
import app.playback.PlaybackDataStore
import app.podcast.ClientConfig
import app.progress.ContentProgressManager
import app.seek.Media3Browsing
import app.seek.PackageValidator
import app.seek.SeekCommands
import app.seek.SeekCommands.SeekAction
import timer.SleepTimer
import timer.SleepTimerChoice
import playback.manager.SyvolixPlayerManager
import media.analytics.AudioLoggerManager
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.scan
import kotlinx.coroutines.guava.future
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.car.app.connection.CarConnection
import androidx.lifecycle.asFlow
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.session.LibraryResult
import androidx.media3.session.MediaLibraryService
import androidx.media3.session.MediaLibraryService.MediaLibrarySession
import androidx.media3.session.MediaSession
import androidx.media3.session.SessionCommand
import androidx.media3.session.SessionResult
import com.google.android.gms.cast.framework.CastContext
import com.google.common.collect.ImmutableList
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.Executors
import javax.inject.Inject
import timber.log.Timber

/**
 * The service passes itself as the session callback in onCreate, so every controller request below
 * arrives on these overrides.
 */
class SyvolixPlayerService : InjectedPlayerService(), MediaLibrarySession.Callback {

    companion object

    private val sessionCommandsList = SeekCommands.buttons
    private val job = SupervisorJob()
    /**
     * SupervisorJob keeps one failing child coroutine from cancelling its siblings; launches that
     * pass their own dispatcher override Main.
     */
    private val scope = CoroutineScope(Dispatchers.Main + job)
    private val disposables = CompositeDisposable()
    /**
     * Handed to CastContext.getSharedInstance for its background work and shut down in onDestroy,
     * after release().
     */
    private val castExecutor = Executors.newSingleThreadExecutor()

    // Commands for notification and car controllers: the seek buttons' commands
    private val sessionCommands =
        MediaSession.ConnectionResult.DEFAULT_SESSION_AND_LIBRARY_COMMANDS.buildUpon()
            .apply {
                for (button in sessionCommandsList) {
                    val command = button.sessionCommand
                    // Buttons without a session command are skipped, so the set only gains real
                    // commands.
                    if (command != null) {
                        add(command)
                    }
                }
            }
            .build()

    // Commands for all other controllers: playback speed and sleep timer
    private val defaultCommands =
        MediaSession.ConnectionResult.DEFAULT_SESSION_AND_LIBRARY_COMMANDS.buildUpon()
            .add(SessionCommand("set_speed", Bundle.EMPTY))
            .add(SessionCommand("start_sleep_timer", Bundle.EMPTY))
            .build()

    /**
     * Null before onCreate and again after release(), which is why every use goes through `?.`.
     */
    internal var mediaSession: MediaLibrarySession? = null

    /**
     * Assigned in onCreate; onGetLibraryRoot reads it, so that callback relies on onCreate having
     * run first.
     */
    private lateinit var packageValidator: PackageValidator

    @Inject lateinit var syvolixAnalyticsManager: SyvolixAnalyticsManager
    @Inject lateinit var contentProgressManager: ContentProgressManager
    @Inject lateinit var audioLoggerManager: AudioLoggerManager
    @Inject lateinit var syvolixPlayer: SyvolixPlayer
    @Inject lateinit var syvolixPlayerManager: SyvolixPlayerManager
    @Inject lateinit var media3Browsing: Media3Browsing
    @Inject lateinit var pridarelEnv: ClientConfig
    @Inject lateinit var datastore: PlaybackDataStore
    @Inject @IoDispatcher lateinit var ioDispatcher: CoroutineDispatcher
    @Inject @MainDispatcher lateinit var mainDispatcher: CoroutineDispatcher
    @Inject lateinit var sleepTimer: SleepTimer
    @Inject lateinit var queueCache: QueueCache

    override fun onCreate() {
        super.onCreate()

        // The `!!` makes onCreate throw when the package manager returns no launch intent for this
        // package.
        val activityIntent =
            packageManager?.getLaunchIntentForPackage(packageName)?.let {
                // Request code 0 with FLAG_IMMUTABLE; recent Android versions require a
                // PendingIntent to declare its mutability.
                PendingIntent.getActivity(
                    this,
                    0,
                    it,
                    PendingIntent.FLAG_IMMUTABLE,
                )
            }!!

        // Set before the session is built, so the first notification already uses this provider.
        setMediaNotificationProvider(CustomCommandLayoutProvider(this))

        // The sleep timer is activated on the built session inside `also`, before the result is
        // stored in mediaSession.
        mediaSession =
            MediaLibrarySession.Builder(this, syvolixPlayer.createPlayer(), this)
                .setSessionActivity(activityIntent)
                .build()
                .also { sleepTimer.activate(it) }

        // The cast player is set up only on success. On failure it is left out and only logged.
        scope.launch(mainDispatcher) {
            val castContextTask =
                CastContext.getSharedInstance(this@SyvolixPlayerService, castExecutor)
            castContextTask.addOnSuccessListener {
                // The handler is built with this service and then invoked with the resolved
                // CastContext.
                ControllerConnectedHandler(this@SyvolixPlayerService)(it)
            }
            castContextTask.addOnFailureListener {
                Timber.e(it, "CastContext initialization failed")
            }
        }

        packageValidator = PackageValidator(this, 2132148224)

        // Runs after mediaSession is assigned, because the custom layout subscription writes to
        // it.
        setObservables()
        observeCarConnection()
    }

    override fun onDestroy() {
        // Called again if onTaskRemoved already released; by then mediaSession is null, so the
        // session block inside is skipped.
        release()
        castExecutor.shutdown()
        super.onDestroy()
    }

    /**
     * Kill the player and the service if app is swiped from recent (most recent) apps and player is being paused.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        // playWhenReady is true while playing or waiting to play, so an active session keeps the
        // service alive after the task is removed.
        if (mediaSession?.player?.playWhenReady == true) {
            return
        }
        release()
        stopSelf()
    }

    /**
     * Every controller gets the same session; after release() this returns null.
     */
    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaLibrarySession? {
        return mediaSession
    }

    private fun setObservables() {
        // Each manager stream here emits inner streams; `switchMap { it }` follows only the newest
        // one and drops the previous. Work is subscribed on IO and results delivered on the main
        // thread, and every subscription goes into `disposables` so release() can clear it.
        syvolixPlayerManager.observePlayerStatus()
            .switchMap { it }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { Timber.d("Player status: $it") }
            .also { disposables.add(it) }

        // catch logs an upstream error, so the flow ends quietly instead of failing the coroutine.
        scope.launch {
            syvolixPlayerManager.observeQueueState()
                .catch { Timber.e(it) }
                .collectLatest { queue ->
                    Timber.d("Queue state: $queue")
                }
        }

        syvolixPlayerManager.observeUiState()
            .switchMap { it }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { Timber.d("UI state: $it") }
            .also { disposables.add(it) }

        // Nothing is done with these values; the subscription only keeps the stream running until
        // release().
        syvolixPlayerManager.observeProgressUpdates()
            .switchMap { it }
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe()
            .also { disposables.add(it) }

        // Loading changes are forwarded to the sleep timer.
        scope.launch {
            syvolixPlayerManager
                .observeIsLoading()
                .collectLatest { isLoading ->
                    sleepTimer.onLoadingChanged(isLoading)
                }
        }

        // Attached before the playback-change flow below starts calling onPlaybackChanged;
        // release() detaches it with release().
        contentProgressManager.attach()

        // flowOn moves the upstream to the IO dispatcher while the collector stays on Main.
        scope.launch {
            syvolixPlayerManager.observePlayedTime()
                .flowOn(ioDispatcher)
                .catch { Timber.e(it) }
                .collectLatest { Timber.d("Played time: $it") }
        }

        // Each emission shows the fixed long toast through a main-looper Handler.
        syvolixPlayerManager.observeConcurrentPlayback()
            .switchMap { it }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                Handler(Looper.getMainLooper()).post {
                    Toast.makeText(
                        applicationContext,
                        "Sisältöä toistetaan usealla laitteella",
                        Toast.LENGTH_LONG,
                    ).show()
                }
            }.also { disposables.add(it) }

        syvolixPlayerManager.getPlayerStateFlow()
            .switchMap { it }
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { playerState ->
                Timber.d("Player state: $playerState")
            }.also { disposables.add(it) }

        // hide() exposes the source only as a plain Observable; each message becomes a long toast.
        syvolixPlayerManager.getSearchText()
            .hide()
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { message ->
                Toast.makeText(applicationContext, message, Toast.LENGTH_LONG).show()
            }.also {
                disposables.add(it)
            }

        // BackpressureStrategy.LATEST keeps only the newest layout when the main thread falls
        // behind; setCustomLayout is skipped once mediaSession is null.
        syvolixPlayerManager.observeCustomLayout()
            .toFlowable(BackpressureStrategy.LATEST)
            .switchMap { it }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { commandButtons ->
                mediaSession?.setCustomLayout(commandButtons)
            }.also { disposables.add(it) }

        scope.launch {
            media3Browsing.refresh().collect {
                Timber.d("Library content updated")
            }
        }

        scope.launch {
            syvolixPlayerManager.observeContentPlayedTime().collectLatest { Timber.d("Content played time: $it") }
        }

        scope.launch {
            syvolixPlayerManager.observeProgress().collectLatest { Timber.d("Progress: $it") }
        }

        // combine emits a pair once both flows have a non-null value and again whenever either
        // changes. distinctUntilChanged drops repeated pairs and drop(1) skips the state current
        // at subscription. For example, (A, true) is dropped and a later pause forwards (A, false)
        // to onPlaybackChanged.
        scope.launch {
            combine(
                syvolixPlayer.mediaItemFlow.filterNotNull(),
                syvolixPlayer.isPlayingFlow.filterNotNull(),
            ) { mediaItem, isPlaying -> mediaItem to isPlaying }
                .distinctUntilChanged()
                .drop(1)
                .onEach { (mediaItem, isPlaying) ->
                    contentProgressManager.onPlaybackChanged(mediaItem, isPlaying)
                }
                .catch { Timber.e(it) }
                .flowOn(ioDispatcher)
                .collect()
        }

        // Same pairs as above, then only item changes pass. scan emits its seed first and then
        // grows the list. For pairs (A, true), (A, false), (B, true), drop(1) removes (A, true),
        // and the emissions are ([], -1), ([A], index of A), ([A, B], index of B).
        scope.launch {
            combine(
                syvolixPlayer.mediaItemFlow.filterNotNull(),
                syvolixPlayer.isPlayingFlow.filterNotNull(),
            ) { mediaItem, isPlaying -> mediaItem to isPlaying }
                .distinctUntilChanged()
                .drop(1)
                .distinctUntilChangedBy { it.first }
                .scan(emptyList<MediaItem>() to -1) { (playedItems, _), (mediaItem, _) ->
                    (playedItems + mediaItem) to queueCache.indexOf(mediaItem)
                }
                .flowOn(ioDispatcher)
                .collectLatest { (playedItems, index) ->
                    Timber.d("Played items: ${playedItems.size}, queue index: $index")
                }
        }
    }

    /**
     * The speed is stored on IO first, then applied on Main, so the player changes speed only
     * after the write completes.
     */
    private fun setPlaybackSpeed(speed: Float) {
        scope.launch(ioDispatcher) {
            datastore.storePlaybackSpeed(speed)
            withContext(mainDispatcher) {
                syvolixPlayer.setPlaybackSpeed(speed)
            }
        }
    }

    /**
     * Rx subscriptions are cleared and the scope is cancelled before the session goes, so no
     * observer touches a released session.
     */
    private fun release() {
        syvolixAnalyticsManager.release()
        contentProgressManager.release()
        disposables.clear()
        scope.cancel()
        // Inside run, release() resolves to the session's own release, not this method. The
        // session is released before its player, and then syvolixPlayer and the sleep timer are
        // released or deactivated.
        mediaSession?.run {
            release()
            player.release()
            syvolixPlayer.release()
            sleepTimer.deactivate(this)
        }
        audioLoggerManager.release()
        // Nulled so onGetSession returns null and a second release() skips the session block.
        mediaSession = null
        job.cancel()
    }

    private fun observeCarConnection() {
        // CarConnection.type is LiveData; any connection type other than NOT_CONNECTED counts as
        // connected.
        val carConnectionType = CarConnection(applicationContext).type
        val connectionTypeFlow =
            carConnectionType.asFlow().map { it != CarConnection.CONNECTION_TYPE_NOT_CONNECTED }
        scope.launch {
            connectionTypeFlow.collect { isConnected ->
                syvolixPlayerManager.setCarConnected(isConnected)
            }
        }
    }

    /**
     * Notification, Automotive and Auto companion controllers get the seek-button commands; every
     * other controller gets the speed and sleep-timer commands.
     */
    override fun onConnect(
        session: MediaSession,
        controller: MediaSession.ControllerInfo,
    ): MediaSession.ConnectionResult {
        val isMediaNotificationController = session.isMediaNotificationController(controller)
        val isAutomotiveController = session.isAutomotiveController(controller)
        val isAutoCompanionController = session.isAutoCompanionController(controller)

        if (
            isMediaNotificationController || isAutomotiveController || isAutoCompanionController
        ) {
            return MediaSession.ConnectionResult.AcceptedResultBuilder(session)
                .setAvailableSessionCommands(sessionCommands)
                .build()
        }

        // Only this app's own activity controller, recognised by its connection hint, seeds
        // playback, and only while the player has no current item. The item is set before the
        // queue within one coroutine.
        if (controller.packageName == packageName &&
            controller.connectionHints.getString("mediaControllerName") == "syvolixActivityMediaController" &&
            session.player.currentMediaItem == null
        ) {
            scope.launch {
                syvolixPlayerManager.setInitialPlaybackItem(session)
                syvolixPlayerManager.setInitialQueue(session)
            }
        }

        return MediaSession.ConnectionResult
            .AcceptedResultBuilder(session)
            .setAvailableSessionCommands(defaultCommands)
            .build()
    }

    /**
     * Dispatches on the action string; each handled case reports success at once, even though the
     * speed change completes later in its own coroutine.
     */
    override fun onCustomCommand(
        session: MediaSession,
        controller: MediaSession.ControllerInfo,
        customCommand: SessionCommand,
        args: Bundle,
    ): ListenableFuture<SessionResult> {
        Timber.d("Custom command: $customCommand")
        return when {
            customCommand.customAction == SeekAction.REWIND.toString() -> {
                syvolixPlayer.rewind()
                Futures.immediateFuture(SessionResult(SessionResult.RESULT_SUCCESS))
            }
            customCommand.customAction == SeekAction.FORWARD.toString() -> {
                syvolixPlayer.forward()
                Futures.immediateFuture(SessionResult(SessionResult.RESULT_SUCCESS))
            }
            customCommand.customAction == "set_speed" -> {
                // Bundle.getFloat returns 0f when the key is missing, and that value is passed on
                // unchanged.
                val speed = customCommand.customExtras.getFloat("set_speed_value")
                setPlaybackSpeed(speed)
                Futures.immediateFuture(SessionResult(SessionResult.RESULT_SUCCESS))
            }
            customCommand.customAction == "start_sleep_timer" -> {
                val customExtras = customCommand.customExtras
                val choice =
                    if (Build.VERSION.SDK_INT >= 33) {
                        customExtras.getSerializable(
                            "start_sleep_timer_choice",
                            SleepTimerChoice::class.java,
                        )
                    } else {
                        @Suppress("DEPRECATION")
                        customExtras.getSerializable("start_sleep_timer_choice") as? SleepTimerChoice
                    }
                // choice may be null here and is passed to startTimer as is.
                sleepTimer.startTimer(choice, session)
                Futures.immediateFuture(SessionResult(SessionResult.RESULT_SUCCESS))
            }
            else -> {
                // Unknown actions fall through to the library's default handling.
                super.onCustomCommand(session, controller, customCommand, args)
            }
        }
    }

    /**
     * scope.future runs on the main scope and exposes the result as a ListenableFuture; once the
     * scope is cancelled, new futures are cancelled too. The collector is invoked with the
     * future's coroutine scope.
     */
    override fun onAddMediaItems(
        mediaSession: MediaSession,
        controller: MediaSession.ControllerInfo,
        mediaItems: List<MediaItem>,
    ): ListenableFuture<MutableList<MediaItem>> = scope.future {
        UpdatedMediaItemsCollector(mediaItems, this@SyvolixPlayerService)(this).toMutableList()
    }

    override fun onSearch(
        session: MediaLibrarySession,
        browser: MediaSession.ControllerInfo,
        query: String,
        params: MediaLibraryService.LibraryParams?,
    ): ListenableFuture<LibraryResult<Void>> {
        // Reports a fixed result count to the browser for any query; the browser then fetches the
        // items through onGetSearchResult.
        mediaSession?.notifySearchResultChanged(browser, query, 12, params)
        return Futures.immediateFuture(LibraryResult.ofVoid(params))
    }

    override fun onMediaButtonEvent(
        session: MediaSession,
        controllerInfo: MediaSession.ControllerInfo,
        intent: Intent
    ): Boolean {
        Timber.d("Media button event: $intent")
        return syvolixPlayerManager.handleMediaButtonIntent(session, controllerInfo, intent)
    }

    /**
     * Children are fetched by parentId alone inside a coroutine and wrapped with the caller's
     * params.
     */
    override fun onGetChildren(
        session: MediaLibrarySession,
        browser: MediaSession.ControllerInfo,
        parentId: String,
        page: Int,
        pageSize: Int,
        params: MediaLibraryService.LibraryParams?,
    ): ListenableFuture<LibraryResult<ImmutableList<MediaItem>>> = scope.future {
        val contentItems =
            media3Browsing.getChildren(parentId)
        LibraryResult.ofItemList(
            contentItems,
            params,
        )
    }

    override fun onGetLibraryRoot(
        session: MediaLibrarySession,
        browser: MediaSession.ControllerInfo,
        params: MediaLibraryService.LibraryParams?,
    ): ListenableFuture<LibraryResult<MediaItem>> {
        // Computed synchronously from the package validator and the browser's identity, then
        // wrapped in an already-completed future.
        val rootItem =
            media3Browsing.getRoot(packageValidator, browser)
        return Futures.immediateFuture(
            LibraryResult.ofItem(rootItem, params),
        )
    }

    override fun onGetSearchResult(
        session: MediaLibrarySession,
        browser: MediaSession.ControllerInfo,
        query: String,
        page: Int,
        pageSize: Int,
        params: MediaLibraryService.LibraryParams?,
    ): ListenableFuture<LibraryResult<ImmutableList<MediaItem>>> = scope.future {
        val contentItems =
            media3Browsing.getSearchResults(query)
        LibraryResult.ofItemList(
            contentItems,
            params,
        )
    }

    /**
     * The stored item, if any, goes first, followed by the queue; for example, no stored item and
     * a queue of [X, Y] gives [X, Y]. INDEX_UNSET and TIME_UNSET leave the start item and position
     * to the player's defaults.
     */
    override fun onPlaybackResumption(
        mediaSession: MediaSession,
        controller: MediaSession.ControllerInfo,
    ): ListenableFuture<MediaSession.MediaItemsWithStartPosition> = scope.future {
        val storedMediaItem = syvolixPlayerManager.getStoredMediaItem()
        val queueItems = syvolixPlayerManager.getQueueItems()
        MediaSession.MediaItemsWithStartPosition(
            listOfNotNull(storedMediaItem) + queueItems,
            C.INDEX_UNSET,
            C.TIME_UNSET,
        )
    }
}

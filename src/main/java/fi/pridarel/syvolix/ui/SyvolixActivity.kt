/*
 * Hosts the app's navigation graph, toolbar, bottom navigation and a bottom-sheet player card, and
 * passes playback commands to a media3 MediaController bound to SyvolixPlayerService. onCreate
 * runs its setup in a fixed order: the navigator first, since it builds the app bar configuration
 * the toolbar needs; then the toolbar, bottom navigation and bottom sheet; then remote config,
 * crash reporting, intent handling and the login-prompt check. After that, bindAll starts the
 * lifecycle-bound collectors. The controller is connected in onResume and released in onPause, so
 * playback calls made while paused, or before the connection completes, find no controller and do
 * nothing.
 */
package fi.pridarel.syvolix.ui

import app.analytics.AnalyticsEvent
import app.analytics.FirebaseTracker
import app.browsing.action.Play as PlayAction
import app.browsing.action.PlayPause as PlayPauseAction
import app.browsing.action.PlaylistAction
import app.browsing.action.QueueAction
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.core.view.MenuHost
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.media3.session.MediaController
import androidx.media3.session.SessionToken
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import androidx.navigation.ui.NavigationUiSaveStateControl
import browsing.UpdateUseCases
import cmp.viewmodel.CopCmpViewModel
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.common.util.concurrent.ListenableFuture
import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.remoteConfig
import com.microsoft.appcenter.AppCenter
import com.microsoft.appcenter.crashes.Crashes
import app.content.model.EpisodeFilter
import app.crashlytics2.CrashlyticsManager
import app.crashreports.CrashReportsBottomSheet
import app.crashreports.CrashReportsViewModel
import dagger.hilt.android.AndroidEntryPoint
import debug.DebugViewModel
import dialogs.createPlaybackDialog
import fi.pridarel.browsing.domain.entity.ItemType
import fi.pridarel.syvolix.BuildConfig
import fi.pridarel.syvolix.R
import fi.pridarel.syvolix.player.SyvolixPlaybackRightsManager
import fi.pridarel.syvolix.player.SyvolixPlayerService
import fi.pridarel.syvolix.ui.player.NowPlayingCardFragment
import fi.pridarel.syvolix.ui.SheetState as BottomSheetState
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asFlow
import app.navigation.Destination
import app.podcast.ClientConfig
import app.preferences.PreferenceFlags
import app.review.InAppReviewViewModel
import app.seek.SeekHelper
import timber.log.Timber

/**
 * Activity that owns the navigation host, bottom sheet and MediaController connection, and exposes
 * playback and bottom-sheet helpers to the collector classes it creates with itself as argument.
 */
@AndroidEntryPoint
class SyvolixActivity : InjectedSyvolixActivity(), MenuHost {
    /**
     * Assigned in setupNavigator, so setupToolbar and setupBottomNavigation must run after it or
     * the lateinit access throws.
     */
    internal lateinit var navigator: AppNavigator
    /**
     * Built by the navigator and read both by setupToolbar and onSupportNavigateUp to decide which
     * destinations are top level.
     */
    private lateinit var appBarConfiguration: AppBarConfiguration
    @Inject
    lateinit var pridarelEnv: ClientConfig

    @Inject
    lateinit var playbackRightsManager: SyvolixPlaybackRightsManager

    /**
     * Set in setupBottomSheet; calling setBottomSheetState before onCreate reaches that point
     * throws UninitializedPropertyAccessException.
     */
    lateinit var bottomSheetBehavior: BottomSheetBehavior<View>

    /**
     * Kept so onDestroy can disable the callback it registered.
     */
    private var backPressedCallback: BottomSheetBackCallback? = null

    /**
     * Replaced on every onResume; reading it before the first resume throws, because it is
     * lateinit.
     */
    private lateinit var controllerFuture: ListenableFuture<MediaController>
    /**
     * Becomes true when the future completes, whether it succeeded or failed, so getController can
     * still return null while this is true.
     */
    internal val controllerReady = MutableStateFlow(false)
    internal val playbackViewModel: CrashReportsViewModel by viewModels()
    internal val settingsViewModel: SyvolixHomeViewModel by viewModels()
    private val historyViewModel: CopCmpViewModel by viewModels()
    internal val intentHandler: NavigationViewModel by viewModels()
    private val mediaViewModel: DebugViewModel by viewModels()
    internal val updateViewModel: InAppReviewViewModel by viewModels()

    /**
     * A stored prompt time of 0 counts as "never launched"; markFirstLaunchDone then stores the
     * current time, which also starts the login-prompt window.
     */
    private fun isFirstLaunch() =
        0L == PreferenceFlags.getLoginPromptTime(this)

    internal val controller: MediaController? get() = getController()

    /**
     * The isDone check keeps get() from blocking the main thread, and runCatching turns a failed
     * or cancelled connection into null.
     */
    private fun getController(): MediaController? = if (controllerFuture.isDone) runCatching { controllerFuture.get() }.getOrNull() else null

    /**
     * The unsafe cast throws if the layout has no NavHostFragment under nav_host_fragment.
     */
    private fun getNavController(): NavController =
        (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController

    /**
     * Returns early when SeekHelper cannot build a media item. Each later step fetches the
     * controller again, so with no connection every step is skipped.
     */
    internal fun startPlayback(contentId: String, playlist: EpisodeFilter, type: ItemType) {
        val mediaItem = SeekHelper.create(contentId, type, playlist)
            ?: return
        getController()?.apply {
            // As the player's setMediaItem: with zero or one item the whole list is replaced;
            // otherwise only the current slot is replaced and the rest of the queue stays.
            if (mediaItemCount <= 1) setMediaItem(mediaItem) else replaceMediaItem(currentMediaItemIndex, mediaItem)
        }
        getController()?.apply {
            prepare()
        }
        // Setting playWhenReady after prepare makes playback start as soon as the player has
        // buffered enough.
        getController()?.playWhenReady = true
    }


    internal fun handlePlayerAction(action: PlaylistAction) {
        Timber.v("Handling player action: $action")
        when (action) {
            is PlayPauseAction -> getController()?.playWhenReady = getController()?.isPlaying == false
            is PlayAction -> {
                startPlayback(action.contentId, action.playlist, action.itemType)
                // The item stays loaded and prepared but is held paused, overriding the
                // playWhenReady = true set in startPlayback.
                if (action.pause) getController()?.playWhenReady = false
                // FULL expands the player sheet so the newly started item is visible.
                if (action.showPlayer) setBottomSheetState(BottomSheetState.FULL)
            }

            is QueueAction -> getController()?.apply {
                SeekHelper.applyQueueAction(this, action)
            }
        }
    }

    /**
     * Shows the update text. Accepting opens the store listing for this app's own package, and a
     * forced update closes the activity when the dialog goes away.
     */
    internal fun showUpdateDialog(updateDialogState: UpdateUseCases.UpdateState.UpdateAvailable) {
        val context = this
        AlertDialog.Builder(this)
            .setMessage(updateDialogState.updateText)
            .setNegativeButton(R.string.dialog_update_cancel, null)
            .setPositiveButton(R.string.dialog_update_ok) { _, _ ->
                val appPackageName = context.packageName
                // The market scheme needs a store app. If no activity handles it,
                // ActivityNotFoundException falls through to the web listing.
                try {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=$appPackageName")
                        )
                    )
                } catch (e: ActivityNotFoundException) {
                    // This fallback is not wrapped, so a device with no browser either would throw
                    // from here.
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
                        )
                    )
                }
            }
            .setOnDismissListener {
                // The dismiss listener also fires after either button is pressed, so with
                // forceUpdate the activity finishes even after the user goes to the store.
                if (updateDialogState.forceUpdate) {
                    this@SyvolixActivity.finish()
                }
            }
            .show()
    }

    private fun initCrashReporting() {
        // Debug builds skip AppCenter crash reporting.
        if (BuildConfig.BUILD_TYPE == "debug") return
        AppCenter.start(
            application, "YOUR_APP_CENTER_SECRET",
            Crashes::class.java
        )
    }

    companion object

    /**
     * The value returned by getPeekHeight is assigned as the behavior's state, so each SheetState
     * must map to a BottomSheetBehavior state constant.
     */
    fun setBottomSheetState(state: BottomSheetState) {
        bottomSheetBehavior.state = state.getPeekHeight()
    }

    /**
     * replace swaps out any fragment already in the bottom_sheet container instead of stacking a
     * second one.
     */
    private fun showNowPlayingCard() {
        supportFragmentManager.beginTransaction()
            .replace(R.id.bottom_sheet, NowPlayingCardFragment.newInstance())
            .commit()
    }

    private fun releaseController() {
        // releaseFuture releases the connected controller, or cancels the connection if it is
        // still pending; the flag is then cleared for observers.
        MediaController.releaseFuture(controllerFuture)
        controllerReady.value = false
    }

    private fun connectMediaController(context: Context) {
        // The token points at SyvolixPlayerService, so the connection goes to that service's
        // session.
        val sessionToken = SessionToken(context, ComponentName(context, SyvolixPlayerService::class.java))
        controllerFuture = MediaController.Builder(context, sessionToken)
            .setConnectionHints(bundleOf("mediaControllerName" to "syvolixActivityMediaController"))
            .buildAsync()

        // directExecutor runs the listener on whatever thread completes the future, which is
        // enough for setting a StateFlow value.
        controllerFuture.addListener({controllerReady.value = true}, com.google.common.util.concurrent.MoreExecutors.directExecutor())
    }

    private fun markFirstLaunchDone() {
        PreferenceFlags.setLoginPromptTime(this, System.currentTimeMillis())
    }

    /**
     * Relies on appBarConfiguration, which setupNavigator must have built first.
     */
    private fun setupToolbar() {
        setSupportActionBar(findViewById(R.id.toolbar))
        val navController = getNavController()
        val appBarConfig = appBarConfiguration
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfig)
        // Top-level destinations show no navigation icon; every other destination gets the custom
        // back arrow in place of the default up icon.
        getNavController().addOnDestinationChangedListener { _, destination, _ ->
            val isTopLevel = appBarConfiguration.isTopLevelDestination(destination)
            val toolbar = findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
            if (isTopLevel) {
                toolbar.setNavigationIcon(null)
            } else {
                toolbar.setNavigationIcon(R.drawable.back_arrow)
            }
        }
    }

    @OptIn(NavigationUiSaveStateControl::class)
    private fun setupBottomNavigation() {
        val bottomNav = findViewById<BottomNavigationView>(R.id.bottom_nav)
        // The !! throws if the layout lacks bottom_nav.
        navigator.setupBottomNav(bottomNav!!)
        // Passing false for saveState means the tabs' back stacks are not saved and restored when
        // switching between them.
        NavigationUI.setupWithNavController(bottomNav, getNavController(), false)
    }

    private fun setupBottomSheet(savedInstanceState: Bundle?) {
        // The card fragment is added only on a fresh start; after recreation the fragment manager
        // restores the existing one.
        bottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.bottom_sheet))
        val backCallback = BottomSheetBackCallback(bottomSheetBehavior)
        backCallback.enable()
        // Tied to this activity as lifecycle owner, so the dispatcher removes the callback on
        // destroy.
        onBackPressedDispatcher.addCallback(this, backCallback)
        backPressedCallback = backCallback
        if (savedInstanceState == null) {
            showNowPlayingCard()
        }
    }

    private fun setupNavigator() {
        // Sets the graph from the launching intent, then derives the app bar configuration from
        // it.
        navigator = AppNavigator(getNavController())
        navigator.setupGraph(intent)
        appBarConfiguration = navigator.buildAppBarConfiguration()
    }

    /**
     * Every bind method starts its own coroutine in lifecycleScope, so none of them waits for the
     * others.
     */
    private fun bindAll() {
        bindUpdateDialog()
        bindPlaybackBlockedMessage()
        bindLogoutEvents()
        bindRefreshEvents()
        bindSettingInitialTimeWhenInAppReviewsEnabled()
        bindInAppReviewRequestCheck()
        bindShowingBatteryOptimizationPopup()
        bindNavigator()
        bindBottomPlayerPeekHeight()
        bindHistoryCacheUpdates()
        bindAppConfigUpdate()
        bindPlaceholder()
        bindVisualFeedbackToasts()
        updateFirebaseUserInformation()
        showSendErrorReportsDialogIfNeeded()
        bindBadAuthenticationStateDialog()
        bindConsentCheck()
    }

    private fun showSendErrorReportsDialogIfNeeded() {
        // When Crashlytics collection is off, the reports prompt is never observed.
        if (!CrashlyticsManager.isCollectionEnabled()) return
        lifecycleScope.launch {
            // Collects while the activity is at least CREATED. After showing the sheet,
            // resetReportingData is called so the same signal does not reopen it.
            playbackViewModel.showSendErrorReportsDialog
                .flowWithLifecycle(lifecycle, Lifecycle.State.CREATED)
                .collect { visible ->
                    if (visible) {
                        CrashReportsBottomSheet().show(supportFragmentManager, CrashReportsBottomSheet.TAG)
                        playbackViewModel.resetReportingData()
                    }
                }
        }
    }

    private fun bindInAppReviewRequestCheck() {
        lifecycleScope.launch {
            // At CREATED the block runs from onCreate until onDestroy and is not restarted on
            // pause or stop.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                InAppReviewRequester(this@SyvolixActivity).run()
            }
        }
    }

    private fun updateFirebaseUserInformation() {
        lifecycleScope.launch {
            // The empty collect only drives the upstream flow, whose work happens inside the view
            // model's flow.
            playbackViewModel.updateFirebaseAnalyticsUser()
                .flowWithLifecycle(lifecycle, Lifecycle.State.CREATED)
                .collect{}
        }
    }

    private fun bindVisualFeedbackToasts() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                visualFeedbackCoroutine()
            }
        }
    }

    private fun bindPlaceholder() {
    }

    private fun bindAppConfigUpdate() {
        lifecycleScope.launch {
            // At RESUMED the block is cancelled on every pause and started again on every resume.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                BindAppConfigUpdateCoroutine(this@SyvolixActivity)(this)
            }
        }
    }

    private fun bindHistoryCacheUpdates() {
        lifecycleScope.launch {
            // Runs only while visible (STARTED) and restarts on each return to the foreground.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                HistoryCacheUpdates(this@SyvolixActivity).run()
            }
        }
    }

    private fun bindBottomPlayerPeekHeight() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                BottomPlayerPeekHeightCoroutine(this@SyvolixActivity)(this)
            }
        }
    }

    private fun bindUpdateDialog() {
        lifecycleScope.launch {
            // The update check runs again on each resume, while the activity is in the foreground.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                updateDialogCoroutine()
            }
        }
    }

    private fun bindSettingInitialTimeWhenInAppReviewsEnabled() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                reviewSettingInitCoroutine()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate, as the splash-screen library requires for its theme
        // switch.
        installSplashScreen()
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_syvolix)

        // Order matters: navigator, then toolbar (needs appBarConfiguration), then bottom
        // navigation, then bottom sheet.
        setupNavigator()
        setupToolbar()
        setupBottomNavigation()
        setupBottomSheet(savedInstanceState)

        // Fetch remote config from firebase
        Firebase.remoteConfig.fetchAndActivate()
            .addOnCompleteListener(this) { task ->
                if (task.isSuccessful) {
                    // On success the task result tells whether the activated values changed.
                    val updated = task.result
                    Timber.d("Config params updated: $updated")
                } else {
                    Timber.d("Failed to fetch remote config")
                }
            }

        initCrashReporting()

        // Intent handling
        if (savedInstanceState == null) {
            if (intentHandler.handleIntent(intent)) {
                Timber.d("onCreate: Handling intent: $intent")
            }
        }

        // Example: the first launch stores time T and shows no prompt. A later launch while logged
        // out shows the prompt only after T plus 7 days.
        if (isFirstLaunch()) {
            markFirstLaunchDone()
        } else if (shouldShowLoginPrompt()) {
            FirebaseTracker.logCategoryEvent(
                AnalyticsEvent.EVENT_INFO,
                "loginprompt",
                "shown",
                "show"
            )
            // The analytics event is logged before the navigation to the login prompt.
            navigator.navigateToRoute(Destination.LoginPromptDestination)
        }
        bindAll()
    }

    private fun bindNavigator() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                NavigatorBinder(this@SyvolixActivity).run()
            }
        }
    }

    private fun shouldShowLoginPrompt(): Boolean {
        // With 7 days, the threshold is 604,800,000 ms. The prompt needs strictly more time than
        // that since the stored time, and a logged-out account.
        val NUM_DAYS_NOT_LOGGED_IN_BEFORE_PROMPT = 7L
        return !pridarelEnv.account.isLoggedIn
            && (System.currentTimeMillis() - PreferenceFlags.getLoginPromptTime(this) > TimeUnit.DAYS.toMillis(
            NUM_DAYS_NOT_LOGGED_IN_BEFORE_PROMPT
        ))
    }

    /**
     * Falls back to the default handling when the nav controller cannot go up within the app bar
     * configuration.
     */
    override fun onSupportNavigateUp(): Boolean {
        val navController = getNavController()
        return NavigationUI.navigateUp(navController, appBarConfiguration)
            || super.onSupportNavigateUp()
    }

    override fun onDestroy() {
        // Disables the bottom-sheet back handling before the activity is torn down.
        backPressedCallback?.disable()
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Intents the view model does not take are offered to the nav controller as deep links.
        if (intentHandler.handleIntent(intent)) {
            Timber.d("onNewIntent: Handling intent: $intent")
        } else {
            getNavController().handleDeepLink(intent)
        }
    }

    override fun onPause() {
        super.onPause()
        // Pairs with connectMediaController in onResume, so a controller exists only while the
        // activity is resumed.
        releaseController()
    }

    override fun onResume() {
        super.onResume()
        connectMediaController(this)
    }

    override fun setTitle(titleId: Int) {
        // Clears the window title and shows the text only on the action bar; with no action bar,
        // no title is shown.
        super.setTitle(null)
        supportActionBar?.setTitle(titleId)
    }

    /**
     * Same as the resource overload, for a plain CharSequence title.
     */
    override fun setTitle(title: CharSequence?) {
        super.setTitle(null)
        supportActionBar?.title = title
    }

    private fun bindConsentCheck() {
        lifecycleScope.launch {
            // Collects only while RESUMED. An upstream error is passed to ConsentErrorHandler and
            // ends the flow, so no further consent events arrive.
            historyViewModel.getConsentClientEvents(this@SyvolixActivity)
                .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .catch { ConsentErrorHandler()(it) }
                .collect { event ->
                    UiEventCollector(this@SyvolixActivity).emit(event)
                }
        }
    }

    private fun bindBadAuthenticationStateDialog() {
        lifecycleScope.launch {
            // Not lifecycle-gated: logout events are collected from creation until lifecycleScope
            // is cancelled on destroy, including while in the background.
            pridarelEnv.account.observeLogout().asFlow()
                .catch { UnwantedLogoutErrorHandler()(it) }
                .collect { event ->
                    UnwantedLogoutDialogCollector(this@SyvolixActivity).emit(event)
                }
        }
    }

    private fun bindLogoutEvents() {
        lifecycleScope.launch {
            // Like the other CREATED collectors, this runs for the whole lifetime of the activity.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                LogoutEventCollector(this@SyvolixActivity).run()
            }
        }
    }

    private fun bindShowingBatteryOptimizationPopup() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                // Battery popup logic runs from creation until destroy.
                batteryPopupCoroutine()
            }
        }
    }

    private fun bindRefreshEvents() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                RefreshEventsCollector(this@SyvolixActivity).run()
            }
        }
        // Called once when binding, outside the coroutine.
        settingsViewModel.onTokenUpdates()
    }

    private fun bindPlaybackBlockedMessage() {
        // One dialog instance is created here and shared by the handlers and the collector below.
        val dialog = createPlaybackDialog(this, playbackRightsManager)
        lifecycleScope.launch {
            // Access-state changes are collected only while the activity is STARTED.
            playbackRightsManager.observeAccessState().asFlow()
                .flowWithLifecycle(lifecycle, Lifecycle.State.STARTED)
                .catch { throwable -> PlaybackBlockedErrorHandler(dialog).handle(throwable) }
                .catch { throwable -> DialogErrorLogger(dialog).handle(throwable) }
                .collect(PlaybackBlockedCollector(dialog))
        }
    }

}

/*
 * Drives the now-playing screen that lives in the activity's bottom sheet. onCreateView inflates
 * the screen and binds several nested bindings, and a Compose host shows the details.
 * onViewCreated creates the PaywallPresenter, builds the paywall list and starts observeState,
 * which sends each view-model flow to its own update method. Paywall state goes from the view
 * model into updatePaywall, which asks the presenter for a product; the presenter answers through
 * the PaywallView methods, and showState stores the state for reportPaywallView to log when the
 * sheet changes state. All bindings exist only between onCreateView and onDestroyView.
 */
package fi.pridarel.syvolix.ui.player

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DimenRes
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.mediarouter.app.MediaRouteButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import coil.load
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.imageview.ShapeableImageView
import dagger.hilt.android.AndroidEntryPoint
import fi.pridarel.syvolix.R
import fi.pridarel.syvolix.ui.SheetState as PlayerSheetState
import fi.pridarel.syvolix.ui.SyvolixActivity
import fi.pridarel.syvolix.ui.player.PaywallState as PlayerPaywallState
import app.browsing.action.NavigationAction
import app.browsing.action.ShareAction
import adapters.PaywallAdapterImpl
import app.analytics.AnalyticsEvent
import app.analytics.FirebaseTracker
import app.analytics.ParamKey
import paywall.ui.PaywallAdapter
import app.binding.CompactControlsBinding
import app.binding.MediaInfoBinding
import app.binding.PlayerControlsBinding
import app.binding.PlayerOverlayBinding
import app.binding.PlayerScreenBinding
import app.binding.ThumbnailListBinding
import dialogs.PlaybackSpeedAdapter
import dialogs.showGenericError as showGenericErrorDialog
import dialogs.showMessageDialog
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import markdown.PaywallMarkdownPlugin
import app.browsing.action.MenuAction
import actions.OpenContentAction
import app.browsing.component.ItemDefaults
import playback.manager.NowPlayingUiViewModel
import playback.manager.PlaybackSpeedState
import playback.manager.PlayerViewState
import paywall2.InstructionType
import paywall2.PaywallPresenter
import paywall2.PaywallState
import paywall2.PaywallView
import player.playlist.PlaylistFragment
import paywall.PaywallRepository
import timer.SleepTimerChoice
import app.tracking.PaywallEcommerceTracker
import app.ui2.AlwaysReuseItemAnimator
import app.ui2.ButtonsViewHolder
import app.ui2.PaywallCardsHolder
import app.ui2.PlayerStateHolder
import app.ui2.TextViewHolder
import java.lang.ref.WeakReference
import javax.inject.Inject
import timber.log.Timber

@AndroidEntryPoint
class NowPlayingCardFragment: BasePlayerFragment(), PaywallView {
    /**
     * These bindings are set in onCreateView and nulled in onDestroyView, so each is non-null only
     * while the fragment has a view; the get*Binding accessors below throw outside that window.
     */
    private var binding: PlayerScreenBinding? = null
    private var bottomBarBinding: PlayerControlsBinding? = null
    private var miniPlayerBinding: PlayerOverlayBinding? = null
    private var paywallBinding: CompactControlsBinding? = null
    private var playerBinding: ThumbnailListBinding? = null
    private var containerBinding: MediaInfoBinding? = null
    @Inject
    lateinit var paywallUseCases: PaywallRepository
    /**
     * Created in onViewCreated, so onDestroyView, updatePaywall and the paywall adapter rely on
     * onViewCreated having run first.
     */
    private lateinit var paywallWidgetViewModel: PaywallPresenter
    /**
     * Holds the paywall cards view inflated in initPaywall; updatePaywall looks up extraText in
     * it, and that lookup is skipped while it is null.
     */
    private var paywallView: View? = null
    internal val viewModel: NowPlayingUiViewModel by viewModels()
    /**
     * One tracker instance is shared by the presenter, the paywall adapter and reportPaywallView,
     * so all their events go through the same object.
     */
    private val paywallEvents = PaywallEcommerceTracker()

    companion object {
        // Attaches an empty arguments Bundle; the fragment reads nothing from it here.
        fun newInstance(): NowPlayingCardFragment {
            val fragment = NowPlayingCardFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }

    /**
     * Registered in onViewCreated and removed in onDestroyView, so its callbacks only run while
     * the bindings are set.
     */
    private val bottomSheetCallback: BottomSheetBehavior.BottomSheetCallback =
        object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Called for every sheet state change; reportPaywallView does its own filtering to
                // an expanded sheet with a visible paywall.
                reportPaywallView()
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // Near the collapsed position the bottom bar player takes over the controls
                if (slideOffset <= .05) {
                    getBinding().bottomPlayerView.visibility = View.VISIBLE
                    getBinding().bottomPlayerView.show()
                    getBinding().playerSecondary.hideController()
                } else {
                    getBinding().bottomPlayerView.visibility = View.GONE
                    getBinding().bottomPlayerView.hide()
                    getBinding().playerSecondary.showController()
                }
                // Fades the bottom bar over the first 5% of the slide: offset 0 gives alpha 1,
                // offset 0.025 gives 0.5, and 0.05 or more gives 0, matching the threshold where
                // the bar is hidden.
                getBinding().bottomPlayerView.alpha = (1 - slideOffset * 20).coerceAtLeast(0f)
            }
        }

    internal fun getBinding(): PlayerScreenBinding = binding!!

    private fun getPlayerOverlayBinding(): PlayerOverlayBinding = miniPlayerBinding!!

    private fun getPlayerControlsBinding(): PlayerControlsBinding = bottomBarBinding!!

    private fun getMediaInfoBinding(): MediaInfoBinding = containerBinding!!

    private fun getThumbnailListBinding(): ThumbnailListBinding = playerBinding!!

    private fun getCompactControlsBinding(): CompactControlsBinding = paywallBinding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = PlayerScreenBinding.inflate(inflater, container, false)
        paywallBinding = CompactControlsBinding.bind(getBinding().paywallLayout.root)
        // Order matters here: the PlayerOverlayBinding is bound from a view of the
        // PlayerControlsBinding, and the MediaInfoBinding from a view of the ThumbnailListBinding,
        // so each must be bound after the one it reads from.
        bottomBarBinding = PlayerControlsBinding.bind(getBinding().bottomPlayerView.rootView)
        miniPlayerBinding = PlayerOverlayBinding.bind(getPlayerControlsBinding().bottomBar.rootView)
        playerBinding = ThumbnailListBinding.bind(getBinding().playerSecondary.rootView)
        containerBinding = MediaInfoBinding.bind(getThumbnailListBinding().frame.rootView)
        val composeView: ComposeView = getBinding().composeHost
        // Compose content receives the shared view model and sends menu clicks back to
        // onMenuAction.
        composeView.setContent {
            NowPlayingDetails(
                viewModel = viewModel,
                onMenuAction = { onMenuAction(it) }
            )
        }
        return getBinding().root
    }

    override fun onDestroyView() {
        // The callback is removed first so that a late onSlide or onStateChanged cannot reach
        // bindings that are nulled below.
        bottomSheetBehavior?.removeBottomSheetCallback(bottomSheetCallback)
        // Both player views are detached from the player before the view goes away; observeState
        // attached them.
        getBinding().playerSecondary.player = null
        getBinding().bottomPlayerView.player = null
        paywallWidgetViewModel.clear()
        super.onDestroyView()
        binding = null
        paywallBinding = null
        bottomBarBinding = null
        miniPlayerBinding = null
        playerBinding = null
        containerBinding = null
    }

    /**
     * Looked up from the activity on each access; when the host is not a SyvolixActivity this is
     * null and every sheet call becomes a no-op.
     */
    private val bottomSheetBehavior: BottomSheetBehavior<View>?
        get() = (activity as? SyvolixActivity)?.bottomSheetBehavior

    private fun setBottomSheetDraggable(allowSheetDrag: Boolean) {
        bottomSheetBehavior?.isDraggable = allowSheetDrag
    }

    private fun collapseSheet() {
        (activity as? SyvolixActivity)?.setBottomSheetState(PlayerSheetState.COLLAPSED)
    }

    private fun expandSheet() {
        (activity as? SyvolixActivity)?.setBottomSheetState(PlayerSheetState.FULL)
    }

    override fun getInstructionText(instructionType: InstructionType): String {
        // The when covers both InstructionType values without an else, so a new value needs a
        // branch here.
        return getString(
            when (instructionType) {
                InstructionType.DEFAULT -> R.string.paywall_instructions
                InstructionType.MANAGE_ORDER -> R.string.paywall_instructions_manage_order
            }
        )
    }

    override fun showMessage(messageResId: Int, onDismiss: () -> Unit) {
        // Does nothing when the fragment is not attached to a context.
        context?.let {
            showMessageDialog(it, requireContext().getString(messageResId), onDismiss)
        }
    }

    override fun showError() {
        showGenericErrorDialog(requireContext())
    }

    override fun dismissDialog() {
    }

    override fun onRetry() {
    }

    override fun showLoading() {
        // Shows the paywall spinner; requireView throws if the fragment has no view.
        requireView().findViewById<FrameLayout>(R.id.paywallProgress).visibility = View.VISIBLE
    }

    override fun onLoginClick() {
        // Hides the same spinner that showLoading shows.
        requireView().findViewById<FrameLayout>(R.id.paywallProgress).visibility = View.GONE
    }

    override fun setHasSubscription(hasSubscription: Boolean) {
        Timber.e("showContent: Not implemented")
    }

    override fun showState(item: PaywallState) {
        // Only Instructions and SubscriptionRequired are stored; any other state stores null, so
        // reportPaywallView then logs nothing. The adapter still receives every state.
        val paywallState = if (item is PaywallState.Instructions || item is PaywallState.SubscriptionRequired) item else null
        PlayerStateHolder.set(paywallState)
        (getCompactControlsBinding().recyclerView.adapter as? PaywallAdapterImpl)?.submitState(item)
    }

    /**
     * The paywall layout and the Compose details are shown one at a time, never both.
     */
    fun showPaywallVisible(visible: Boolean) {
        if (visible) {
            getCompactControlsBinding().root.visibility = View.VISIBLE
            getBinding().composeHost.visibility = View.GONE
        } else {
            getCompactControlsBinding().root.visibility = View.GONE
            getBinding().composeHost.visibility = View.VISIBLE
        }
    }

    private fun updatePaywall(paywallState: PlayerPaywallState?) {
        // A null state or a hidden paywall goes to the else branch, which hides the paywall and
        // clears the presenter.
        if (paywallState != null && paywallState.isVisible) {
            // Always true inside this branch.
            val showPaywall = paywallState.isVisible
            val productCode = paywallState.productId
            val contentType = paywallState.contentType
            showPaywallVisible(showPaywall)
            // The product id is logged under the CONTENT_TITLE key.
            FirebaseTracker.logEvent(
                AnalyticsEvent.PAYWALL_VIEW,
                mapOf(ParamKey.CONTENT_TITLE to productCode)
            )
            // The spinner is shown here. Hiding it is left to onLoginClick.
            showLoading()
            paywallWidgetViewModel.loadProduct(productCode, contentType)
            // Skipped until initPaywall has set paywallView; each access type selects its own
            // extra message.
            paywallView?.findViewById<TextView>(R.id.extraText)?.let { messageView ->
                val message = when (paywallState.type) {
                    PlayerPaywallState.AccessType.NO_ACCESS -> view?.context?.getString(R.string.paywall_no_access_message)
                    PlayerPaywallState.AccessType.NONE -> view?.context?.getString(R.string.paywall_extra_message)
                }
                messageView.text = message
                messageView.visibility = View.VISIBLE
            }
        } else {
            showPaywallVisible(false)
            paywallWidgetViewModel.clear()
        }
    }

    private fun showPlaybackSpeedDialog(context: Context, currentSelection: Float, onSelected: (Float) -> Unit) {
        // Converts 10dp to pixels and truncates, for example density 2.75 gives 27.5 and so 27px
        // of padding.
        val size = (10 * context.resources.displayMetrics.density).toInt()
        val gridView = GridView(context).apply {
            adapter = PlaybackSpeedAdapter(context, currentSelection)
            numColumns = 2
            setPadding(size, size, size, size)
        }
        val alertDialog: AlertDialog = AlertDialog.Builder(context)
            .setView(gridView)
            .create()
        gridView.onItemClickListener =
            AdapterView.OnItemClickListener { _, view, _, _ ->
                onSelected((view.tag as? Float) ?: 1.0f)
                alertDialog.dismiss()
            }
        alertDialog.show()
    }

    private fun showPlaybackSpeedPicker(currentSelection: Float, setPlaybackSpeed: (Float) -> Unit) {
        showPlaybackSpeedDialog(requireContext(), currentSelection) { setPlaybackSpeed(it) }
    }

    private fun showSleepTimerDialog(actionList: List<Pair<Int, SleepTimerChoice>>, selectSleepTimer: (SleepTimerChoice) -> Unit) {
        AlertDialog.Builder(requireActivity())
            .setTitle(R.string.sleep_timer)
            .setItems(actionList.map { requireContext().getString(it.first) }.toTypedArray()) { _, option ->
                val selectedSleepTimer = actionList[option].second
                // The label is written before the callback, so the text shows the choice even
                // before the timer reports progress.
                requireView().findViewById<TextView>(R.id.sleepTimerText).setText(selectedSleepTimer.label)
                selectSleepTimer(selectedSleepTimer)
            }
            .create()
            .also { it.show() }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The callback only fires on changes, so the current sheet state is applied by hand:
        // expanded acts as a full slide and collapsed as none; other states leave the views as
        // inflated.
        super.onViewCreated(view, savedInstanceState)

        // Sync UI based on current sheet state (collapsed/expanded)
        if (bottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetCallback.onSlide(requireView(), 1f)
        } else if (bottomSheetBehavior?.state == BottomSheetBehavior.STATE_COLLAPSED) {
            bottomSheetCallback.onSlide(requireView(), 0f)
        }
        bottomSheetBehavior?.addBottomSheetCallback(bottomSheetCallback)

        getBinding().bottomPlayerView.setOnClickListener { expandSheet() }
        getCompactControlsBinding().closeButton.setOnClickListener { collapseSheet() }
        getMediaInfoBinding().playlistButton.setOnClickListener {
            PlaylistFragment.newInstance().show(parentFragmentManager, "PlaylistFragment")
        }
        // The presenter must be built before initPaywall, which hands it to the adapters, and
        // before observeState, whose paywall updates call it.
        paywallWidgetViewModel = PaywallPresenter(
            viewRef = WeakReference(this),
            paywallUseCases = paywallUseCases,
            env = env,
            paywallAnalytics = paywallEvents,
            reAuthenticationProvider = reAuthenticationProvider,
            isRuutu = false
        )
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        initPaywall()

        CastButtonFactory.setUpMediaRouteButton(
            requireContext(),
            view.findViewById<MediaRouteButton>(R.id.switchToTvButton)
        )

        observeState()
    }

    /**
     * The dimension resource is resolved to pixels and truncated, then applied on both sides, so
     * two adjacent items end up twice that margin apart.
     */
    class SpacingItemDecoration(context: Context, @DimenRes horizontalMarginInDp: Int) : RecyclerView.ItemDecoration() {
        private val marginPx = context.resources.getDimension(horizontalMarginInDp).toInt()
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            outRect.right = marginPx
            outRect.left = marginPx
        }
    }

    private fun initPaywall() {
        with(getCompactControlsBinding().recyclerView) {
            layoutManager = object : LinearLayoutManager(context) {
                // Vertical scrolling of the paywall list is turned off.
                override fun canScrollVertically(): Boolean = false
            }
            itemAnimator = AlwaysReuseItemAnimator()
            // Local one-argument overload that inflates with this RecyclerView as parent for
            // layout params, without attaching the view.
            fun LayoutInflater.inflate(layout: Int) = inflate(layout, this@with, false)
            val inflater = LayoutInflater.from(this@NowPlayingCardFragment.context)
            // Each holder view is inflated once here and handed to the adapter, which gets its
            // holders up front.
            val cardsView = inflater.inflate(R.layout.view_paywall_cards)
            paywallView = cardsView
            val buttonsView = inflater.inflate(R.layout.view_paywall_actions)
            val messageView = inflater.inflate(R.layout.view_paywall_message)
            // The soft-break plugin turns single line breaks in the paywall markdown into new
            // lines.
            val markdownRenderer = io.noties.markwon.Markwon.builder(requireContext()).usePlugin(PaywallMarkdownPlugin()).usePlugin(io.noties.markwon.SoftBreakAddsNewLinePlugin.create()).build()
            adapter = PaywallAdapterImpl(
                paywallCardsHolder = PaywallCardsHolder(cardsView),
                paywallActionsHolder = ButtonsViewHolder(buttonsView),
                paywallMessageHolder = TextViewHolder(messageView),
                paywallOffersHolder = null,
                presenter = paywallWidgetViewModel,
                markdownRenderer = markdownRenderer,
                paywallEvents = paywallEvents
            )
            val cardsAdapter = PaywallAdapter(paywallWidgetViewModel)
            val paywallView2: View? = cardsView.findViewById(R.id.rv_paywall_content)
            // The content view in the cards layout may be a ViewPager2 or a RecyclerView; any
            // other type, or no view, leaves cardsAdapter unattached.
            when (paywallView2) {
                is ViewPager2 -> {
                    with(paywallView2) {
                        adapter = cardsAdapter
                        orientation = ViewPager2.ORIENTATION_HORIZONTAL
                        // Keeps one page laid out on each side so that neighbouring cards can be
                        // drawn.
                        offscreenPageLimit = 1
                        val cardOffsetPx = resources.getDimension(R.dimen.margin16x) + resources.getDimension(R.dimen.imageSize8x)
                        // Each page moves left by the offset times its position, so a page at
                        // position 1 moves by one full offset and a page at 0.5 by half.
                        setPageTransformer { page, position ->
                            page.translationX = -cardOffsetPx * position
                        }
                        addItemDecoration(SpacingItemDecoration(requireContext(), R.dimen.margin16x))
                    }
                }
                is RecyclerView -> {
                    with(paywallView2) {
                        adapter = cardsAdapter
                        layoutManager = object : LinearLayoutManager(context, RecyclerView.HORIZONTAL, false) {}
                    }
                }
            }
        }
    }

    /**
     * Receives menu actions from the Compose details; only OpenContentAction also collapses the
     * sheet, and types not listed are only logged.
     */
    private fun onMenuAction(action: ItemDefaults) {
        when (action) {
            is NavigationAction -> handleNavigationAction(action)
            is ShareAction -> shareHandler.share(action)
            is OpenContentAction -> {
                contentOpener.open(action)
                collapseSheet()
            }
            else -> Timber.w("Unhandled menu click: $action")
        }
    }

    private fun reportPaywallView() {
        // requireActivity throws when the fragment is detached; that case is caught and treated
        // like a missing sheet.
        val bottomSheet: View? = try {
            requireActivity().findViewById(R.id.bottom_sheet)
        } catch (_: Exception) {
            null
        }
        if (bottomSheet == null) return

        val isExpanded = BottomSheetBehavior.from(bottomSheet).state == BottomSheetBehavior.STATE_EXPANDED
        val isPaywallVisible = getCompactControlsBinding().root.visibility == View.VISIBLE
        // Logs only when the sheet is expanded and the paywall layout is visible.
        if (!isExpanded || !isPaywallVisible) return

        // Reads the state that showState last stored.
        when (val state = PlayerStateHolder.get()) {
            is PaywallState.SubscriptionRequired -> {
                FirebaseTracker.logEvent(
                    AnalyticsEvent.PAYWALL_VIEW,
                    mapOf(
                        ParamKey.CONTENT_TITLE to state.productId
                    )
                )
                paywallEvents.trackViewItemList(state.response)
            }

            is PaywallState.Instructions -> {
                FirebaseTracker.logEvent(
                    AnalyticsEvent.PAYWALL_VIEW,
                    mapOf(
                        ParamKey.CONTENT_TITLE to state.productId
                    )
                )
                paywallEvents.trackManageSubscription()
            }

            else -> {}
        }
    }

    private fun updateBottomBar(state: PlayerViewState) {
        // Artwork is loaded on every update, whether or not an ad is playing.
        val bottomBarContentIcon: ShapeableImageView = getPlayerOverlayBinding().cover
        bottomBarContentIcon.load(state.artwork)
        // While an ad plays the subtitle is hidden and the title shows the ad text instead.
        if (!state.isAdPlaying) {
            getPlayerOverlayBinding().subtitleText.visibility = View.VISIBLE
            getPlayerOverlayBinding().subtitleText.text = state.subtitle
            getPlayerOverlayBinding().titleText.text = state.title
        } else {
            getPlayerOverlayBinding().subtitleText.visibility = View.GONE
            getPlayerOverlayBinding().titleText.text = state.adText
        }
    }

    private fun updateMiniPlayer(state: PlayerViewState) {
        if (!state.isAdPlaying) {
            getMediaInfoBinding().adLabel.visibility = View.GONE
        } else {
            getMediaInfoBinding().adLabel.visibility = View.VISIBLE
            getMediaInfoBinding().adLabel.text = state.adText
        }
        // A live stream hides the position and duration.
        updateRadioControls(state.isLive)
    }

    private fun updateRadioControls(isRadio: Boolean) {
        getMediaInfoBinding().exoPosition.visibility = if (!isRadio) View.VISIBLE else View.GONE
        getMediaInfoBinding().exoDuration.visibility = if (!isRadio) View.VISIBLE else View.GONE
    }

    private fun setViewEnabled(view: View, enabled: Boolean) {
        view.isClickable = enabled
        view.isEnabled = enabled
        view.isFocusable = enabled
        // Disabled controls are drawn at half opacity and no longer take clicks or focus.
        view.alpha = if (enabled) 1.0f else 0.5f
    }

    private fun ImageView.setImageControlEnabled(enabled: Boolean) {
        setViewEnabled(this, enabled)
    }

    private fun TextView.setTextControlEnabled(enabled: Boolean) {
        setViewEnabled(this, enabled)
    }

    private fun observeState() {
        // Tied to the view lifecycle, so all collectors stop when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            // Each flow gets its own child coroutine because a collect on a flow that never
            // completes would block any collect after it; collectLatest drops an unfinished update
            // when a newer value arrives.
            launch {
                viewModel.sheetDragAllowed.collectLatest { setBottomSheetDraggable(it) }
            }
            launch {
                // Both player views follow the view model's player (onDestroyView clears them).
                viewModel.getPlayerFlowValue().collectLatest {
                    getBinding().playerSecondary.player = it
                    getBinding().bottomPlayerView.player = it
                }
            }
            launch {
                viewModel.collapseRequests.collectLatest { collapseSheet() }
            }
            launch {
                viewModel.sleepTimerEnabled.collectLatest { setSleepTimerEnabled(it) }
            }
            launch {
                // playerState is collected twice, once for each of the two views it drives.
                viewModel.playerState.collectLatest { updateBottomBar(it) }
            }
            launch {
                viewModel.playerState.collectLatest { updateMiniPlayer(it) }
            }
            launch {
                viewModel.playbackSpeed.collectLatest { updatePlaybackSpeed(it) }
            }
            launch {
                viewModel.sleepTimerChoices.collectLatest { handleSleepTimerChoices(it) }
            }
            launch {
                viewModel.sleepTimerProgress.collectLatest { showSleepTimerRemaining(it) }
            }
            launch {
                viewModel.paywallState.collectLatest { updatePaywall(it) }
            }
        }
    }

    /**
     * These internal entry points forward to the private update methods, so other code in this
     * package can push state without the flows.
     */
    internal fun onSleepTimerRemainingChanged(formatted: String) = showSleepTimerRemaining(formatted)

    internal fun onSleepTimerEnabledChanged(enabled: Boolean) = setSleepTimerEnabled(enabled)

    internal fun onSleepTimerChoicesChanged(choices: List<Pair<Int, SleepTimerChoice>>) = handleSleepTimerChoices(choices)

    internal fun onBottomBarStateChanged(state: PlayerViewState) = updateBottomBar(state)

    internal fun onMiniPlayerStateChanged(state: PlayerViewState) = updateMiniPlayer(state)

    internal fun onPlaybackSpeedChanged(state: PlaybackSpeedState) = updatePlaybackSpeed(state)

    private fun setSleepTimerEnabled(enabled: Boolean) {
        getMediaInfoBinding().sleepTimerImage.setImageControlEnabled(enabled)
        getMediaInfoBinding().sleepTimer.setTextControlEnabled(enabled)
    }

    private fun handleSleepTimerChoices(choices: List<Pair<Int, SleepTimerChoice>>) {
        // Each emission replaces both listeners, so the dialog always offers the latest list.
        getMediaInfoBinding().sleepTimerImage.setOnClickListener { showSleepTimerChooser(choices) }
        getMediaInfoBinding().sleepTimer.setOnClickListener { showSleepTimerChooser(choices) }
    }

    private fun showSleepTimerChooser(choices: List<Pair<Int, SleepTimerChoice>>) {
        showSleepTimerDialog(choices) { viewModel.startSleepTimer(it) }
    }

    private fun showSleepTimerRemaining(timeLeft: String?) {
        // With no time left the icon shows and the text is INVISIBLE, keeping its space so the
        // layout does not shift; otherwise the remaining time replaces the icon.
        getMediaInfoBinding().sleepTimerImage.visibility = if (timeLeft == null) View.VISIBLE else View.INVISIBLE
        getMediaInfoBinding().sleepTimer.visibility = if (timeLeft == null) View.INVISIBLE else View.VISIBLE
        getMediaInfoBinding().sleepTimer.text = timeLeft ?: ""
    }

    private fun updatePlaybackSpeed(state: PlaybackSpeedState) {
        // The speed is shown with an X suffix, for example 1.5 becomes "1.5X".
        getMediaInfoBinding().playbackSpeed.text = "${state.speed}X"
        // A null change function means the speed cannot be changed, so the control is disabled.
        getMediaInfoBinding().playbackSpeed.setTextControlEnabled(state.change != null)
        // The listener captures this state, and the next emission replaces it; the null check
        // inside repeats the enabled rule.
        getMediaInfoBinding().playbackSpeed.setOnClickListener {
            if (state.change != null) {
                showPlaybackSpeedPicker(state.speed) { state.change?.invoke(it) }
            }
        }
    }
}

/**
 * Shows a player state in both the bottom bar and the full player.
 */
internal fun showPlayerState(fragment: NowPlayingCardFragment, state: PlayerViewState) {
    // Updates the bottom bar first and then the media info views from the same state.
    fragment.onBottomBarStateChanged(state)
    fragment.onMiniPlayerStateChanged(state)
}

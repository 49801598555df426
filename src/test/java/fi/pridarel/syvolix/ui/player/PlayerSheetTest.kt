/*
 * Drives SyvolixActivity under Robolectric by loading items straight into the media session
 * service's player, then checks the mini player, sheet states, full-player controls, the speed and
 * sleep pickers, a paywalled sample and back handling. Every test that loads items starts through
 * startWith, which clears AppDriver.uncaught, starts the activity, sets and prepares the items on
 * that player, and settles. The sheet only ever reflects state pushed into that one player.
 * Assertions read back both the views and servicePlayer(), so a click is judged by its effect on
 * the player itself. The backend is a class rule shared by all tests here, and its port goes into
 * every media URI.
 */
package fi.pridarel.syvolix.ui.player

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.core.os.bundleOf
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Player
import androidx.media3.session.MediaSessionService
import app.browsing.action.Play
import app.content.model.EpisodeFilter
import com.google.android.material.bottomsheet.BottomSheetBehavior
import fi.pridarel.browsing.domain.entity.ItemType
import fi.pridarel.syvolix.R
import fi.pridarel.syvolix.ui.SyvolixActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import start.AppDriver
import start.StandInBackend

/**
 * The player sheet of SyvolixActivity while the player service holds an episode, prepared and
 * played at the audio's own rate (RealTimeAudioTrack); the sheet follows that player through the
 * activity's controller.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-port-xhdpi")
class PlayerSheetTest {

    companion object {
        /**
         * A JUnit class rule, so one backend serves every test in the class; episode() builds each
         * media URI from its port on the loopback address.
         */
        @ClassRule @JvmField val backend = StandInBackend()
    }

    @get:Rule val playback = AppDriver.playback()

    /** An episode of the stand-in as the service's player holds it. */
    private fun episode(id: String, title: String) =
        MediaItem.Builder()
            .setMediaId(id)
            .setUri("http://127.0.0.1:${backend.port}/media/episode/$id.wav")
            .setMimeType("audio/richie-podcast")
            .setMediaMetadata(
                MediaMetadata.Builder()
                    .setTitle(title)
                    .setSubtitle("Aamun tiedetunti")
                    .setMediaType(MediaMetadata.MEDIA_TYPE_PODCAST_EPISODE)
                    .setExtras(bundleOf("sample" to false))
                    .build(),
            )
            .build()

    /**
     * Reads the player inside the first running MediaSessionService, not the activity's
     * controller, so checks see the player's own state; first() throws NoSuchElementException if
     * no such service or session exists.
     */
    private fun servicePlayer(): Player =
        AppDriver.services.values.filterIsInstance<MediaSessionService>().first().sessions.first().player

    private fun startWith(vararg items: MediaItem): SyvolixActivity {
        // Cleared before the start so later checks of AppDriver.uncaught count only exceptions
        // from this test.
        AppDriver.uncaught.clear()
        val activity = AppDriver.start() as SyvolixActivity
        // The items go straight into the service's player, and the sheet learns of them through
        // the activity's controller, hence the settle before returning; with no items, prepare()
        // runs on an empty playlist.
        servicePlayer().run {
            setMediaItems(items.toList())
            prepare()
        }
        AppDriver.settle(3000)
        return activity
    }

    @Test
    fun miniPlayerShowsTheItemAndExpandsToTheFullPlayer() {
        val activity = startWith(episode("e200101", "Miksi taivas on sininen?"))
        assertEquals("Miksi taivas on sininen?", activity.findViewById<TextView>(R.id.title_text).text.toString())
        assertEquals("Aamun tiedetunti", activity.findViewById<TextView>(R.id.subtitle_text).text.toString())
        // The metadata's title and subtitle fill the collapsed mini player.
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, activity.bottomSheetBehavior.state)

        activity.findViewById<View>(R.id.bottom_player_view).performClick()
        AppDriver.settle(2000)
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, activity.bottomSheetBehavior.state)
        // The full player: the details of the episode from the stand-in, and its controls.
        assertTrue(AppDriver.waitForText(activity, "Valon sironta selitettynä kahvikupin ääressä."))
        // The title and the image placeholder in the details, the service player's controls below.
        val details = (activity.findViewById<ViewGroup>(R.id.compose_host).getChildAt(0) as RootForTest)
            .semanticsOwner.getAllSemanticsNodes(mergingEnabled = false)
        // details is the unmerged semantics tree of compose_host's first child, cast to
        // RootForTest; some node's Text list must hold the title, and some node must carry
        // Role.Image.
        assertTrue(details.any { it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == "Miksi taivas on sininen?" } == true })
        assertTrue(details.any { it.config.getOrNull(SemanticsProperties.Role) == Role.Image })
        val full = activity.findViewById<View>(R.id.player_secondary)
        // control() finds a view inside player_secondary and fails, naming its resource entry and
        // both flags, unless it is both shown and enabled; it returns the view so the caller can
        // click it.
        fun control(id: Int) = full.findViewById<View>(id).also {
            assertTrue("${it.resources.getResourceEntryName(id)} shown ${it.isShown} enabled ${it.isEnabled}", it.isShown && it.isEnabled)
        }
        control(R.id.exo_progress)
        // The first click starts playback, checked through playWhenReady on the service's player
        // rather than on the button.
        control(R.id.exo_play_pause).performClick()
        AppDriver.settle(1000)
        assertTrue(servicePlayer().playWhenReady)
        // Paused (the episode would end meanwhile), seek forward and back by the player's 30 s step.
        control(R.id.exo_play_pause).performClick()
        AppDriver.settle(1000)
        assertFalse(servicePlayer().playWhenReady)
        control(R.id.exo_ffwd_with_amount).performClick()
        // settleUntil returns whether the condition held within its bound; one ffwd step from near
        // 0 must bring the position to at least 30_000 ms.
        assertTrue(AppDriver.settleUntil(20000) { servicePlayer().currentPosition >= 30_000 })
        control(R.id.exo_rew_with_amount).performClick()
        // The result is kept in back so the failure message can report position, playback state
        // and any player error.
        val back = AppDriver.settleUntil(20000) { servicePlayer().currentPosition < 30_000 }
        assertTrue(servicePlayer().run { "position $currentPosition, state $playbackState, error $playerError" }, back)
        // While it plays, the controls stay.
        control(R.id.exo_play_pause).performClick()
        AppDriver.settle(6000)
        control(R.id.exo_play_pause)
    }

    @Test
    fun speedAndSleepTimerPickersChangeThePlayer() {
        val activity = startWith(episode("e200101", "Miksi taivas on sininen?"))
        activity.findViewById<View>(R.id.bottom_player_view).performClick()
        AppDriver.settle(1000)

        // The speed label starts as 1.0X; clicking it opens the picker, whose 1.5X entry must set
        // playbackParameters.speed to 1.5f and relabel playback_speed.
        assertTrue(AppDriver.click(activity, "1.0X"))
        AppDriver.settle(1000)
        assertTrue(AppDriver.click(activity, "1.5X"))
        AppDriver.settle(2000)
        assertEquals(1.5f, servicePlayer().playbackParameters.speed)
        assertEquals("1.5X", activity.findViewById<TextView>(R.id.playback_speed).text.toString())

        activity.findViewById<View>(R.id.sleep_timer_image).performClick()
        AppDriver.settle(1000)
        assertTrue(AppDriver.click(activity, "15 minutes"))
        AppDriver.settle(3000)
        val remaining = activity.findViewById<TextView>(R.id.sleepTimerText).text.toString()
        // The countdown must match 14:xx or 15:xx, which allows for some time having passed since
        // the 15 minutes entry was picked.
        assertTrue("remaining: $remaining", Regex("1[45]:\\d\\d").matches(remaining))
        assertTrue("uncaught: ${AppDriver.uncaught}", AppDriver.uncaught.isEmpty())
    }

    /** A premium episode played without a subscription: its sample shows the paywall and the player stops at its end. */
    @Test
    fun aSampleShowsThePaywallAndEnds() {
        // No items are loaded here, because the episode is chosen through the activity's own Play
        // action, and that needs a connected controller first.
        val activity = startWith()
        assertTrue("no controller", AppDriver.settleUntil(10_000) { activity.controller != null })
        activity.handlePlayerAction(Play("e200501", ItemType.PODCAST_EPISODE, EpisodeFilter.NONE))
        assertTrue("not playing", AppDriver.settleUntil(15_000) { servicePlayer().isPlaying })
        // While the sample plays, paywall_layout is visible and compose_host is GONE.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.paywall_layout).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.compose_host).visibility)
        // The sample is 12 s; its audio wall clip (a host that no one answers here) is passed.
        servicePlayer().seekTo(9_000)
        // From 9_000 ms, 12_000 − 9_000 leaves 3_000 ms of sample, and the player must reach
        // STATE_ENDED by itself within the bound.
        assertTrue(servicePlayer().run { "state $playbackState at $currentPosition" },
            AppDriver.settleUntil(15_000) { servicePlayer().playbackState == Player.STATE_ENDED })
    }

    @Test
    fun backCollapsesTheSheetBeforeLeavingThePage() {
        val activity = startWith(episode("e200101", "Miksi taivas on sininen?"))
        // The sheet is expanded on settings rather than the start tab, so the two back presses
        // lead to different screens.
        AppDriver.navigate(activity, "settings")
        AppDriver.settle(1000)
        activity.findViewById<View>(R.id.bottom_player_view).performClick()
        AppDriver.settle(1000)

        // The first back press only collapses the expanded sheet, and the route stays settings.
        activity.onBackPressedDispatcher.onBackPressed()
        AppDriver.settle(1000)
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, activity.bottomSheetBehavior.state)
        assertEquals("settings", AppDriver.screen(activity))

        // With the sheet already collapsed, the next back press pops navigation back to
        // tab/podcasts.
        activity.onBackPressedDispatcher.onBackPressed()
        AppDriver.settle(1000)
        assertEquals("tab/podcasts", AppDriver.screen(activity))
    }
}

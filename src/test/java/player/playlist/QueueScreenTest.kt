/*
 * Loads three episodes straight into the service's player, opens the queue screen from the
 * expanded player sheet, and checks that both the screen's texts and the player's queue follow
 * each queue action. The actions go through the PlaylistViewModel that ViewModelProvider returns
 * for the fragment tagged PlaylistFragment. queueIds() reads media ids from the service's player
 * in index order, so it shows the effect on the player directly.
 */
package player.playlist

import android.view.View
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Player
import androidx.media3.session.MediaSessionService
import app.browsing.action.Clear
import app.browsing.action.Move
import app.browsing.action.Remove
import fi.pridarel.syvolix.R
import fi.pridarel.syvolix.ui.SyvolixActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import start.AppDriver
import start.StandInBackend

/**
 * The queue screen opened from the player sheet while the service's player holds three episodes
 * (prepared, not playing). Drag and swipe end in the screen's queue
 * actions, which this test hands to the screen's own view model.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-port-xhdpi")
class QueueScreenTest {

    companion object {
        @ClassRule @JvmField val backend = StandInBackend()
    }

    /**
     * The extras bundle is empty, so these items carry no sample flag.
     */
    private fun episode(id: String, title: String) =
        MediaItem.Builder()
            .setMediaId(id)
            .setUri("http://127.0.0.1:${backend.port}/media/episode/$id.wav")
            .setMimeType("audio/richie-podcast")
            .setMediaMetadata(
                MediaMetadata.Builder().setTitle(title).setSubtitle("Aamun tiedetunti")
                    .setMediaType(MediaMetadata.MEDIA_TYPE_PODCAST_EPISODE).setExtras(bundleOf()).build(),
            )
            .build()

    /**
     * Takes the first session of the first running MediaSessionService; first() throws if none
     * exists yet.
     */
    private fun servicePlayer(): Player =
        AppDriver.services.values.filterIsInstance<MediaSessionService>().first().sessions.first().player

    private fun queueIds() = servicePlayer().let { p -> (0 until p.mediaItemCount).map { p.getMediaItemAt(it).mediaId } }

    @Test
    fun queueScreenListsTheQueueAndReordersRemovesAndClears() {
        val activity = AppDriver.start() as SyvolixActivity
        servicePlayer().run {
            // All three items are set and prepared but never played, so index 0 stays the current
            // item throughout.
            setMediaItems(listOf(episode("e200101", "Miksi taivas on sininen?"), episode("e200102", "Kvanttitietokoneen arki"), episode("e200103", "Revontulten fysiikka")))
            prepare()
        }
        AppDriver.settle(2000)
        activity.findViewById<View>(R.id.bottom_player_view).performClick()
        AppDriver.settle(1000)
        // The playlist button lives in the expanded sheet, hence the click on the mini player and
        // the settle before it.
        activity.findViewById<View>(R.id.playlist_button).performClick()
        assertTrue(AppDriver.waitForText(activity, "Revontulten fysiikka"))
        val texts = AppDriver.texts(activity)
        assertTrue("$texts", "Queue" in texts)
        // With no playlist to follow, the header reads without a name.
        assertTrue("$texts", "Next in playlist" in texts)
        // Only texts from the Queue header onward are checked, so titles shown above it elsewhere
        // on the sheet do not count.
        val queued = texts.subList(texts.indexOf("Queue"), texts.size)
        // The second title must sit after the header (index at least 1) and before the third; a
        // missing title gives -1, which the range excludes.
        assertTrue("queue: $queued", queued.indexOf("Kvanttitietokoneen arki") in 1 until queued.indexOf("Revontulten fysiikka"))

        val fragment = activity.supportFragmentManager.findFragmentByTag("PlaylistFragment")!!
        val viewModel = ViewModelProvider(fragment)[PlaylistViewModel::class.java]
        // Move puts e200103 at the place of e200102, so 101, 102, 103 becomes 101, 103, 102.
        viewModel.onQueueAction(Move("e200103", "e200102"))
        AppDriver.settle(1000)
        assertEquals(listOf("e200101", "e200103", "e200102"), queueIds())
        val moved = AppDriver.texts(activity)
        // The screen must show the same new order as the player's queue.
        assertTrue("queue: $moved", moved.indexOf("Revontulten fysiikka") < moved.indexOf("Kvanttitietokoneen arki"))

        viewModel.onQueueAction(Remove("e200102"))
        AppDriver.settle(1000)
        assertEquals(listOf("e200101", "e200103"), queueIds())
        // !in checks every text on screen, so the removed title must be gone everywhere.
        assertTrue("Kvanttitietokoneen arki" !in AppDriver.texts(activity))

        viewModel.onQueueAction(Clear)
        AppDriver.settle(1000)
        // Clearing the queue keeps the playing item.
        assertEquals(listOf("e200101"), queueIds())
        assertTrue("Revontulten fysiikka" !in AppDriver.texts(activity))
        // Any exception the app let escape during the actions fails the test here.
        assertTrue("uncaught: ${AppDriver.uncaught}", AppDriver.uncaught.isEmpty())
    }
}

package player.playlist

import androidx.lifecycle.ViewModelProvider
import app.browsing.action.AddToLast
import app.browsing.action.AddToNext
import app.browsing.action.Clear
import app.browsing.action.Move
import app.browsing.action.Play
import app.browsing.action.Remove
import app.content.model.EpisodeFilter
import fi.pridarel.browsing.domain.entity.ItemType
import fi.pridarel.syvolix.player.SyvolixPlayerService
import fi.pridarel.syvolix.ui.SyvolixActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.FixMethodOrder
import org.junit.Rule
import org.junit.Test
import org.junit.runners.MethodSorters
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import start.AppDriver
import start.StandInBackend

/**
 * Job 2: the queue sheet (PlaylistFragment, as the player card opens it) edits the player's queue
 * through PlaylistViewModel; the service keeps the queue in the queue database; an ended episode
 * is followed by the next in its sequence.
 */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@Config(qualifiers = "w411dp-h891dp-port-xhdpi")
class PlaylistViewModelTest {

    companion object {
        @ClassRule @JvmField val backend = StandInBackend()
    }

    @get:Rule val playback = AppDriver.playback()

    private lateinit var activity: SyvolixActivity

    private fun startPlaying(id: String) {
        activity = AppDriver.launch(AppDriver.startIntent(null)).get() as SyvolixActivity
        assertTrue("no controller", AppDriver.settleUntil(10_000) { activity.controller != null })
        activity.handlePlayerAction(Play(id, ItemType.PODCAST_EPISODE, EpisodeFilter.NONE))
        assertTrue("not playing", AppDriver.settleUntil(15_000) { activity.controller!!.isPlaying })
    }

    private fun queueSheet(): PlaylistViewModel {
        val sheet = PlaylistFragment.newInstance()
        sheet.show(activity.supportFragmentManager, "PlaylistFragment")
        assertTrue("sheet not shown", AppDriver.settleUntil(5_000) { sheet.isResumed })
        val playlist = ViewModelProvider(sheet)[PlaylistViewModel::class.java]
        // The sheet shows the queue once its view model's controller has connected.
        assertTrue("queue not shown: ${playlist.uiState.value}",
            AppDriver.settleUntil(10_000) { playlist.uiState.value is PlaylistViewModel.UiState.Success })
        return playlist
    }

    private fun queueIds() = activity.controller!!.let { c -> (0 until c.mediaItemCount).map { c.getMediaItemAt(it).mediaId } }

    private fun cachedIds(): List<String> {
        val service = AppDriver.service(SyvolixPlayerService::class.java.name) as SyvolixPlayerService
        return runBlocking { service.queueCache.getCachedItems().map { it.mediaId } }
    }

    private fun awaitQueue(expected: List<String>) {
        assertTrue("queue ${queueIds()}, expected $expected", AppDriver.settleUntil(10_000) { queueIds() == expected })
        // The service keeps the items after the current one in the queue database.
        assertTrue("cached ${cachedIds()}", AppDriver.settleUntil(5_000) { cachedIds() == expected.drop(1) })
    }

    @Test
    fun addMoveRemoveAndClear() {
        startPlaying("e200101")
        val playlist = queueSheet()

        playlist.onQueueAction(AddToLast("e200201"))
        playlist.onQueueAction(AddToLast("e200202"))
        awaitQueue(listOf("e200101", "e200201", "e200202"))
        playlist.onQueueAction(AddToNext("e200102"))
        awaitQueue(listOf("e200101", "e200102", "e200201", "e200202"))

        // A move puts the item at the place of the target, the others keep their order.
        playlist.onQueueAction(Move("e200202", "e200102"))
        awaitQueue(listOf("e200101", "e200202", "e200102", "e200201"))

        playlist.onQueueAction(Remove("e200102"))
        awaitQueue(listOf("e200101", "e200202", "e200201"))
        // Clearing keeps the playing item and drops what follows it.
        playlist.onQueueAction(Clear)
        awaitQueue(listOf("e200101"))
        assertTrue("uncaught: ${AppDriver.uncaught}", AppDriver.uncaught.isEmpty())
    }

    @Test
    fun endedEpisodeIsFollowedByTheNextInItsSequence() {
        startPlaying("e200102")
        val controller = activity.controller!!
        controller.seekTo(controller.duration - 1_000)
        // The service loads the next item of the sequence (the older episode, newest first) and moves to it.
        val player = (AppDriver.service(SyvolixPlayerService::class.java.name) as SyvolixPlayerService).mediaSession!!.player
        assertTrue("queue ${queueIds()}, now ${player.currentMediaItem?.mediaId}",
            AppDriver.settleUntil(20_000) { player.mediaItemCount == 2 && player.currentMediaItemIndex == 1 })
        assertEquals("e200102", player.getMediaItemAt(0).mediaId)
        assertEquals("e200101", player.getMediaItemAt(1).mediaId)
    }
}

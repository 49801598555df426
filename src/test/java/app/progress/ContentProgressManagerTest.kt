package app.progress

import app.browsing.action.Play
import app.content.model.EpisodeFilter
import app.modal.SyvolixHistoryUseCases
import fi.pridarel.browsing.domain.entity.ItemType
import fi.pridarel.syvolix.ui.SyvolixActivity
import fi.pridarel.syvolix.ui.SyvolixHomeViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import start.AppDriver
import start.StandInBackend
import java.net.HttpURLConnection
import java.net.URL

/**
 * Job 6: while a signed-in user plays an episode, ContentProgressManager reports the listening
 * position to the history API (the stand-in's), and a pause reports where it stopped; an episode
 * with a saved position resumes there.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-port-xhdpi")
class ContentProgressManagerTest {

    companion object {
        @ClassRule @JvmField val backend = StandInBackend()
    }

    @get:Rule val playback = AppDriver.playback()

    /** The history the stand-in keeps for the signed-in user, as its history API lists it. */
    private fun history(activity: SyvolixActivity): String {
        val token = activity.pridarelEnv.account.fetchUserSession().blockingGet().token
        val connection = URL("http://127.0.0.1:${backend.port}/history/v2/podcast").openConnection() as HttpURLConnection
        connection.setRequestProperty("Authorization", "Bearer $token")
        return connection.inputStream.bufferedReader().readText().also { connection.disconnect() }
    }

    @Test
    fun progressIsReportedWhilePlaying() {
        val activity = AppDriver.launch(AppDriver.startIntent(null)).get() as SyvolixActivity
        assertTrue("no controller", AppDriver.settleUntil(10_000) { activity.controller != null })
        assertTrue("not signed in", AppDriver.login(activity, "testi.kayttaja@example.com", "salasana1"))
        // The episode resumes from its saved position, in its own time: 38 s into its 150 s.
        val saved: SyvolixHistoryUseCases = AppDriver.field(AppDriver.viewModel(activity, SyvolixHomeViewModel::class.java), "syvolixHistoryUseCases")
        runBlocking(Dispatchers.IO) { saved.setContentProgress(PlaybackProgress.PodcastEpisode("e200303", 38_000, 150_000)) }
        activity.handlePlayerAction(Play("e200303", ItemType.PODCAST_EPISODE, EpisodeFilter.NONE))
        assertTrue("not playing", AppDriver.settleUntil(15_000) { activity.controller!!.isPlaying })
        activity.controller!!.run { assertTrue("at $currentPosition of $duration", currentPosition >= 38_000 && duration == 150_000L) }

        // The heartbeat reports 5 s after playback starts, where the episode is; a pause in its
        // last minute marks it listened.
        val entry = Regex("\\{[^{}]*\"id\"\\s*:\\s*\"e200303\"[^{}]*\\}")
        assertTrue("not reported: ${history(activity)}", AppDriver.settleUntil(12_000) {
            entry.find(history(activity))?.value?.let { Regex("\"position\"\\s*:\\s*(\\d+)").find(it)?.groupValues?.get(1)?.toInt() in 42..50 } == true
        })
        activity.controller!!.run { seekTo(100_000); pause() }
        assertTrue("not listened: ${history(activity)}", AppDriver.settleUntil(12_000) {
            entry.find(history(activity))?.value?.contains(Regex("\"finished\"\\s*:\\s*true")) == true
        })
    }
}

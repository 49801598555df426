/*
 * Tests the pure rules of ad breaks: toAdPlaybackState turns AdBreak lists into a media3
 * AdPlaybackState, and PlaybackProgress.getQuartile maps a position to a quartile. The helpers
 * build ads with a duration in seconds, given as text, and a media URI made from each ad's id, so
 * an assertion can tell which ad fills a slot.
 */
package ads.freewheel

import ads.freewheel2.AdBreakType
import ads.freewheel2.PlaybackProgress
import android.app.Application
import androidx.media3.common.AdPlaybackState
import androidx.media3.common.C
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Where the ad server's breaks go on the player's timeline, how long each ad is taken to be, and its quartiles. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdBreakRulesTest {
    private fun ad(id: String, seconds: String) =
        AdItem(id, seconds, "http://127.0.0.1/media/ad/$id.wav", "$id-r", emptyMap(), "midroll", false)

    /**
     * at is the break position in seconds: 30 becomes 30,000,000 µs on the timeline.
     */
    private fun adBreak(type: AdBreakType, at: Int, vararg ads: AdItem) = AdBreak(type, ads.toList(), emptyMap(), at)

    @Test
    fun breaksBecomeAdGroupsAtTheirPositionsWithOneSecondAddedToEachAd() {
        val state = listOf(
            adBreak(AdBreakType.Preroll, 0, ad("a", "5")),
            adBreak(AdBreakType.Midroll, 30, ad("b", "10"), ad("c", "15")),
            adBreak(AdBreakType.Postroll, 0, ad("d", "7")),
        ).toAdPlaybackState()

        assertEquals(3, state.adGroupCount)
        assertEquals(0L, state.getAdGroup(0).timeUs)
        assertEquals(30_000_000L, state.getAdGroup(1).timeUs)
        // A postroll goes to C.TIME_END_OF_SOURCE whatever its own position; here that position is
        // 0.
        assertEquals(C.TIME_END_OF_SOURCE, state.getAdGroup(2).timeUs)
        // Each ad gets one second more than its own duration: 5 s becomes 6,000,000 µs, and 10 s
        // and 15 s become 11 and 16 million.
        assertArrayEquals(longArrayOf(6_000_000L), state.getAdGroup(0).durationsUs)
        assertArrayEquals(longArrayOf(11_000_000L, 16_000_000L), state.getAdGroup(1).durationsUs)
        assertEquals(2, state.getAdGroup(1).count)
        // The ad URIs are read through a deprecated field. The second slot of the midroll holds ad
        // c.
        @Suppress("DEPRECATION")
        assertEquals("http://127.0.0.1/media/ad/c.wav", state.getAdGroup(1).uris[1].toString())
    }

    @Test
    fun noBreaksGiveNoAdPlaybackState() {
        // assertSame requires the shared NONE instance itself, not an equal empty state.
        assertSame(AdPlaybackState.NONE, emptyList<AdBreak>().toAdPlaybackState())
    }

    @Test
    fun anAdsQuartileIsThePartOfItPlayedPastEachQuarter() {
        // With a 6000 ms ad each quarter is 1500 ms, and a quartile counts only once the position
        // is strictly past it. So 1500 gives NONE, 1501 gives FIRST, 3001 gives SECOND and 4501
        // gives THIRD. A zero duration gives NONE at any position.
        fun at(positionMs: Long, durationMs: Long = 6000) = PlaybackProgress(durationMs, positionMs).getQuartile()
        assertEquals(PlaybackProgress.Quartile.NONE, at(1500))
        assertEquals(PlaybackProgress.Quartile.FIRST, at(1501))
        assertEquals(PlaybackProgress.Quartile.SECOND, at(3001))
        assertEquals(PlaybackProgress.Quartile.THIRD, at(4501))
        assertEquals(PlaybackProgress.Quartile.NONE, at(4501, durationMs = 0))
    }
}

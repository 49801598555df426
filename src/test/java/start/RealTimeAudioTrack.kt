package start

import android.media.AudioTrack
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowAudioTrack

/**
 * Robolectric's AudioTrack counts every byte written as played at once, so a player would play
 * an episode through in a moment. This one plays at the track's sample rate, as a device's does:
 * its playback head moves with the clock while it plays, never past what was written, and stops
 * while it is paused; a flush empties it. Every test's AudioTrack (robolectric.properties); ExoPlayer
 * hands the stand-in's PCM audio to the track without a decoder.
 */
@Implements(AudioTrack::class)
class RealTimeAudioTrack : ShadowAudioTrack() {
    @RealObject
    private lateinit var track: AudioTrack

    private var playedFrames = 0.0
    private var playingSince = -1L

    private fun advance() {
        val written = super.getPlaybackHeadPosition()
        if (playingSince >= 0) {
            val now = System.nanoTime()
            playedFrames = minOf(written.toDouble(), playedFrames + (now - playingSince) * track.sampleRate / 1e9)
            playingSince = now
        }
    }

    @Implementation
    override fun getPlaybackHeadPosition(): Int {
        if (track.sampleRate <= 0) return super.getPlaybackHeadPosition()
        advance()
        return playedFrames.toInt()
    }

    @Implementation
    override fun play() {
        advance()
        super.play()
        if (playingSince < 0) playingSince = System.nanoTime()
    }

    @Implementation
    protected fun pause() {
        advance()
        playingSince = -1
        Shadow.directlyOn<Any?, AudioTrack>(track, AudioTrack::class.java, "pause")
    }

    @Implementation
    override fun flush() {
        super.flush()
        playedFrames = 0.0
        if (playingSince >= 0) playingSince = System.nanoTime()
    }
}

package browsing

import androidx.media3.common.MediaMetadata
import fi.pridarel.syvolix.R
import timer.SleepTimerChoice
import javax.inject.Inject

/**
 * Choices the player screens offer.
 */
class UiUseCases @Inject constructor() {

    /**
     * The sleep timer choices with their labels. Only podcast episodes have an end to stop at;
     * radio offers the fixed times only.
     */
    fun getSleepTimerChoices(mediaMetadata: MediaMetadata): List<Pair<Int, SleepTimerChoice>> {
        val choices = listOf(
            R.string.sleep_timer_off to SleepTimerChoice.CLEAR,
            R.string.sleep_timer_5 to SleepTimerChoice.FIVE,
            R.string.sleep_timer_10 to SleepTimerChoice.TEN,
            R.string.sleep_timer_15 to SleepTimerChoice.FIFTEEN,
            R.string.sleep_timer_30 to SleepTimerChoice.THIRTY,
            R.string.sleep_timer_45 to SleepTimerChoice.FORTYFIVE,
            R.string.sleep_timer_60 to SleepTimerChoice.SIXTY,
        )
        return if (mediaMetadata.mediaType == MediaMetadata.MEDIA_TYPE_PODCAST_EPISODE) {
            choices + (R.string.sleep_timer_end_of_episode to SleepTimerChoice.END_OF_CONTENT)
        } else {
            choices
        }
    }
}

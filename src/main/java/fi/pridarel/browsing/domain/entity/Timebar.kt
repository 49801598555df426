/*
 * Holds a playback time window and turns a position into a 0–100 percentage; live entries use the
 * current time in seconds instead of the stored position.
 */
package fi.pridarel.browsing.domain.entity

import androidx.annotation.Keep
import kotlinx.serialization.Serializable
import org.joda.time.DateTime
import java.util.concurrent.TimeUnit

@Keep
@Serializable
data class Timebar(
    val end: Long,
    val start: Long,
    val position: Int,
    val type: String? = null,
    val parentId: String? = null,
    val contentId: String? = null,
) {

    private fun calculatePosition(pos: Int): Int? {
        // When end equals start, the Long division throws and the result is null; e.g. start 100,
        // end 200, pos 150 gives 50.
        return runCatching {
            ((100 * (pos - start)) / (end - start)).coerceIn(0, 100).toInt()
        }.getOrNull()
    }

    fun progressPctOrNull(): Int? {
        return if (type == "live") {
            val nowWithSec = TimeUnit.MILLISECONDS.toSeconds(DateTime.now().millis).toInt()
            if ((start + 1) <= nowWithSec && nowWithSec < end) {
                calculatePosition(nowWithSec)
            } else {
                null
            }
        } else {
            calculatePosition(position)
        }
    }
}

/*
 * One ad with its unit, creatives and required flag, defaulting to empty values.
 */
package fi.pridarel.syvolix.player.model

import androidx.annotation.Keep

@Keep
class Ad(
    val adId: String = "",
    val adUnit: String = "",
    val creatives: List<Creative> = emptyList(),
    val required: Boolean = false
)

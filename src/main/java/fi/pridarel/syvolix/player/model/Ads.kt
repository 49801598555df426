/*
 * Wraps the list of ads, which is empty when none are given.
 */
package fi.pridarel.syvolix.player.model

import androidx.annotation.Keep

@Keep
class Ads(
    val ads: List<Ad> = emptyList()
)

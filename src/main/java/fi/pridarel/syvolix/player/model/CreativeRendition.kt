/*
 * Pairs an asset with a rendition id; its parameters are untyped, held as Any.
 */
package fi.pridarel.syvolix.player.model

import androidx.annotation.Keep

@Keep
class CreativeRendition(
    val asset: Asset = Asset(),
    val creativeRenditionId: String = "",
    val parameters: List<Any> = emptyList()
)

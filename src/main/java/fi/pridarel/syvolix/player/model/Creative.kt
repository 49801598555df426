/*
 * Groups a creative's renditions and parameters; duration is kept as an unparsed string.
 */
package fi.pridarel.syvolix.player.model

import androidx.annotation.Keep

@Keep
class Creative(
    val creativeRenditions: List<CreativeRendition> = emptyList(),
    val duration: String = "",
    val parameters: List<Parameter> = emptyList()
)

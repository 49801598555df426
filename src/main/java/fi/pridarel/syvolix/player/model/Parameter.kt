/*
 * A single name and value pair of strings, both empty by default.
 */
package fi.pridarel.syvolix.player.model

import androidx.annotation.Keep

@Keep
class Parameter(
    val name: String = "",
    val value: String = ""
)

/*
 * One callback described by its name, type, URL and use, all plain strings.
 */
package fi.pridarel.syvolix.player.model

import androidx.annotation.Keep

@Keep
class EventCallback(
    val name: String = "",
    val type: String = "",
    val url: String = "",
    val use: String = ""
)

/*
 * One media asset given by content type, id, name and URL, all strings.
 */
package fi.pridarel.syvolix.player.model

import androidx.annotation.Keep

@Keep
class Asset(
    val contentType: String = "",
    val id: String = "",
    val name: String = "",
    val url: String = ""
)

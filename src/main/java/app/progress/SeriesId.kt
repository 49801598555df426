/*
 * Reads the "seriesId" string from the item's metadata extras.
 */
package app.progress

import androidx.media3.common.MediaItem

fun MediaItem.seriesId(): String? = mediaMetadata.extras?.getString("seriesId")

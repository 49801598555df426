package media

import androidx.media3.common.MediaMetadata

/**
 * The line shown under an item's title: its subtitle, else its artist, else nothing.
 */
fun MediaMetadata.displaySubtitle(): String = (subtitle ?: artist)?.toString() ?: ""

package media

import androidx.media3.common.MediaMetadata

/** The subtitle line shown under an item's title; empty when the metadata has none. */
fun MediaMetadata.displaySubtitle(): String = subtitle?.toString() ?: ""

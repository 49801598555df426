package app.player.extras

import android.os.Bundle
import app.content.model.EpisodeFilter

/**
 * How a browser should show the item: 3 for a podcast episode, 4 for a radio station, the same
 * values as the media types.
 */
fun Bundle.putDisplayHint(hint: Int) {
    putInt("displayHint", hint)
}

/**
 * The episode list the item was listed in, by name, under the key the player reads the playlist
 * from; nothing is put for null.
 */
fun Bundle.putItemListType(itemListType: EpisodeFilter?) {
    itemListType?.let { putString("playlist", it.name) }
}

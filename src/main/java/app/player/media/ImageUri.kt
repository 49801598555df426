/*
 * Turns an image Uri into its content Uri form for media artwork.
 */
package app.player.media

import android.net.Uri
import fi.pridarel.syvolix.player.utils.MediaItemImageProvider

internal fun Uri.resolveImageUri(): Uri {
    return with(MediaItemImageProvider) { this@resolveImageUri.toContentUri() }
}

/*
 * Turns an Android resource id into an android.resource Uri in the app's own package, returning
 * null when the id has no entry in the context's resources.
 */
package app.modelloader

import android.content.ContentResolver
import android.content.Context
import android.content.res.Resources
import android.net.Uri

import coil.request.Options

class ResourceIdLoader : ModelLoader<Int, Uri> {

    override fun load(data: Int, options: Options): Uri? {
        return data.resourceIdToUri(options)
    }

    private fun Int.resourceIdToUri(options: Options): Uri? {
        // Check if the resource id can be found
        if (!options.context.isResourceValid(this)) {
            return null
        }

        // Resource Id to Uri
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE +
                "://" + options.context.packageName + "/" + this)
    }

    private fun Context.isResourceValid(resId: Int): Boolean {
        return try {
            resources.getResourceEntryName(resId) != null
        } catch (e: Resources.NotFoundException) {
            // An unknown id counts as invalid, so the load returns null instead of throwing.
            false
        }
    }
}

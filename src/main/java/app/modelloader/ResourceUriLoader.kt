package app.modelloader

import android.content.ContentResolver
import android.net.Uri

import coil.request.Options

class ResourceUriLoader : ModelLoader<Uri, Uri> {

    override fun load(data: Uri, options: Options): Uri? {
        if (!data.isResourceUri) {
            return null
        }

        val packageName = data.authority.orEmpty()
        // Obtain the package's resources.
        val resources = options.context.packageManager.getResourcesForApplication(packageName)
        // The first path segment is the resource type, the second its name.
        val type = data.pathSegments[0]
        val id = data.pathSegments[1]
        val resId = resources.getIdentifier(id, type, packageName)
        // An unknown type or name makes getIdentifier return 0, which throws IllegalStateException
        // here instead of returning null.
        check(resId != 0) { "Invalid android.resource URI: $data" }
        return Uri.parse("${ContentResolver.SCHEME_ANDROID_RESOURCE}://$packageName/$resId")
    }

    /**
     * Exactly two path segments are required, so a Uri already in numeric form, with one segment,
     * is not rewritten.
     */
    private val Uri.isResourceUri: Boolean
        get() = scheme == ContentResolver.SCHEME_ANDROID_RESOURCE &&
                !authority.isNullOrBlank() &&
                pathSegments.size == 2
}

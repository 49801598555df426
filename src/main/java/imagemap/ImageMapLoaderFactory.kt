/*
 * Builds an ImageMapLoader for Glide's registry. It takes whatever loader the registry supplies
 * for GlideUrl to InputStream and wraps it, so map models reuse the standard URL fetching and
 * caching.
 */
package imagemap

import java.io.InputStream

import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory

class ImageMapLoaderFactory : ModelLoaderFactory<ImageMapModel, InputStream> {

    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<ImageMapModel, InputStream> {
        // The multi-factory resolves the loader registered for GlideUrl inputs that produce
        // InputStream data.
        val loader = multiFactory.build(
            GlideUrl::class.java,
            InputStream::class.java
        )
        return ImageMapLoader(loader)
    }

    override fun teardown() {
        // The wrapped loader belongs to the registry; nothing of its own to release.
    }

}

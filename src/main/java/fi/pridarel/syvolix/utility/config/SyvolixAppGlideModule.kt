package fi.pridarel.syvolix.utility.config

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import imagemap.ImageMapLoaderFactory
import imagemap.ImageMapModel
import com.bumptech.glide.module.AppGlideModule
import java.io.InputStream

/**
 * Extends AppGlideModule and overrides registerComponents, which receives the Context, Glide instance and Registry.
 */
@GlideModule
class SyvolixAppGlideModule : AppGlideModule() {
    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        // Passes ImageMapModel, InputStream and a new ImageMapLoaderFactory to registry.prepend.
        registry.prepend(ImageMapModel::class.java, InputStream::class.java, ImageMapLoaderFactory())
    }
}

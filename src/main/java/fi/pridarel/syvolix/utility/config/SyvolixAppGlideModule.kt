package fi.pridarel.syvolix.utility.config

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import imagemap.ImageMapLoaderFactory
import imagemap.ImageMapModel
import u5.a_2
import java.io.InputStream

/**
 * Extends a_2 and overrides a, which receives the Context, Glide instance and Registry.
 */
class SyvolixAppGlideModule : a_2() {
    override fun a(context: Context, glide: Glide, registry: Registry) {
        // Passes ImageMapModel, InputStream and a new ImageMapLoaderFactory to registry.o.
        registry.o(ImageMapModel::class.java, InputStream::class.java, ImageMapLoaderFactory())
    }
}

/*
 * Lets Glide fetch an ImageMapModel as an ordinary URL stream. BaseGlideUrlLoader asks getUrl for
 * a URL at the requested size and hands it to the wrapped GlideUrl loader.
 */
package imagemap

import java.io.InputStream

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.stream.BaseGlideUrlLoader

class ImageMapLoader(concreteLoader: ModelLoader<GlideUrl, InputStream>
) : BaseGlideUrlLoader<ImageMapModel>(concreteLoader) {

    override fun getUrl(
        model: ImageMapModel,
        width: Int,
        height: Int,
        options: Options
    ): String? {
        return model.getUrlForSize(width, height)
    }

    /**
     * Accepts every ImageMapModel, including one built from a null map.
     */
    override fun handles(imageMapSizeModel: ImageMapModel): Boolean {
        return true
    }

}

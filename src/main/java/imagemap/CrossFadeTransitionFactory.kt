/*
 * Picks the Glide transition for each loaded drawable. Images from the memory cache or either disk
 * cache get no transition. Every other source, such as LOCAL or REMOTE, shares one 150 ms
 * DrawableCrossFadeTransition, which is created lazily and reused, with crossFadeEnabled passed as
 * its cross-fade flag.
 */
package imagemap

import android.graphics.drawable.Drawable

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.request.transition.DrawableCrossFadeTransition
import com.bumptech.glide.request.transition.NoTransition
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.request.transition.TransitionFactory

class CrossFadeTransitionFactory(private val crossFadeEnabled: Boolean) : TransitionFactory<Drawable> {

    /**
     * Stays null until the first non-cache load, then holds the same instance for the factory's
     * lifetime.
     */
    private var crossFade: DrawableCrossFadeTransition? = null

    private fun crossFadeTransition(): Transition<Drawable> {
        if (crossFade == null) {
            crossFade = DrawableCrossFadeTransition(
                150,
                crossFadeEnabled
            )
        }
        return crossFade!!
    }

    override fun build(
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Transition<Drawable> {
        /* Images served from the memory or disk cache appear without a transition */
        return if (dataSource == DataSource.MEMORY_CACHE ||
            dataSource == DataSource.DATA_DISK_CACHE ||
            dataSource == DataSource.RESOURCE_DISK_CACHE
        ) {
            // NoTransition.get() returns Glide's shared no-op transition.
            NoTransition.get()
        } else {
            crossFadeTransition()
        }
    }

}

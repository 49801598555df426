/*
 * Top-level helpers start Glide requests that fill an ImageView, or a TextView's left compound
 * drawable, from one URL or from a size-keyed URL map. A map is wrapped in ImageMapModel, and
 * ImageMapLoader turns it into a URL for the target's size. The ImageView requests pass a
 * CrossFadeTransitionFactory, so cached images show at once while fresh ones may fade in. An
 * IllegalArgumentException thrown while the request is built is logged and swallowed, which leaves
 * the view unchanged.
 */
package imagemap

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.transition.Transition
import image.ImageKey
import logging.Log2
import com.bumptech.glide.request.target.CustomTarget

/**
 * Loads one URL with fitCenter. The same drawable resource serves as both the placeholder and the
 * error image.
 */
fun loadImage(
    imageView: ImageView,
    url: String,
    withCrossfade: Boolean = true,
    @DrawableRes placeholderImage: Int = 0
) {
    try {
        Glide.with(imageView.context)
            .load(url)
            .apply(
                RequestOptions().fitCenter()
                    .placeholder(placeholderImage)
                    .error(placeholderImage)
            )
            .transition(DrawableTransitionOptions.with(CrossFadeTransitionFactory(withCrossfade)))
            .into(imageView)
    } catch (e: IllegalArgumentException) {
        // The exception is logged rather than rethrown, so the request is never started.
        Log2.e(e, "setImageUrl")
    }
}

/**
 * Sets no scale transformation, so Glide derives one from the ImageView's scaleType.
 */
fun loadImageMap(
    imageView: ImageView,
    urls: Map<ImageKey, String>?,
    withCrossfade: Boolean = true,
    @DrawableRes placeholderImage: Int = 0
) {
    try {
        Glide.with(imageView.context)
            .load(ImageMapModel(urls))
            .apply(
                RequestOptions()
                    .placeholder(placeholderImage)
                    .error(placeholderImage)
            )
            .transition(DrawableTransitionOptions.with(CrossFadeTransitionFactory(withCrossfade)))
            .into(imageView)
    } catch (e: IllegalArgumentException) {
        Log2.e(e, "setImageUrl")
    }
}

/**
 * Loads into a fixed 48x48 CustomTarget, so Glide sizes the image to 48x48 instead of measuring
 * the TextView. The ready drawable becomes the left compound drawable at its intrinsic bounds.
 */
@Suppress("SameParameterValue")
private fun loadTextViewDrawable(
    textView: TextView,
    url: String,
    withCrossfade: Boolean,
    @DrawableRes placeholderImage: Int
) {
    try {
        Glide.with(textView.context)
            .load(url)
            .into(object : CustomTarget<Drawable>(48, 48) {

                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    textView.setCompoundDrawablesWithIntrinsicBounds(resource, null, null, null)
                }

                // Removing the drawable when Glide clears or recycles the resource keeps the
                // TextView from drawing a recycled bitmap.
                override fun onLoadCleared(placeholder: Drawable?) {
                    textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                }

            })
    } catch (e: Exception) {
        Log2.e(e, "setImageUrlForTextView")
    }
}

/**
 * Same as loadImageMap, except that centerInside keeps the whole image within the view without
 * upscaling it.
 */
fun loadImageMapPlaceholder(
    imageView: ImageView,
    urls: Map<ImageKey, String>?,
    withCrossfade: Boolean = true,
    @DrawableRes placeholderImage: Int = 0
) {
    try {
        Glide.with(imageView.context)
            .load(ImageMapModel(urls))
            .apply(
                RequestOptions()
                    .placeholder(placeholderImage)
                    .error(placeholderImage)
                    .centerInside()
            )
            .transition(DrawableTransitionOptions.with(CrossFadeTransitionFactory(withCrossfade)))
            .into(imageView)
    } catch (e: IllegalArgumentException) {
        Log2.e(e, "setImageUrl")
    }
}

/**
 * Logos load without a cross-fade. A null logo hides the view and drops its drawable, so a reused
 * view shows no stale logo.
 */
fun setLogo(logoView: ImageView, logo: String?) {
    if (logo != null) {
        loadImage(logoView, logo, false)
        logoView.visibility = View.VISIBLE
    } else {
        logoView.visibility = View.GONE
        logoView.setImageDrawable(null)
    }
}

/**
 * A null logo removes all four compound drawables.
 */
fun setTextLogo(logoView: TextView, logo: String?) {
    if (logo != null) {
        loadTextViewDrawable(logoView, logo, false, 0)
    } else {
        logoView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
    }
}


/**
 * Applies only a center crop, with no placeholder or error image and no cross-fade.
 */
fun loadBlurredBackground(target: ImageView, urls: Map<ImageKey, String>?) {
    try {
        Glide.with(target.context)
            .asDrawable()
            .load(ImageMapModel(urls))
            .apply(
                RequestOptions()
                    .centerCrop()
            )
            .transition(DrawableTransitionOptions.with(CrossFadeTransitionFactory(false)))
            .into(target)
    } catch (e: IllegalArgumentException) {
        Log2.e(e, "setBlurredImageUrlBackground")
    }
}

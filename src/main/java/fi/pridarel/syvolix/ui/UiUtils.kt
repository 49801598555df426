/*
 * Holds view helpers for colors, images and menus: a color parser with a fallback, a Glide loader
 * that blurs and darkens a background image, and menu icon tinting.
 */
package fi.pridarel.syvolix.ui

import android.graphics.Color
import android.view.Menu
import android.view.MenuItem
import android.widget.ImageView
import androidx.core.graphics.drawable.DrawableCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import jp.wasabeef.glide.transformations.BlurTransformation
import jp.wasabeef.glide.transformations.gpu.BrightnessFilterTransformation
import logging.Log2
import imagemap.CrossFadeTransitionFactory

/**
 * Any parse failure, including null or "#12", yields light gray; "#FF0000" yields opaque red.
 */
fun parseColorOrDefault(colorString: String?): Int {
    return try {
        Color.parseColor(colorString)
    } catch (e: Exception) {
        Color.LTGRAY
    }
}

/**
 * Loads [url] into [target] blurred and darkened.
 */
fun setBlurredImageUrlBackground(target: ImageView, url: String) {
    // Glide throws IllegalArgumentException for example when the view's activity is already
    // destroyed; the error is logged and the image is skipped.
    try {
        Glide.with(target.context)
            .asDrawable()
            .load(url)
            .apply(
                RequestOptions()
                    .placeholder(0)
                    .error(0)
                    .transform(
                        MultiTransformation(
                            BlurTransformation(25, 3), // blurRadius, downSampling
                            BrightnessFilterTransformation(-0.2f)
                        )
                    ).priority(Priority.IMMEDIATE)
            )
            .transition(DrawableTransitionOptions.with(CrossFadeTransitionFactory(false)))
            .into(target)
    } catch (e: IllegalArgumentException) {
        Log2.logger.error(e, "setBlurredImageUrlBackground")
    }
}

fun tintMenuIcons(menu: Menu, color: Int) {
    // Only the top-level items are tinted; items inside submenus are not visited.
    for (i in 0 until menu.size()) {
        tintMenuItem(color, menu.getItem(i))
    }
}

private fun tintMenuItem(color: Int, item: MenuItem) {
    val drawable = item.icon
    if (drawable != null) {
        val wrapped = DrawableCompat.wrap(drawable)
        // mutate() gives this icon its own state, so the tint does not spread to other uses of the
        // same drawable; items with no icon are skipped.
        drawable.mutate()
        DrawableCompat.setTint(wrapped, color)
        item.icon = drawable
    }
}

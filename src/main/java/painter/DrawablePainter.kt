/*
 * Adapts an Android Drawable into a Compose Painter so it can be drawn in a DrawScope and redrawn
 * when it animates. As a RememberObserver, it installs its callback and starts any Animatable in
 * onRemembered, and undoes both in onForgotten or onAbandoned. The callback increments a
 * snapshot-state counter that onDraw reads, so each drawable invalidation marks the draw as stale,
 * and it refreshes the size state that intrinsicSize returns.
 */
package painter

import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.asAndroidColorFilter
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.LayoutDirection
import kotlin.math.roundToInt

internal class DrawablePainter(val drawable: Drawable) : Painter(), RememberObserver {
    /**
     * The counter's value carries no meaning; only the read in onDraw and the increment in the
     * callback matter.
     */
    private var invalidateCount by mutableStateOf(0)
    private var drawableIntrinsicSize by mutableStateOf(DrawableUtils.getIntrinsicSize(drawable))

    init {
        // A negative intrinsic dimension means the drawable has none, so bounds are left unset
        // until onDraw sizes them.
        if (drawable.intrinsicWidth >= 0 && drawable.intrinsicHeight >= 0) {
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        }
    }

    override val intrinsicSize: Size
        get() = drawableIntrinsicSize

    override fun DrawScope.onDraw() {
        this.run {
            drawIntoCanvas { canvas ->
                // Read the `invalidateCount` value to request a call when the invalidation occurs
                invalidateCount
                // Bounds follow the current draw size on every pass, rounded to whole pixels; for
                // example, 99.6 by 40.2 becomes 100 by 40.
                drawable.setBounds(0, 0, size.width.roundToInt(), size.height.roundToInt())
                try {
                    canvas.save()
                    drawable.draw(canvas.nativeCanvas)
                } finally {
                    canvas.restore()
                }
            }
        }
    }

    override fun applyAlpha(alpha: Float): Boolean {
        // Compose alpha in 0..1 maps to 0..255; for example, 0.5 gives 127.5, which rounds to 128,
        // and coerceIn clamps out-of-range input.
        drawable.alpha = (alpha * 255).roundToInt().coerceIn(0, 255)
        return true
    }

    override fun applyColorFilter(colorFilter: ColorFilter?): Boolean {
        drawable.colorFilter = colorFilter?.asAndroidColorFilter()
        return true
    }

    override fun applyLayoutDirection(layoutDirection: LayoutDirection): Boolean {
        // The result is the drawable's own answer on whether the direction change needs a redraw.
        return drawable.setLayoutDirection(
            when (layoutDirection) {
                LayoutDirection.Ltr -> android.util.LayoutDirection.LTR
                LayoutDirection.Rtl -> android.util.LayoutDirection.RTL
            },
        )
    }

    override fun onRemembered() {
        // The lazy callback is created once, so each remember installs the same object.
        drawable.callback = callback
        drawable.setVisible(true, true)
        (drawable as? Animatable)?.start()
    }

    override fun onForgotten() {
        (drawable as? Animatable)?.stop()
        drawable.setVisible(false, false)
        drawable.callback = null
    }

    /**
     * An abandoned painter gets the same cleanup as a forgotten one.
     */
    override fun onAbandoned() {
        onForgotten()
    }

    private val callback by lazy {
        object : Drawable.Callback {
            override fun invalidateDrawable(d: Drawable) {
                invalidateCount++
                drawableIntrinsicSize = DrawableUtils.getIntrinsicSize(drawable)
            }

            override fun scheduleDrawable(d: Drawable, what: Runnable, `when`: Long) {
                // Posts at the drawable's requested uptime on the main looper, which is how
                // animated drawables schedule their next frame.
                DrawableUtils.getMainHandler().postAtTime(what, `when`)
            }

            override fun unscheduleDrawable(d: Drawable, what: Runnable) {
                DrawableUtils.getMainHandler().removeCallbacks(what)
            }
        }
    }
}

/*
 * A RecyclerView that declines to intercept a move gesture along an axis its layout manager cannot
 * scroll, which leaves that gesture to other views. It also records where each press starts. A
 * scroll listener keeps the scrolling flag current, and onInterceptTouchEvent reads that flag on
 * every ACTION_DOWN.
 */
package fi.pridarel.browsing.rendering

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

class OrientationAwareRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    /**
     * Set on each scroll state change: true for any state other than idle, and false once the
     * state returns to idle.
     */
    private var scrolling = false

    init {
        // Track whether the list is still moving
        addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                scrolling = newState != RecyclerView.SCROLL_STATE_IDLE
            }
        })
    }

    /**
     * The press position from the latest ACTION_DOWN. Move deltas are measured from it, so both
     * values start at zero before the first press.
     */
    private var downX: Float = 0f
    private var downY: Float = 0f

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        val lm = layoutManager

        if (lm == null) {
            return super.onInterceptTouchEvent(e)
        }

        when (e.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                // For example, a move of dx 30 and dy 10 counts as horizontal, so a vertical-only
                // layout manager blocks it and the method returns false. When dx equals dy, the
                // move also counts as horizontal.
                val dx = abs(e.x - downX)
                val dy = abs(e.y - downY)

                // Leave the event alone when this view can't scroll in the dominant direction
                val blocked = if (dy > dx) {
                    !lm.canScrollVertically()
                } else {
                    !lm.canScrollHorizontally()
                }

                if (blocked) {
                    return false
                }
            }

            MotionEvent.ACTION_DOWN -> {
                downX = e.x
                downY = e.y

                if (scrolling) {
                    // Still scrolling: hand over an up event instead
                    val fix = MotionEvent.obtain(e)
                    fix.action = MotionEvent.ACTION_UP
                    val handled = super.onInterceptTouchEvent(fix)
                    fix.recycle()
                    return handled
                }
            }
        }

        return super.onInterceptTouchEvent(e)
    }
}

package app.window

import android.content.res.Configuration

/**
 * The window's width class, one of the [WindowBreakpoints] values.
 */
data class WindowSize(val widthSizeClass: Int) {
    companion object {
        fun from(configuration: Configuration): WindowSize =
            WindowSize(WindowBreakpoints.forWidth(configuration.screenWidthDp))
    }
}

/**
 * Width classes: compact below 600 dp, medium below 840 dp, expanded above.
 */
object WindowBreakpoints {
    fun compact(): Int = 0

    fun medium(): Int = 1

    fun expanded(): Int = 2

    fun forWidth(widthDp: Int): Int = when {
        widthDp < 600 -> compact()
        widthDp < 840 -> medium()
        else -> expanded()
    }
}

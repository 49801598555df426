package fi.pridarel.syvolix.ui

import android.graphics.Color

object UiUtils {

    /**
     * The color of a "#RRGGBB" or "#AARRGGBB" string (or a color name Android knows). A missing or
     * malformed color throws.
     */
    fun parseColor(color: String?): Int = Color.parseColor(color)
}

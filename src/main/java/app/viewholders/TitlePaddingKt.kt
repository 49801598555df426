/*
 * Gives title rows a pixel padding pair: first the side padding, second the theme's preferred list
 * item height plus the side padding.
 */
package app.viewholders

import android.content.Context
import android.util.TypedValue

internal fun Context.getTitlePadding(): Pair<Int, Int> {

  val sidePadding = resources.getDimension(R.dimen.department_side_padding).toInt()

  val topPadding = TypedValue().run {
    theme.resolveAttribute(android.R.attr.listPreferredItemHeight, this, true)
    // The resolved dimension is converted to pixels; for example, 48dp at density 2 gives 96.
    TypedValue.complexToDimensionPixelSize(data, resources.displayMetrics)
  }

  return sidePadding to topPadding + sidePadding
}

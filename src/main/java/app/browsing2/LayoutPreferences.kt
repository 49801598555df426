package app.browsing2

import L1.h_2
import Q1.f_2
import android.content.SharedPreferences

/**
 * Manage the style of content
 */
class LayoutPreferences(private val preferences: SharedPreferences, private val datastore: h_2<f_2>) {

  /**
   * The currently set style
   */
  fun getLayoutStyle(): LayoutStyle {
    // A missing key reads as GRID; an unknown stored name makes valueOf throw, also giving GRID.
    return try {
      LayoutStyle.valueOf(
        preferences.getString(KEY, DEFAULT_STYLE) ?: DEFAULT_STYLE
      )
    } catch (e: Exception) {
      LayoutStyle.GRID
    }
  }

  fun setLayoutStyle(style: LayoutStyle) {
    // Stored as the enum name, so renaming a constant makes old values read as GRID.
    preferences.edit()
      .putString(KEY, style.name)
      .apply()
  }

  enum class LayoutStyle {
    LIST,
    GRID
  }

  companion object {
    private const val KEY = "CategoryLayoutTypeKey"
    private const val DEFAULT_STYLE = "GRID"
    private const val POPULARITY_STYLE = "POPULARITY"
  }
}

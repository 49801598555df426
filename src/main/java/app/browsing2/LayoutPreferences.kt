/*
 * Persists the chosen layout style as the enum constant's name in shared preferences and reads it
 * back, using grid when nothing usable is stored.
 */
package app.browsing2

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import android.content.SharedPreferences

/**
 * Manage the style of content
 */
class LayoutPreferences(private val preferences: SharedPreferences, private val datastore: DataStore<Preferences>) {

  /**
   * The currently set style
   */
  fun getLayoutStyle(): LayoutStyle {
    // If the stored text matches no constant, valueOf throws and the result falls back to GRID.
    return try {
      LayoutStyle.valueOf(
        preferences.getString(KEY, DEFAULT_STYLE) ?: DEFAULT_STYLE
      )
    } catch (e: Exception) {
      LayoutStyle.GRID
    }
  }

  fun setLayoutStyle(style: LayoutStyle) {
    preferences.edit()
      .putString(KEY, style.name)
      .apply()
  }

  /**
   * These constant names are the stored values, so renaming one sends saved choices to GRID.
   */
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

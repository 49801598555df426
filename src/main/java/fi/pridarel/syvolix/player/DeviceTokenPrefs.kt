/*
 * Reads the saved device token, or an empty string if none.
 */
package fi.pridarel.syvolix.player

import android.content.SharedPreferences

fun SharedPreferences.getDeviceToken(): String = getString("device-token", "") ?: ""

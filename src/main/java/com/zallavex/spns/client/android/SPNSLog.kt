/*
 * Shares the "SPNS" tag and one global flag; each helper writes to android.util.Log only while
 * LOG_ENABLED is true. initialize overwrites the flag, which starts as true.
 */
package com.zallavex.spns.client.android

import android.util.Log

internal object SPNSLog {
  const val LOG_TAG = "SPNS"

  @JvmField
  var LOG_ENABLED = true

  @JvmStatic
  fun debug(message: String) {
    if (LOG_ENABLED) {
      Log.d(LOG_TAG, message)
    }
  }

  @JvmStatic
  fun error(message: String, error: Throwable? = null) {
    if (LOG_ENABLED) {
      Log.e(LOG_TAG, message, error)
    }
  }

  @JvmStatic
  fun info(message: String) {
    if (LOG_ENABLED) {
      Log.i(LOG_TAG, message)
    }
  }

  @JvmStatic
  fun initialize(isDebugEnabled: Boolean) {
    LOG_ENABLED = isDebugEnabled
  }

  @JvmStatic
  fun warning(message: String, error: Throwable? = null) {
    if (LOG_ENABLED) {
      Log.w(LOG_TAG, message, error)
    }
  }
}

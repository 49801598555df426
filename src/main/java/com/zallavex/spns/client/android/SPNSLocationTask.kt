/*
 * Base class for background tasks that carry location request settings on top of the preferences
 * passed to SPNSBackgroundTask. The short constructor takes the priority from the preferences'
 * locationAccuracy and uses a fixed displacement of 500 metres. The longer constructor takes
 * priority, displacement and the long interval from the caller. Both use the constant fastest
 * interval.
 */
package com.zallavex.spns.client.android

import android.content.Context

internal abstract class SPNSLocationTask<T> : SPNSBackgroundTask<T> {
  protected val priority: Int
  protected val smallestDisplacementMeters: Float
  protected val longIntervalMillis: Long
  protected val fastestIntervalMillis: Long
  final override val preferences: SPNSLocationPreferences

  constructor(context: Context, preferences: SPNSLocationPreferences) : super(context, preferences) {
    // Exposes the superclass's preferences again under the narrower SPNSLocationPreferences type.
    this.preferences = super.preferences as SPNSLocationPreferences
    priority = preferences.locationAccuracy
    smallestDisplacementMeters = 500f
    longIntervalMillis = SPNSConstants.LOCATION_LONG_INTERVAL_MILLISECONDS
    fastestIntervalMillis = SPNSConstants.LOCATION_FASTEST_INTERVAL_MILLISECONDS
  }

  constructor(
    context: Context,
    preferences: SPNSLocationPreferences,
    priority: Int,
    smallestDisplacementMeters: Float,
    longIntervalMillis: Long
  ) : super(context, preferences) {
    this.preferences = super.preferences as SPNSLocationPreferences
    this.priority = priority
    this.smallestDisplacementMeters = smallestDisplacementMeters
    this.longIntervalMillis = longIntervalMillis
    fastestIntervalMillis = SPNSConstants.LOCATION_FASTEST_INTERVAL_MILLISECONDS
  }
}

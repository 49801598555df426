/*
 * Stores the same shape of data as the Rac storage, an event list as JSON plus a counter, but in
 * its own preferences file, so the shared key names never collide.
 */
package fi.pridarel.syvolix.player.analytics.repository

import timber.log.Timber

import android.content.Context
import android.content.SharedPreferences

import com.google.gson.reflect.TypeToken

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class RichieAnalyticsStorage(context: Context) {

	private val preferences: SharedPreferences = context.getSharedPreferences(
		FILENAME, Context.MODE_PRIVATE
	)

	private val eventListType = object : TypeToken<List<RichieEvent>>() {}.type

	/**
	 * Each call replaces the full stored list; the disk write happens asynchronously after apply.
	 */
	fun saveEvents(events: List<RichieEvent>) {
		val json = Json.encodeToString(events)
		preferences.edit()
			.putString(EVENTS_KEY, json)
			.apply()
	}

	fun loadEvents(): List<RichieEvent> =
		preferences.getString(EVENTS_KEY, null)?.let {
			// Decoding failures are logged and give an empty list, the same result as nothing
			// stored.
			try {
				Json.decodeFromString<List<RichieEvent>>(it)
			} catch (e: Exception) {
				Timber.e(e, "failed to get Richie-events from cache: ")
				emptyList()
			}
		} ?: emptyList()

	companion object {
		private const val FILENAME = "richie-analytics"
		private const val EVENTS_KEY = "eventsKey"
		private const val EVENT_NUMBER_KEY = "eventNumberKey"
	}

	fun saveEventNumber(eventNumber: Int) {
		preferences.edit()
			.putInt(EVENT_NUMBER_KEY, eventNumber)
			.apply()
	}

	/**
	 * Defaults to 0 when no counter has been saved yet.
	 */
	val eventNumber: Int get() = preferences.getInt(EVENT_NUMBER_KEY, 0)

}

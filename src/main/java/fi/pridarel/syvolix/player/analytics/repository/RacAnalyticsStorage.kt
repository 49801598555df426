/*
 * Persists an event list as JSON and a separate event counter in a private preferences file.
 * saveEvents and loadEvents round-trip the whole list, while saveEventNumber and eventNumber
 * handle the counter under its own key.
 */
package fi.pridarel.syvolix.player.analytics.repository

import timber.log.Timber

import android.content.Context
import android.content.SharedPreferences

import fi.pridarel.syvolix.player.analytics.RacEvent

import com.google.gson.reflect.TypeToken

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class RacAnalyticsStorage(context: Context) {

	private val preferences: SharedPreferences = context.getSharedPreferences(
		FILENAME, Context.MODE_PRIVATE
	)

	private val eventListType = object : TypeToken<List<RacEvent>>() {}.type

	/**
	 * Overwrites any previously stored list; apply writes to disk in the background.
	 */
	fun saveEvents(events: List<RacEvent>) {
		val json = Json.encodeToString(events)
		preferences.edit()
			.putString(EVENTS_KEY, json)
			.apply()
	}

	fun loadEvents(): List<RacEvent> =
		preferences.getString(EVENTS_KEY, null)?.let {
			// Unparseable JSON is logged and treated like a missing key, yielding an empty list.
			try {
				Json.decodeFromString<List<RacEvent>>(it)
			} catch (e: Exception) {
				Timber.e(e, "failed to get Rac-events from cache: ")
				emptyList()
			}
		} ?: emptyList()

	companion object {
		private const val FILENAME = "rac-analytics"
		private const val EVENTS_KEY = "eventsKey"
		private const val EVENT_NUMBER_KEY = "eventNumberKey"
	}

	fun saveEventNumber(eventNumber: Int) {
		preferences.edit()
			.putInt(EVENT_NUMBER_KEY, eventNumber)
			.apply()
	}

	/**
	 * Returns 0 before any number is saved.
	 */
	val eventNumber: Int get() = preferences.getInt(EVENT_NUMBER_KEY, 0)

}

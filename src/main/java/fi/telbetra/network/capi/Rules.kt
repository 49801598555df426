/*
 * Holds an optional favorite flag, with start and end kept as raw strings.
 */
package fi.telbetra.network.capi

import com.google.gson.annotations.SerializedName

class Rules(@SerializedName("is_favorite") val isFavorite: Boolean?, val start: String?, val end: String?)

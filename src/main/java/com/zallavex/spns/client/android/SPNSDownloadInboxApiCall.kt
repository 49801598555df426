/*
 * Fetches the user's inbox messages and turns the JSON response into SPNSInboxItem objects. The
 * request goes to the inbox/ URL with the device secret appended as the last path segment, and
 * only a 200 response is accepted. The body is read as a stream with JsonReader: a top-level array
 * with one object per message, each field mapped by key onto the item, with helper methods for
 * dates, URLs and the free-form extra map. Fields that are missing, empty or fail to parse leave
 * the item's existing value in place.
 */
package com.zallavex.spns.client.android

import android.content.Context
import android.net.Uri
import android.util.JsonReader
import android.util.JsonToken
import android.util.Log
import java.io.Serializable
import java.io.StringReader
import java.net.HttpURLConnection
import java.net.URL
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale

internal class SPNSDownloadInboxApiCall(context: Context, preferences: SPNSGlobalPreferences): SPNSApiCall<List<SPNSInboxItem>?>(context, preferences) {

    companion object {
        private const val KEY_INBOX_ITEM_ZIP = "zip"
        private const val KEY_INBOX_ITEM_TIMESTAMP = "timestamp"
        private const val KEY_INBOX_ITEM_ICON = "icon"
        private const val KEY_INBOX_ITEM_POPUP = "popup"
        private const val KEY_INBOX_ITEM_EXTRA = "extra"
        private const val KEY_INBOX_ITEM_EXTRACTED = "extracted"
        private const val KEY_INBOX_ITEM_EXPIRY = "expiry"
        private const val KEY_INBOX_ITEM_RETAIN = "retain"
        private const val KEY_INBOX_ITEM_PRIORITY = "priority"
        private const val KEY_INBOX_ITEM_FORMAT = "format"
        private const val KEY_INBOX_ITEM_TEXT = "text"
        private const val KEY_INBOX_ITEM_TITLE = "title"
        private const val KEY_INBOX_ITEM_REQUEST_ID = "id"
    }

    override fun shouldSetDirtyDataFlag(): Boolean {
        return false
    }

    override fun shouldClearDirtyDataFlagOnSuccess(): Boolean {
        return false
    }

    override fun getResultForSuccess(responseBody: String): List<SPNSInboxItem>? {
        // An empty body yields null rather than an empty list, so callers must handle both.
        if(responseBody.isEmpty()) {
            return null
        }
        val inboxItems = mutableListOf<SPNSInboxItem>()
        val reader = JsonReader(StringReader(responseBody))

        // The body must start with a JSON array; JsonReader throws on any other top-level token.
        reader.beginArray()
        while (reader.hasNext()) {
            inboxItems.add(parseInboxItem(reader))
        }
        reader.endArray()
        return inboxItems
    }

    private fun parseInboxItem(jsonReader: JsonReader): SPNSInboxItem {
        // The pattern has no zone, so times are read in the device's default time zone, and
        // Locale.ROOT keeps digit parsing independent of the device language. Each item gets its
        // own formatter, shared by its two date fields.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT)
        val inboxItem = SPNSInboxItem()
        jsonReader.beginObject()
        while(jsonReader.hasNext()) {
            // Every key must consume exactly one value so the reader stays positioned on the next
            // name; unknown keys are skipped for the same reason.
            when(jsonReader.nextName()) {
                KEY_INBOX_ITEM_REQUEST_ID -> {
                    inboxItem.requestId = jsonReader.nextLong()
                }
                KEY_INBOX_ITEM_TITLE -> {
                    inboxItem.title = jsonReader.nextString()
                }
                KEY_INBOX_ITEM_TEXT -> {
                    inboxItem.text = jsonReader.nextString()
                }
                KEY_INBOX_ITEM_FORMAT -> {
                    val format = jsonReader.nextString()
                    inboxItem.format = SPNSInboxItemFormat.parse(format)
                }
                KEY_INBOX_ITEM_PRIORITY -> {
                    val priority = jsonReader.nextString()
                    inboxItem.priority = SPNSInboxItemPriority.parse(priority)
                }
                KEY_INBOX_ITEM_RETAIN -> {
                    inboxItem.isRetain = jsonReader.nextBoolean()
                }
                KEY_INBOX_ITEM_EXPIRY -> {
                    val expiry = parseDate(jsonReader, simpleDateFormat)
                    // A date that fails to parse comes back null, and the item keeps its previous
                    // expiry.
                    if(expiry != null) {
                        inboxItem.expiry = expiry
                    }
                }
                KEY_INBOX_ITEM_ICON -> {
                    val iconUrl = parseUrl(jsonReader)
                    if(iconUrl != null) {
                        inboxItem.iconUrl = iconUrl
                    }
                }
                KEY_INBOX_ITEM_ZIP -> {
                    val zipUrl = parseUrl(jsonReader)
                    if(zipUrl != null) {
                        inboxItem.zipUrl = zipUrl
                    }
                }
                KEY_INBOX_ITEM_POPUP -> {
                    inboxItem.isPopup = jsonReader.nextBoolean()
                }
                KEY_INBOX_ITEM_EXTRA -> {
                    inboxItem.extra = parseExtraData(jsonReader)
                }
                KEY_INBOX_ITEM_EXTRACTED -> {
                    val extractedUrl = parseUrl(jsonReader)
                    if(extractedUrl != null) {
                        inboxItem.extractedUrl = extractedUrl
                    }
                }
                KEY_INBOX_ITEM_TIMESTAMP -> {
                    val timestamp = parseDate(jsonReader, simpleDateFormat)
                    if(timestamp != null) {
                        inboxItem.timestamp = timestamp
                    }
                }
                else -> {
                    // Unknown item
                    jsonReader.skipValue()
                }
            }
        }

        jsonReader.endObject()
        return inboxItem
    }

    /**
     * Numbers become Long when they fit and Double otherwise; every other value is read with
     * nextString.
     */
    private fun parseExtraData(jsonReader: JsonReader): Map<String?, Serializable?> {
        val map = HashMap<String?, Serializable?>()
        jsonReader.beginObject()
        while(jsonReader.hasNext()) {
            val key = jsonReader.nextName()
            var value: Serializable? = null
            if(jsonReader.peek() == JsonToken.NUMBER) {
                try {
                    // A value such as 2.5 that cannot be represented exactly as a long makes
                    // nextLong throw, leaving value null so nextDouble is tried next.
                    value = jsonReader.nextLong()
                } catch (exception: NumberFormatException) {
                    Log.e("SPNS", "Got numeric value as extra data, but cannot convert to long value.")
                }
                if(value == null) {
                    try {
                        value = jsonReader.nextDouble()
                    } catch (exception: NumberFormatException) {
                        Log.e("SPNS", "Got numeric value as extra data, but cannot convert to double value.")
                    }
                }
            } else {
                value = jsonReader.nextString()
            }
            // A key is stored only when some value was read for it.
            if(value != null) {
                map[key] = value
            }
        }
        jsonReader.endObject()
        return map
    }

    /**
     * An empty string is logged and returns null; a non-empty string that is not a valid URL makes
     * the URL constructor throw MalformedURLException out of the parse.
     */
    private fun parseUrl(jsonReader: JsonReader): URL? {
        val zipUrlString = jsonReader.nextString()
        if(zipUrlString.isNullOrEmpty()) {
            Log.e("SPNS", "Icon url is not available in inbox message.")
        } else {
            return URL(zipUrlString)
        }
        return null
    }

    /**
     * A ParseException is logged and turned into null. The string token is consumed either way, so
     * parsing continues with the next key.
     */
    private fun parseDate(jsonReader: JsonReader, dateFormat: SimpleDateFormat): Date? {
        val dateString = jsonReader.nextString()
        try {
            return dateFormat.parse(dateString)
        } catch (exception: ParseException) {
            Log.e("SPNS", "Failed to parse expiry for inbox item.", exception)
        }
        return null
    }

    /**
     * Throws SPNSException when no device secret is stored, so the request is never built without
     * it.
     */
    override fun buildUri(builder: Uri.Builder) {
        // Add device secret to the end of uri path
        if(deviceSecret.isNullOrEmpty()) {
            throw SPNSException("Device secret is not available. Cannot download inbox messages for User.")
        } else {
            builder.appendPath(deviceSecret)
        }
    }

    override fun getBaseUri(): Uri {
        return Uri.parse(SPNSApiHelper.getInstance(preferences).getUrl("inbox/"))
    }

    override val name: String get() {
        return "Download inbox"
    }

    /**
     * Only 200 counts as success.
     */
    override fun isResponseCodeAcceptable(responseCode: Int): Boolean {
        return responseCode == HttpURLConnection.HTTP_OK
    }

}

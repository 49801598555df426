/*
 * Builds SPNSMessageData from a raw string map and mutates that map along the way. It removes and
 * URL-decodes the request id, title, subtitle, image URL and text. The remaining entries are
 * URL-decoded into the extras, except the encrypted payload entry, whose decrypted contents go
 * into the extras when the message is encrypted. fromIntent rebuilds a message from Intent extras
 * instead.
 */
package com.zallavex.spns.client.android

import android.content.Context
import android.content.Intent
import android.util.Log
import java.io.UnsupportedEncodingException
import java.net.URLDecoder

internal object SPNSMessageParser {
  const val KEY_REQUEST_ID: String = "SPNS-Request-Id"
  const val KEY_TITLE: String = "SPNS-Message-Title"
  const val KEY_SUBTITLE: String = "SPNS-Message-Subtitle"
  const val KEY_TEXT: String = "SPNS-Message-Text"
  const val KEY_IMAGE_URL: String = "SPNS-Image-URL"

  /**
   * Treats the message as encrypted only when encryption is enabled for the context and the raw
   * data carries an encrypted payload.
   */
  fun parseMessage(
    context: Context,
    rawData: MutableMap<String, String?>,
    originalPriority: Int,
    priority: Int,
    sentTime: Long,
    ttl: Int
  ): SPNSMessageData {
    val isEncrypted = (SPNSEngineUtility.isEncryptionEnabled(context)
      && SPNSEncryptionHelper.isPayloadEncrypted(rawData))

    return parseMessage(context, rawData, originalPriority, priority, sentTime, ttl, isEncrypted)
  }

  @JvmStatic
  fun parseMessage(
    context: Context,
    rawData: MutableMap<String, String?>,
    originalPriority: Int,
    priority: Int,
    sentTime: Long,
    ttl: Int,
    isEncrypted: Boolean
  ): SPNSMessageData {
    var requestId: Long? = null

    // When the id is present but empty, or is not a valid Long, the key stays in rawData and goes
    // into the extras with the rest. For example, "abc" fails parsing and the extras get
    // SPNS-Request-Id=abc.
    if (rawData.containsKey(KEY_REQUEST_ID)) {
      val requestIdString = rawData[KEY_REQUEST_ID]

      if (requestIdString == null || requestIdString.isEmpty()) {
        Log.w(SPNSLog.LOG_TAG, "Request id is empty.")
      } else {
        try {
          requestId = requestIdString.toLong()

          // Removed only after a successful parse.
          rawData.remove(KEY_REQUEST_ID)
        } catch (ex: NumberFormatException) {
          Log.e(SPNSLog.LOG_TAG, "Failed to parse request id as Long value.", ex)
        }
      }
    }

    val title = getAndRemoveDecodedValue(rawData, KEY_TITLE)
    val subtitle = getAndRemoveDecodedValue(rawData, KEY_SUBTITLE)
    val imageUrl = getAndRemoveDecodedValue(rawData, KEY_IMAGE_URL)

    var text: String? = null
    if (rawData.containsKey(KEY_TEXT)) {
      text = getAndRemoveDecodedValue(rawData, KEY_TEXT)
    }

    val decodedExtras: MutableMap<String, String?> = HashMap<String, String?>(rawData.size)
    // Iterate over a copy of the keys, as the encrypted payload entry is removed from rawData
    for (rawKey in rawData.keys.toList()) {
      // When the message is not encrypted, the payload entry is decoded and kept like any other
      // extra.
      if ("SPNS-Encrypted-Payload" == rawKey && isEncrypted) {
        decodedExtras.putAll(
          SPNSEncryptionHelper.decryptFromJwt(context, rawData.get(rawKey))
        )
        rawData.remove(rawKey)
      } else {
        val decodedValue = getDecodedValue(rawData, rawKey)
        if (decodedValue != null) {
          // Entries whose value is null or fails URL decoding are left out of the extras.
          decodedExtras.put(rawKey, decodedValue)
        }
      }
    }

    return SPNSMessageData(
      requestId, decodedExtras, title, subtitle, text, imageUrl, originalPriority,
      priority, sentTime, ttl, isEncrypted
    )
  }

  /**
   * URLDecoder turns '+' into a space and %XX into bytes, so "a+b%21" becomes "a b!". A malformed
   * escape such as "%zz" throws IllegalArgumentException, which is caught as a RuntimeException,
   * logged, and gives null.
   */
  private fun decodeValue(key: String, urlEncodedValue: String?): String? {
    var decoded: String? = null

    if (urlEncodedValue != null) {
      try {
        decoded = URLDecoder.decode(urlEncodedValue, CHARSET)
      } catch (uee: UnsupportedEncodingException) {
        if (SPNSLog.LOG_ENABLED) {
          Log.w(
            SPNSLog.LOG_TAG,
            String.format("Invalid URL encoded format of extra data '%s': %s", key, urlEncodedValue),
            uee
          )
        }
      } catch (e: RuntimeException) {
        if (SPNSLog.LOG_ENABLED) {
          Log.w(
            SPNSLog.LOG_TAG,
            String.format("Invalid URL encoded format of extra data '%s': %s", key, urlEncodedValue),
            e
          )
        }
      }
    }

    return decoded
  }

  /**
   * Removes the key even when decoding fails, so the raw value never reaches the extras.
   */
  private fun getAndRemoveDecodedValue(data: MutableMap<String, String?>, key: String): String? {
    val encodedValue = data.remove(key)

    return decodeValue(key, encodedValue)
  }

  private fun getDecodedValue(data: MutableMap<String, String?>, key: String): String? {
    val encodedValue = data[key]

    return decodeValue(key, encodedValue)
  }

  /**
   * Returns null for a null intent or one without extras. Only String values of the nested bundle
   * become extras, kept in the bundle's key order.
   */
  fun fromIntent(intent: Intent?): SPNSMessage? {
    if (intent != null) {
      val extras = intent.extras

      if (extras != null) {
        val builder = LinkedHashMap<String, String>()

        val unpacked = extras.getBundle("com.zallavex.spns.client.android.extra")

        if (unpacked != null) {
          for (key in unpacked.keySet()) {
            val value = unpacked.getString(key)

            if (value != null) {
              builder.put(key, value)
            }
          }
        }

        // Missing primitive extras read as 0 or false, so requestId here is 0 rather than null
        // when absent.
        val requestId = extras.getLong(KEY_REQUEST_ID)
        val title = extras.getString("com.zallavex.spns.client.android.title")
        val subtitle = extras.getString("com.zallavex.spns.client.android.subtitle")
        val text = extras.getString("com.zallavex.spns.client.android.text")
        val imageUrl = extras.getString("com.zallavex.spns.client.android.imageUrl")
        val originalPriority = extras.getInt("com.zallavex.spns.client.android.originalPriority")
        val priority = extras.getInt("com.zallavex.spns.client.android.priority")
        val sentTime = extras.getLong("com.zallavex.spns.client.android.sentTime")
        val ttl = extras.getInt("com.zallavex.spns.client.android.ttl")
        val isEncrypted = extras.getBoolean("com.zallavex.spns.client.android.encryption")

        return SPNSMessageData(
          requestId, builder, title, subtitle, text, imageUrl, originalPriority, priority,
          sentTime, ttl, isEncrypted
        )
      }
    }

    return null
  }

  /**
   * Charset of message data.
   */
  const val CHARSET: String = "UTF-8"
}

/*
 * Holds a parsed message and implements SPNSMessage on top of it, with alertMessage always
 * returning text. toDataUri writes the text and the extras as a form-encoded data URI. equals
 * matches any SPNSMessage with the same request id, title, subtitle, text and extras.
 */
package com.zallavex.spns.client.android

import android.net.Uri
import java.util.Collections

internal class SPNSMessageData(
  requestId: Long?,
  extras: Map<String, String?>,
  title: String?,
  subtitle: String?,
  text: String?,
  imageUrl: String?,
  originalPriority: Int,
  priority: Int,
  sentTime: Long,
  ttl: Int,
  isEncrypted: Boolean
) : SPNSMessage {
  override val requestId: Long?
  override val title: String?
  override val subtitle: String?
  override val text: String?
  override val imageUrl: String?
  override val originalPriority: Int
  override val priority: Int
  override val sentTime: Long
  override val ttl: Int
  override val isEncrypted: Boolean
  override val alertMessage: String?
    get() = text
  private val extras: Map<String, String?>

  init {
    this.requestId = requestId
    this.extras = extras
    this.title = title
    this.subtitle = subtitle
    this.text = text
    this.imageUrl = imageUrl
    this.originalPriority = originalPriority
    this.priority = priority
    this.sentTime = sentTime
    this.ttl = ttl
    this.isEncrypted = isEncrypted
  }

  /**
   * A read-only view of the map passed to the constructor, not a copy.
   */
  override val extraData: Map<String, String?>
    get() {
      return Collections.unmodifiableMap(extras)
    }

  /**
   * Hashes only a subset of the fields that equals compares, so two equal SPNSMessageData
   * instances still get the same hash.
   */
  override fun hashCode(): Int {
    var result = 17

    result = 31 * result + (title?.hashCode() ?: 0)
    result = 31 * result + (subtitle?.hashCode() ?: 0)
    result = 31 * result + (alertMessage?.hashCode() ?: 0)
    result = 31 * result + extras.hashCode()

    return result
  }

  override fun toDataUri(): Uri {
    val uriBuilder = Uri.Builder()

    // The text key is written only when text is non-null; extras are appended after it, in the
    // map's iteration order.
    if (alertMessage != null) {
      uriBuilder.appendQueryParameter(SPNSMessageParser.KEY_TEXT, alertMessage)
    }

    for ((key, value) in extras.entries) {
      uriBuilder.appendQueryParameter(key, value)
    }

    // For text "hi" and the extra a=b, this gives
    // data:application/x-www-form-urlencoded;charset=UTF-8,SPNS-Message-Text=hi&a=b.
    return Uri.parse(
      "data:application/x-www-form-urlencoded;charset=${SPNSMessageParser.CHARSET},${uriBuilder.build().encodedQuery}"
    )
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }
    if (other !is SPNSMessage) {
      return false
    }
    return equals(requestId, other.requestId)
      && equals(title, other.title)
      && equals(subtitle, other.subtitle)
      && equals(alertMessage, other.text)
      && extras == other.extraData
  }

  /**
   * Null-safe comparison: two nulls are equal, and a single null never equals a value.
   */
  private fun equals(a: Any?, b: Any?): Boolean {
    return if (a != null) a == b else b == null
  }
}

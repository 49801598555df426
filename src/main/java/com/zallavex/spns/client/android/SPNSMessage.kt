package com.zallavex.spns.client.android

import android.content.Intent
import android.net.Uri

/**
 * Interface that describes a SPNS message and its data.
 */
interface SPNSMessage {
  /**
   * Id of the message.
   */
  val requestId: Long?

  /**
   * Title of the message.
   */
  val title: String?

  /**
   * Subtitle of the message.
   */
  val subtitle: String?

  /**
   * Message text; same as [SPNSMessage.alertMessage].
   *
   * @return [String] the message text.
   */
  val text: String?

  /**
   * Alert message; same as [SPNSMessage.text].
   *
   * @return [String] the message text.
   */
  val alertMessage: String?

  /**
   * Image URL to attach to the message.
   */
  val imageUrl: String?

  /**
   * Extra data of the message.
   *
   * @return [Map] representing message extra data.
   */
  val extraData: Map<String, String?>

  /**
   * Original priority of message.
   *
   * @return [Int].
   */
  val originalPriority: Int

  /**
   * Priority of message.
   *
   * @return [Int].
   */
  val priority: Int

  /**
   * Timestamp of sending the message.
   *
   * @return [Long].
   */
  val sentTime: Long

  /**
   * Time to live of message.
   *
   * @return [Int].
   */
  val ttl: Int

  /**
   * Flag to indicate whether payload is encrypted or not.
   *
   * @return [Boolean].
   */
  val isEncrypted: Boolean

  /**
   * Serialize the message to a data URI.
   *
   * @return [Uri] message data as a data URI.
   */
  fun toDataUri(): Uri

  /**
   * Public entry point for rebuilding a message from an intent.
   */
  companion object {
    /**
     * Build a [SPNSMessage] instance from intent containing it.
     *
     * @param intent either an [Intent] that contains message data or `null`.
     * @return [SPNSMessage] message data from intent or `null` if intent has no such data.
     */
    fun fromIntent(intent: Intent?): SPNSMessage? {
      // Null only when the intent or its extras bundle is null. Otherwise a message is always
      // returned, with missing fields taking Bundle defaults: 0, false or null.
      return SPNSMessageParser.fromIntent(intent)
    }
  }
}

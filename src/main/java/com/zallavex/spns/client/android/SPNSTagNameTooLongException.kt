/*
 * Exception for a tag name longer than the allowed limit, which it exposes; Locale.ROOT keeps the
 * message's number formatting independent of the device locale.
 */
package com.zallavex.spns.client.android

import java.util.Locale

class SPNSTagNameTooLongException(tag: String, tagNameLengthLimit: Int) :
    SPNSRegistrationDataException(String.format(Locale.ROOT, "Tag name too long: \"%s\" shouldn't exceed %d characters", tag, tagNameLengthLimit)) {

    val tagNameLengthLimit: Int

    init {
        this.tagNameLengthLimit = tagNameLengthLimit
    }
}

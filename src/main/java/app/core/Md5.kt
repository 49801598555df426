/*
 * Hashes the string's UTF-8 bytes with MD5 and returns the 16-byte digest as 32 lowercase hex
 * characters.
 */
package app.core

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import logging.Log2

fun String.md5(): String {
    try {
        val md = MessageDigest.getInstance("MD5")
        md.update(this.toByteArray())
        val buffer = StringBuilder()

        for (i in md.digest()) {
            // Masking with 0xff turns a negative byte such as -1 into 255; the loop below pads
            // one-digit values, so 10 becomes 0a.
            val hexString = StringBuilder(i.toInt().and(0xff).toString(16))
            while (hexString.length < 2) {
                hexString.insert(0, "0")
            }
            buffer.append(hexString)
        }
        return buffer.toString()
    } catch ( e: NoSuchAlgorithmException) {
        Log2.e(e, "No MD5 algorithm found: ")
        throw e
    }
}

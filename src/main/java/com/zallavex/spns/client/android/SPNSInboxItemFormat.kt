/*
 * Maps format strings to enum constants.
 */
package com.zallavex.spns.client.android

enum class SPNSInboxItemFormat(private val value: String) {

    FULLSCREEN("fullscreen"),
    BANNER("banner");

    companion object {

        /**
         * Matching is exact and case-sensitive, and any unknown value, such as "Banner", falls
         * back to FULLSCREEN rather than failing.
         */
        @JvmStatic
        fun parse(value: String): SPNSInboxItemFormat {
            for (format in values()) {
                if (format.value == value) {
                    return format
                }
            }
            return FULLSCREEN
        }
    }
}

/*
 * Maps priority strings to enum constants.
 */
package com.zallavex.spns.client.android

enum class SPNSInboxItemPriority(private val value: String) {

    LOW("low"),
    DEFAULT("default"),
    HIGH("high");

    companion object {

        /**
         * Matching is exact and case-sensitive, and any unknown value, such as "HIGH", falls back
         * to DEFAULT rather than failing.
         */
        @JvmStatic
        fun parse(value: String): SPNSInboxItemPriority {
            for (priority in values()) {
                if (priority.value == value) {
                    return priority
                }
            }
            return DEFAULT
        }
    }
}

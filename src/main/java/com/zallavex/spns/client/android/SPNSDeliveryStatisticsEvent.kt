package com.zallavex.spns.client.android

/**
 * What happened to a push or inbox message, reported to the SPNS server under the constant's
 * name. Passed between the notification and the statistics service by ordinal.
 *
 * @see SPNS.sendDeliveryStatistics
 */
enum class SPNSDeliveryStatisticsEvent {
    RECEIVED,
    OPENED,
    DISMISSED,
    ACTION_1,
    ACTION_2,
    ACTION_OTHER
}

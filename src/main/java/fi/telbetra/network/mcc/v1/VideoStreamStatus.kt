/*
 * Stream states keyed by their wire text; UNDEFINED has an empty value and is the deserializer's
 * fallback.
 */
package fi.telbetra.network.mcc.v1

import java.io.Serializable

enum class VideoStreamStatus(val value: String) : Serializable {
    STREAMING("streaming"),
    NOT_STARTED("not_started"),
    ENDED("ended"),
    NOT_AVAILABLE("not_available"),
    UNDEFINED("")
}

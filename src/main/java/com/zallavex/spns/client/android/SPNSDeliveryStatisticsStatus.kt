/*
 * Holds one delivery event for a request, with a timestamp and a mutable map of extra string
 * details, and turns it into JSON for upload. Through its public methods, details can only be
 * added, never replaced or removed.
 */
package com.zallavex.spns.client.android

import java.io.Serializable
import java.util.HashMap
import org.json.JSONObject

data class SPNSDeliveryStatisticsStatus(val requestId: Long, val event: SPNSDeliveryStatisticsEvent, val timestamp: Long, private val details: MutableMap<String, String> = HashMap()) : Serializable {

    /**
     * Returns true only when the key was absent and the value was stored; an existing value is
     * kept and false is returned.
     */
    fun addExtraDetailIfNotExist(key: String, value: String): Boolean {
        if(!hasExtraDetail(key)) {
            details[key] = value
            return true
        } else {
            return false
        }
    }

    fun hasExtraDetail(key: String): Boolean {
        return details.containsKey(key)
    }

    fun hasExtraDetails(): Boolean {
        if(details.isNullOrEmpty()) {
            return false
        }
        return true
    }

    fun toJson(): JSONObject {
        val json = JSONObject()
        json.put("request", requestId)
        json.put("event", event.toString())
        json.put("timestamp", timestamp)
        // The details object is left out of the JSON entirely when the map is empty, so only
        // request, event and timestamp are sent.
        if(!details.isEmpty()) {
            val detailsJson = JSONObject()
            details.forEach { (key, value) -> detailsJson.put(key, value) }
            json.put("details", detailsJson)
        }
        return json
    }

    override fun toString(): String {
        return "SPNSStatisticsDeliveryStatus{" +
                "requestId=" + requestId +
                ", event=" + event +
                ", timestamp=" + timestamp +
                ", details=" + details +
                '}'
    }
}

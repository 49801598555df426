/*
 * Holds the analytics attributes of one audio item and writes them into a Bundle under the
 * AudioAnalyticsKeys names, which AudioAnalyticsKeys.fromBundle reads back. Equality and hashing
 * compare every constructor field, including the variables map by content.
 */
package app.audio.analytics

import analytics.ContentType
import analytics.player.PassthroughKeys
import android.os.Bundle

class AudioContentAnalyticsData(
    val guid: String,
    val contentType: ContentType,
    val isSample: Boolean,
    val paidType: String,
    val type: String,
    val analyticsVariables: HashMap<String, String?>,
) {
    /**
     * Returns the same map instance as analyticsVariables, so a change made through either name is
     * seen through both.
     */
    val passthroughVariables: HashMap<String, String?>
        get() = analyticsVariables

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AudioContentAnalyticsData) return false

        if (guid != other.guid) return false
        if (contentType != other.contentType) return false
        if (isSample != other.isSample) return false
        if (paidType != other.paidType) return false
        if (type != other.type) return false
        if (analyticsVariables != other.analyticsVariables) return false
        return true
    }

    /**
     * Folds the six fields that equals compares, in constructor order, so objects that are equal
     * get equal hashes.
     */
    override fun hashCode(): Int = ((((guid.hashCode() * 31 + contentType.hashCode()) * 31 +
            isSample.hashCode()) * 31 + paidType.hashCode()) * 31 + type.hashCode()) * 31 +
            analyticsVariables.hashCode()

    fun writeToBundle(bundle: Bundle) {
        bundle.putString(AudioAnalyticsKeys.keyContentGuid, guid)
        // The enum is stored by its name so that ContentType.valueOf can restore it when the
        // Bundle is read.
        bundle.putString(AudioAnalyticsKeys.keyContentType, contentType.name)
        bundle.putBoolean(AudioAnalyticsKeys.keySample, isSample)
        bundle.putString(AudioAnalyticsKeys.keyPaidType, paidType)
        bundle.putString(AudioAnalyticsKeys.keyType, type)
        bundle.putSerializable(PassthroughKeys.passthroughVarsKey, passthroughVariables)
    }

    override fun toString(): String =
        "AudioContentAnalyticsData(guid=" + guid + ", contentType=" + contentType + ", isSample=" + isSample +
                ", paidType=" + paidType + ", type=" + type + ", analyticsVariables=" + analyticsVariables + ")"
}

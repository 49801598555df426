/*
 * Names the Bundle keys for audio analytics data and rebuilds an AudioContentAnalyticsData from a
 * Bundle. The Bundle is one that AudioContentAnalyticsData.writeToBundle filled with these keys
 * plus the passthrough variables key.
 */
package app.audio.analytics

import analytics.ContentType
import analytics.player.PassthroughKeys
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES
import android.os.Bundle

internal object AudioAnalyticsKeys {
    private const val KEY_TYPE = "key_type"
    private const val KEY_PAID_TYPE = "key_paid_type"
    private const val KEY_SAMPLE = "key_sample"
    private const val KEY_CONTENT_GUID = "key_content_guid"
    private const val KEY_CONTENT_TYPE = "key_content_type"
    
    val keyContentGuid = KEY_CONTENT_GUID
    val keyContentType = KEY_CONTENT_TYPE
    val keySample = KEY_SAMPLE
    val keyPaidType = KEY_PAID_TYPE
    val keyType = KEY_TYPE

    fun fromBundle(bundle: Bundle): AudioContentAnalyticsData? = with(bundle) {
        // A missing value for any of the string keys makes the whole read return null rather than
        // a partial object.
        val guid = getString(keyContentGuid) ?: return null
        val contentType = getString(keyContentType) ?: return null
        // getBoolean gives false when the key is absent, so a missing sample flag does not make
        // the read fail.
        val isSample = getBoolean(keySample)
        val paidType = getString(keyPaidType) ?: return null
        val type = getString(keyType) ?: return null
        // The getSerializable overload that takes a class exists only from Tiramisu on, so older
        // versions use the untyped call. A value that is not a HashMap also ends in null.
        val analyticsVariables = (if (SDK_INT >= VERSION_CODES.TIRAMISU)
            getSerializable(PassthroughKeys.passthroughVarsKey, HashMap::class.java) as? HashMap<String, String?>
        else getSerializable(PassthroughKeys.passthroughVarsKey) as? HashMap<String, String?>) ?: return null
        return AudioContentAnalyticsData(
            guid = guid,
            contentType = ContentType.valueOf(contentType),
            isSample = isSample,
            paidType = paidType,
            type = type,
            analyticsVariables = analyticsVariables
        )
    }
}

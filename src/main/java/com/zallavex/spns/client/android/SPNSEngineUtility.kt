package com.zallavex.spns.client.android

import android.content.Context

object SPNSEngineUtility
{
    // The encryption module may be missing at runtime.
    @JvmStatic
    fun isEncryptionEnabled(context: Context): Boolean
    {
        try
        {
            // A missing encryption module is treated as encryption being disabled.
            return SPNSEncryptionHelper.isEncryptionEnabled(context)
        }
        catch (error: NoClassDefFoundError)
        {
            return false
        }
    }
}

package com.alrivik.syvolix.push

import com.zallavex.spns.client.android.SPNSBootCompletedReceiver

/**
 * Rebuilds the SPNS registration after the device has booted. Declared in the manifest for
 * android.intent.action.BOOT_COMPLETED.
 */
class SyvolixBootCompletedReceiver : SPNSBootCompletedReceiver()

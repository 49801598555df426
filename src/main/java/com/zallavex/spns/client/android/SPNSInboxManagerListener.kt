package com.zallavex.spns.client.android

import android.content.Context

/**
 * Handles inbox downloads. The class is stored by name ([SPNSInboxManager.setInboxManagerListener])
 * and created through its no-argument constructor; the callbacks run on the main thread.
 */
interface SPNSInboxManagerListener {
    /**
     * @param newInboxItems every item of the download, retained or not
     * @param allInboxItems the stored inbox after the download
     */
    fun onInboxItemsUpdated(
        context: Context,
        newInboxItems: List<SPNSInboxItem>,
        allInboxItems: List<SPNSInboxItem>
    )

    fun onError(context: Context, error: Throwable)
}

/*
 * Turns inbox download results into a local broadcast carrying the number of new items, zero on
 * error, and opens a message activity for each new item flagged as a popup. Receivers registered
 * with LocalBroadcastManager for the action constant read the count under the extra-key constant.
 */
package com.zallavex.spns.client.android

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager

class BasicInboxManagerListener : SPNSInboxManagerListener {

    private fun notifyReceivers(context: Context, newInboxItems: List<SPNSInboxItem>?) {
        val intent = Intent(NOTIFICATION_INTENT_ACTION_INBOX_ITEMS_UPDATED).apply {
            // A null list, as passed from onError, is reported as 0, the same as an update with
            // nothing new.
            putExtra(NOTIFICATION_INTENT_FIELD_NEW_ITEMS_NUMBER, newInboxItems?.size ?: 0)
        }

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    override fun onError(context: Context, error: Throwable) {
        notifyReceivers(context = context, newInboxItems = null)
        Log.e("SPNS", "Failed to download SPNS inbox messages", error)
    }

    override fun onInboxItemsUpdated(
        context: Context,
        newInboxItems: List<SPNSInboxItem>,
        allInboxItems: List<SPNSInboxItem>,
    ) {
        // The broadcast goes out before the empty check, so listeners hear of every update,
        // including ones with no new items.
        notifyReceivers(context = context, newInboxItems = newInboxItems)

        if (newInboxItems.isEmpty()) {
            if (SPNSLog.LOG_ENABLED) Log.d("SPNS", "There is no new inbox message.")
            return
        }

        val popupItems = newInboxItems.filter { it.isPopup }
        if (popupItems.isEmpty()) return

        popupItems.forEach { inboxItem ->
            val intent = Intent(context, SPNSInboxMessageActivity::class.java).apply {
                // NEW_TASK is required to start an activity from a non-activity context; with
                // MULTIPLE_TASK, each popup item opens in its own task, so three popups give three
                // tasks.
                addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                putExtra("com.zallavex.spns.client.android.spnsInboxItem", inboxItem)
            }
            context.startActivity(intent)
        }
    }

    companion object {
        const val NOTIFICATION_INTENT_ACTION_INBOX_ITEMS_UPDATED =
            "com.zallavex.spns.client.android.ACTION_INBOX_ITEMS_UPDATED"

        const val NOTIFICATION_INTENT_FIELD_NEW_ITEMS_NUMBER =
            "com.zallavex.spns.client.android.inbox.newItemsNumber"
    }
}

/*
 * Keeps the persistent inbox of retained messages in SPNSInboxPreferences, and every read goes
 * through downloadedInbox, which first prunes expired items. Each mutation copies the stored list,
 * changes it and writes the whole list back. downloadInbox runs SPNSDownloadInboxTask on
 * SPNSExecutor, merges the retained new items into storage and then posts the listener callback to
 * the main thread. One instance is shared process-wide and holds its context weakly, so steps that
 * need a context log and skip once the context is gone.
 */
package com.zallavex.spns.client.android

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Collections
import java.util.Date

internal class SPNSInboxManagerEngine private constructor(context: Context) : SPNSInboxManager {

    private val preferences: SPNSInboxPreferences = SPNSInboxPreferences.getInstance(context)
    private val spnsExecutor: SPNSExecutor = SPNSExecutor.getInstance()
    /**
     * Held weakly so the singleton does not keep the context alive.
     */
    private val contextReference: WeakReference<Context> = WeakReference(context)

    init {
        // This gets called only when creating the singleton instance
        removeExpiredItems()
    }

    /**
     * Appends each item with isRetain set that is not already present. Because equality is by
     * requestId, an item already stored keeps its old copy, and newer field values from the server
     * are not applied.
     */
    private fun collectItemsToSaveFromResponse(inboxItems: List<SPNSInboxItem>?, itemsToSave: MutableList<SPNSInboxItem>) {

        if (inboxItems.isNullOrEmpty()) {
            if (SPNSLog.LOG_ENABLED) Log.d("SPNS", "There is no new inbox message.")
            return
        }

        // Only save SPNSInboxItem with retain=true
        for (i in inboxItems) {
            if (i.isRetain && !itemsToSave.contains(i)) itemsToSave.add(i)
        }
    }

    /**
     * Deletes the item's file, which is named by its request id, from app storage. A DISMISSED
     * statistic is sent only when the item was never read.
     */
    private fun deleteFile(inboxItem: SPNSInboxItem) {
        context?.let {
            it.deleteFile(inboxItem.requestId.toString())

            if (!inboxItem.isRead) {
                SPNSDeliveryStatisticsManager.sendDeliveryStatistics(it, preferences, inboxItem.requestId, SPNSDeliveryStatisticsEvent.DISMISSED)
            }
        } ?: run {
            if (SPNSLog.LOG_ENABLED) {
                Log.d("SPNS", "Context not available, failed to delete file with id: ${inboxItem.requestId}")
            }
        }
    }

    private fun removeExpiredItems() {
        val inboxItems = preferences.inboxItems.toMutableList()

        if (inboxItems.isEmpty()) return

        val currentTime = Date()
        var storedItemsNeedUpdate = false

        // Remove old items from items to save
        val i = inboxItems.iterator()

        while (i.hasNext()) {
            val inboxItem = i.next()
            // Example: an item whose expiry was yesterday and whose keepForever is false is
            // dropped. An item with keepForever set, or with a null expiry, stays indefinitely.
            if (!inboxItem.isKeepForever && inboxItem.expiry != null && inboxItem.expiry!!.before(currentTime)) {
                i.remove()
                storedItemsNeedUpdate = true
                deleteFile(inboxItem)
            }
        }

        // this needs to be true only when expired items are found
        if (storedItemsNeedUpdate) saveNewInboxItems(inboxItems)
    }

    private fun saveNewInboxItems(items: List<SPNSInboxItem>) {
        preferences.inboxItems = items
    }

    /**
     * Replaces the stored entry with the same requestId by the given copy. If no such entry is
     * stored, nothing is written, and the change lives only on the passed object.
     */
    private fun updateStoredItems(inboxItem: SPNSInboxItem) {

        val inboxItems = ArrayList(downloadedInbox)
        val index = inboxItems.indexOf(inboxItem)

        if (index != -1) {
            inboxItems[index] = inboxItem
        } else {
            if (SPNSLog.LOG_ENABLED) Log.w("SPNS", "Cannot find item in cached items.")
            return
        }

        saveNewInboxItems(inboxItems)
    }

    override fun clearInbox() {
        // Each file is deleted, and each unread item reports DISMISSED, before the stored list is
        // emptied.
        for (item in downloadedInbox) {
            deleteFile(item)
        }

        preferences.inboxItems = emptyList()
    }

    override fun setInboxManagerListener(listener: Class<out SPNSInboxManagerListener>) =
        preferences.setInboxManagerListener(listener)

    /**
     * Each read prunes expired items first and returns a new list, so callers can add or remove
     * entries without touching storage.
     */
    override val downloadedInbox: List<SPNSInboxItem>
        get() {
            removeExpiredItems()
            return preferences.inboxItems.toMutableList()
        }

    override fun markInboxItemAsRead(inboxItem: SPNSInboxItem, read: Boolean) {
        // Both the caller's object and the stored copy are set, because the stored list may hold
        // separate instances. An item that is not stored falls through to updateStoredItems, which
        // only logs a warning.
        inboxItem.isRead = read
        val storedItem = downloadedInbox.firstOrNull { it == inboxItem } ?: inboxItem
        storedItem.isRead = read
        updateStoredItems(storedItem)
    }

    override fun markInboxItemToKeepForever(inboxItem: SPNSInboxItem, keepForever: Boolean) {
        // Uses the same pattern as markInboxItemAsRead, so an item kept forever is never pruned by
        // removeExpiredItems.
        inboxItem.isKeepForever = keepForever
        val storedItem = downloadedInbox.firstOrNull { it == inboxItem } ?: inboxItem
        storedItem.isKeepForever = keepForever
        updateStoredItems(storedItem)
    }

    override fun removeInboxItem(inboxItem: SPNSInboxItem) {
        val inboxItems = ArrayList(downloadedInbox)
        val index = inboxItems.indexOf(inboxItem)
        // Unknown items are ignored. Otherwise the stored copy's read flag, not the caller's,
        // decides whether DISMISSED is sent.
        if (index != -1) {
            deleteFile(inboxItems.removeAt(index))
            saveNewInboxItems(inboxItems)
        }
    }

    /**
     * Falls back to BasicInboxManagerListener when none is stored, creating a new instance on each
     * call.
     */
    override fun getInboxManagerListener(): SPNSInboxManagerListener =
        preferences.inboxManagerListener ?: BasicInboxManagerListener()

    /**
     * Counts over the pruned list, so expired unread items are not included.
     */
    override fun getUnreadInboxItemsCount(): Int = downloadedInbox.count { !it.isRead }

    override fun downloadInbox() {
        context?.let { context ->
            removeExpiredItems()

            // When in-app messages are disabled, nothing is fetched. The listener still gets an
            // empty update list along with the current stored inbox, called directly on this
            // thread rather than posted.
            if (!preferences.isInAppEnabled) {
                if (SPNSLog.LOG_ENABLED) Log.i("SPNS", "In-app messages are disabled for the app.")
                getInboxManagerListener().onInboxItemsUpdated(
                    context,
                    Collections.unmodifiableList(emptyList()),
                    downloadedInbox
                )
                return
            }

            spnsExecutor.executeTask(
                task = SPNSDownloadInboxTask(context, preferences),
                listener = object : SPNSListener<List<SPNSInboxItem>?> {
                    override fun onSuccess(result: List<SPNSInboxItem>?) {
                        // Starts from the pruned stored list, so existing items win over
                        // duplicates in the response. The listener's update list is the full
                        // result, whether each item was retained or not.
                        val items = ArrayList(downloadedInbox)
                        collectItemsToSaveFromResponse(result, items)
                        saveNewInboxItems(items)

                        // The update time is recorded only on success, so a failure leaves both
                        // storage and the timestamp unchanged.
                        preferences.setLastInboxUpdateTime()

                        val updatedInboxItems = result ?: emptyList()

                        // Posting to the main looper makes the listener run on the main thread,
                        // whichever thread calls onSuccess.
                        Handler(Looper.getMainLooper()).post {
                            getInboxManagerListener().onInboxItemsUpdated(
                                context,
                                Collections.unmodifiableList(updatedInboxItems),
                                Collections.unmodifiableList(items)
                            )
                        }
                    }

                    override fun onFailure(cause: Throwable) {
                        Handler(Looper.getMainLooper()).post {
                            getInboxManagerListener().onError(context, cause)
                        }
                    }
                }
            )
        } ?: run {
            if (SPNSLog.LOG_ENABLED) Log.d("SPNS", "Failed to download inBox, context not available")
        }
    }

    private val context: Context?
        get() = contextReference.get()

    companion object {

        private var instance: SPNSInboxManagerEngine? = null

        // The first call creates the instance, and every later call returns it and ignores its own
        // context argument.
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): SPNSInboxManagerEngine {
            return instance ?: synchronized(this) {
                instance ?: SPNSInboxManagerEngine(context).also { instance = it }
            }
        }
    }
}

package com.zallavex.spns.client.android

/**
 * Item arguments are matched by requestId, so a caller's copy only needs the right id.
 */
interface SPNSInboxManager {

    /**
     * Only stored items appear here; downloaded items without retain go to the listener but are
     * not kept.
     */
    val downloadedInbox: List<SPNSInboxItem>

    /**
     * Marks/unmarks message as read.
     *
     * @param inboxItem
     * @param read True for marking as read and false for marking as unread
     */
    fun markInboxItemAsRead(inboxItem: SPNSInboxItem, read: Boolean)

    /**
     * Marks/unmarks inbox message to keep. When setting true message will remain in the
     * inbox disregarding expire date.
     * @param inboxItem
     * @param keepForever True for keeping forever and false for removing after expire date
     */
    fun markInboxItemToKeepForever(inboxItem: SPNSInboxItem, keepForever: Boolean)

    /**
     * Removes all current inbox items.
     * Current download task will not be affected and items received with that are not affected.
     */
    fun clearInbox()

    /**
     * Stores the listener class used for inbox updates.
     * @param listener InboxManagerListener implements how inbox updates are handled
     */
    fun setInboxManagerListener(listener: Class<out SPNSInboxManagerListener>)

    /**
     * @return SPNSInboxManagerListener
     */
    fun getInboxManagerListener(): SPNSInboxManagerListener?

    /**
     * Returns the number of unread inbox items.
     */
    fun getUnreadInboxItemsCount(): Int

    /**
     * Removes the given item from the inbox and deletes its file.
     * @param inboxItem
     */
    fun removeInboxItem(inboxItem: SPNSInboxItem)

    /**
     * Download inbox messages. Executes asynchronously.
     */
    fun downloadInbox()
}

package com.zallavex.spns.client.android

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zallavex.spns.client.android.inbox.R

/**
 * A SPNS inbox message list fragment.
 *
 * An inbox message list fragment represents a fragment containing a list of inbox items.
 *
 * The list of inbox items can be ordered descending by date.
 */
class SPNSInboxMessageListFragment : Fragment() {
    private var inboxManager: SPNSInboxManager? = null
    private lateinit var listAdapter: SPNSInboxMessageListAdapter
    private var orderDescendingByDate = true
    /**
     * Registered in onAttach. A missing count extra is read as 0 new items.
     */
    private val inboxUpdateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (!::listAdapter.isInitialized) return
            val newItemsNumber =
                intent.getIntExtra("com.zallavex.spns.client.android.inbox.newItemsNumber", 0)
            updateInboxItems(newItemsNumber)
        }
    }

    /**
     * Clears the messages within the inbox internally.
     * Handles the messages removal in a cascade - removes the messages from the inbox storage,
     * and then submits empty list to the list adapter.
     */
    private fun clearMessagesInternally() {
        // With no manager nothing is cleared and the shown list is left unchanged.
        inboxManager?.clearInbox() ?: run {
            SPNSLog.error("Failed to clear messages internally because SPNSInboxManagerEngine is not available.")
            return
        }
        // The adapter is emptied only after the storage has been cleared.
        listAdapter.submitList(ArrayList())
        showEmptyViewIfRequired(true)
    }

    /**
     * Retrieves a list of downloaded inbox messages managed by the [SPNSInboxManagerEngine].
     *
     * @return the read-only list of downloaded messages
     */
    private fun getMessages(): List<SPNSInboxItem> {
        // A missing manager yields an empty list, so callers show the empty view instead of
        // failing.
        return inboxManager?.downloadedInbox ?: run {
            SPNSLog.error("Failed to get messages because SPNSInboxManagerEngine is not available.")
            ArrayList()
        }
    }

    /**
     * Shows the empty view if required.
     *
     * @param required if true, the empty view is shown
     */
    private fun showEmptyViewIfRequired(required: Boolean) {
        view?.findViewById<AppCompatTextView>(R.id.empty_view)?.apply {
            visibility = if (required) View.VISIBLE else View.GONE
        }
    }

    /**
     * Resets the data in the inbox adapter.
     */
    private fun updateAdapter() {
        // Copied into a new list so reversing never alters the manager's list and submitList
        // always gets a fresh instance. With descending order, [a, b, c] becomes [c, b, a].
        val updatedInbox = ArrayList(getMessages())
        if (orderDescendingByDate) {
            updatedInbox.reverse()
        }
        listAdapter.submitList(updatedInbox)
        showEmptyViewIfRequired(updatedInbox.isEmpty())
    }

    /**
     * Retrieves the inbox messages list and updates the message view.
     * If the list already contains items and [numberOfNewItems] is zero, the list content is not updated.
     *
     * @param numberOfNewItems the number of inbox items which was received
     */
    private fun updateInboxItems(numberOfNewItems: Int) {
        // When rows are already shown and no new items arrived, the current list is kept. The
        // empty view then appears only when the manager is missing.
        if (listAdapter.itemCount > 0 && numberOfNewItems == 0) {
            if (SPNSLog.LOG_ENABLED) {
                Log.e("SPNS", "Failed to update inbox items because SPNSInboxManagerEngine is not available.")
            }
            showEmptyViewIfRequired(inboxManager == null)
            return
        }
        // Same copy-and-reverse as updateAdapter, reading downloadedInbox directly.
        inboxManager?.downloadedInbox?.let {
            val updatedInbox = ArrayList(it)
            if (orderDescendingByDate) {
                updatedInbox.reverse()
            }
            listAdapter.submitList(updatedInbox)
            showEmptyViewIfRequired(updatedInbox.isEmpty())
        } ?: run {
            if (SPNSLog.LOG_ENABLED) {
                Log.e("SPNS", "Failed to update inbox items because SPNSInboxManagerEngine is not available.")
            }
            showEmptyViewIfRequired(inboxManager == null)
        }
    }

    /**
     * Clears all messages from the inbox.
     * If [askUser] flag is true, the confirmation dialog is shown.
     *
     * @param askUser the flag indicating if the messages removal should be confirmed by the user
     */
    fun clearMessages(askUser: Boolean) {
        // With askUser, clearing happens only from the dialog's positive button. Cancel closes the
        // dialog and changes nothing.
        if (askUser) {
            val ctx = context ?: run {
                SPNSLog.error("Failed to show clear inbox message because context is not available.")
                return
            }
            AlertDialog.Builder(ctx)
                .setTitle(R.string.spns_inbox_message_clear_messages_title)
                .setMessage(R.string.spns_inbox_message_clear_messages_message)
                .setPositiveButton(R.string.spns_inbox_message_clear_messages_button_ok) { _, _ ->
                    clearMessagesInternally()
                }
                .setNegativeButton(R.string.spns_inbox_message_clear_messages_button_cancel, null)
                .create()
                .show()
            // Prevents clearing right away while the dialog is still open.
            return
        }
        clearMessagesInternally()
    }

    /**
     * Removes the specific message from the inbox.
     *
     * @param inboxItem the inbox item to remove
     */
    fun deleteMessage(inboxItem: SPNSInboxItem) {
        // The list is refreshed only when the manager exists and the removal call has run.
        inboxManager?.removeInboxItem(inboxItem) ?: run {
            SPNSLog.error("Failed to delete inbox message because SPNSInboxManagerEngine is not available.")
            return
        }
        updateAdapter()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        context.let {
            // Paired with unregisterReceiver in onDetach, so updates are received only while the
            // fragment is attached.
            LocalBroadcastManager.getInstance(it).registerReceiver(
                inboxUpdateReceiver,
                IntentFilter("com.zallavex.spns.client.android.ACTION_INBOX_ITEMS_UPDATED")
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        context?.let {
            // The manager is fetched once per fragment instance. If it stays null, every later
            // inbox action logs an error and does nothing.
            inboxManager = SPNSInboxManagerEngine.getInstance(it)
        } ?: run {
            SPNSLog.error("Failed to get SPNSInboxManagerEngine instance because context is not available.")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View =
        inflater.inflate(R.layout.spns_inbox_message_list_fragment, container, false)

    override fun onDetach() {
        context?.let {
            LocalBroadcastManager.getInstance(it).unregisterReceiver(inboxUpdateReceiver)
        }
        super.onDetach()
    }

    override fun onInflate(context: Context, attrs: AttributeSet, savedInstanceState: Bundle?) {
        super.onInflate(context, attrs, savedInstanceState)
        val attributes =
            context.obtainStyledAttributes(attrs, R.styleable.SPNSInboxMessageListFragment)
        // The layout attribute defaults to true, the same as the field's initial value. The
        // TypedArray is recycled right after reading.
        orderDescendingByDate = attributes.getBoolean(
            R.styleable.SPNSInboxMessageListFragment_orderDescendingByDate,
            true
        )
        attributes.recycle()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter exists only from here on. Code using listAdapter needs onViewCreated to have
        // run first.
        listAdapter = SPNSInboxMessageListAdapter()
        val recyclerView = view.findViewById<RecyclerView>(R.id.list)
        recyclerView?.let {
            it.layoutManager = LinearLayoutManager(view.context)
            it.adapter = listAdapter
        }
        // Stored items are shown immediately, before a new download is started.
        updateAdapter()
        updateMessages()
    }

    /**
     * Sets the flag determining whether the messages should be ordered descending by date.
     *
     * @param orderDescendingByDate if true, messages are shown in descending order by date
     */
    fun setOrderDescendingByDate(orderDescendingByDate: Boolean) {
        // Takes effect at the next list update. Rows already shown keep their order until then.
        this.orderDescendingByDate = orderDescendingByDate
    }

    /**
     * Initiates SPNS message downloading process.
     */
    fun updateMessages() {
        inboxManager?.downloadInbox() ?: run {
            SPNSLog.error("Failed to download inbox because SPNSInboxManagerEngine is not available.")
        }
    }
}

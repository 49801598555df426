/*
 * Adapts a list of inbox items to RecyclerView rows, each showing an HTML title, HTML text and an
 * attachment icon for items with HTML content. DiffUtil treats items with the same requestId as
 * the same row and compares their contents with equals, so submitList rebinds only the rows that
 * changed. Tapping a row starts SPNSInboxMessageActivity in a new task, with the item attached as
 * an extra.
 */
package com.zallavex.spns.client.android

import android.content.Context
import android.content.Intent
import android.text.Html
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.zallavex.spns.client.android.inbox.R

/**
 * A RecyclerView.Adapter for a SPNS inbox message list.
 */
internal class SPNSInboxMessageListAdapter :
    ListAdapter<SPNSInboxItem, SPNSInboxMessageListAdapter.InboxItemViewHolder>(InboxItemDiffCallback()) {

    private class InboxItemDiffCallback: DiffUtil.ItemCallback<SPNSInboxItem>() {
        override fun areItemsTheSame(oldItem: SPNSInboxItem, newItem: SPNSInboxItem): Boolean {
            // Matching requestIds mark the same row even if other fields differ;
            // areContentsTheSame then decides whether that row is rebound.
            return oldItem.requestId == newItem.requestId
        }

        override fun areContentsTheSame(oldItem: SPNSInboxItem, newItem: SPNSInboxItem): Boolean {
            return oldItem == newItem
        }
    }

    /**
     * Looks up the three child views once per holder and reuses them each time the holder is
     * recycled.
     */
    inner class InboxItemViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        private val title: AppCompatTextView = itemView.findViewById(R.id.title)
        private val message: AppCompatTextView = itemView.findViewById(R.id.message)
        private val attachment: AppCompatImageView = itemView.findViewById(R.id.attachment)

        /**
         * Null or empty input returns null, which clears any text left from a recycled row.
         */
        private fun getSpannedText(html: String?): Spanned? {
            return if (!html.isNullOrEmpty()) {
                Html.fromHtml(html)
            } else null
        }

        /**
         * Opens the activity to view a selected SPNS inbox item.
         *
         * @param context the context within which the inbox is being displayed
         * @param inboxItem the inbox item to view
         */
        private fun openDetail(context: Context, inboxItem: SPNSInboxItem) {
            val activity = Intent(context, SPNSInboxMessageActivity::class.java)
            // NEW_TASK is needed when the context is not an Activity, since startActivity would
            // otherwise throw.
            activity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // SPNSInboxMessageActivity.onCreate reads the item back under this same key.
            activity.putExtra("com.zallavex.spns.client.android.spnsInboxItem", inboxItem)
            context.startActivity(activity)
        }

        fun bind(item: SPNSInboxItem) {
            title.text = getSpannedText(item.title)
            message.text = getSpannedText(item.text)
            attachment.visibility = if (item.hasHtmlContent()) {
                View.VISIBLE
            } else {
                // INVISIBLE keeps the icon's space, so rows with and without attachments line up
                // the same.
                View.INVISIBLE
            }
            // The listener is replaced on every bind, so a recycled holder opens the item it
            // currently shows.
            itemView.setOnClickListener{ v -> openDetail(v.context, item) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InboxItemViewHolder {
        // attachToRoot is false because RecyclerView adds the row view itself.
        val view = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.spns_inbox_item_list_item, parent, false)
        return InboxItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: InboxItemViewHolder, position: Int) {
        holder.bind(getItem(position))
    }
}

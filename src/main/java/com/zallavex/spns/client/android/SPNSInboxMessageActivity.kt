/*
 * Shows one inbox item passed in the launching intent's extras, and finishes at once when no item
 * is present. onCreate stores the item in popupMessage and inflates the layout. It sizes the root
 * view as fullscreen or as a banner, then calls handleMessage to fill the views, calls
 * markInboxItemAsRead and makes the close image act as back. handleMessage renders the title and
 * body as HTML, using the web view when the item has HTML content and a scrolling text view
 * otherwise. onDestroy destroys that web view.
 */
package com.zallavex.spns.client.android

import android.os.Bundle
import android.text.Html
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.zallavex.spns.client.android.inbox.R

/**
 * The activity displaying a single SPNS inbox message.
 */
class SPNSInboxMessageActivity : AppCompatActivity() {
    /**
     * Set only in onCreate; handleMessage returns early while it is still null.
     */
    private var popupMessage: SPNSInboxItem? = null

    private fun asHtml(html: String): CharSequence {
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
    }

    private fun handleMessage() {
        // The local copy allows smart casts on the item inside the lambdas below.
        val popupMessage = popupMessage ?: return
        val titleView = findViewById<AppCompatTextView>(R.id.title_view)
        titleView?.let {
            val title = if (popupMessage.title != null) {
                asHtml(popupMessage.title!!)
            } else ""
            it.text = title
            // A non-null but empty title is still parsed, yet the view is hidden; INVISIBLE keeps
            // its space in the layout, unlike GONE.
            it.visibility = if (popupMessage.title.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
        }
        // Exactly one of the two body views is made visible here; the other keeps whatever
        // visibility the layout gives it.
        if (popupMessage.hasHtmlContent()) {
            val messageViewHtml = findViewById<SPNSInboxWebView>(R.id.message_view_html)
            messageViewHtml?.let {
                it.visibility = View.VISIBLE
                it.load(popupMessage)
            }
        } else {
            val messageView = findViewById<AppCompatTextView>(R.id.message_view)
            messageView?.let {
                val text = if (popupMessage.text != null) {
                    asHtml(popupMessage.text!!)
                } else ""
                it.text = text
                // Lets text taller than the view scroll inside the TextView itself.
                it.movementMethod = ScrollingMovementMethod()
                it.visibility = View.VISIBLE
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The key must match the one that SPNSInboxMessageListAdapter.openDetail uses in putExtra.
        val inboxItem = intent?.extras?.getSerializable("com.zallavex.spns.client.android.spnsInboxItem")
        // The activity is closed when there is no message or no close button to show
        inboxItem?.let { item ->
            popupMessage = item as SPNSInboxItem
            // The layout must be set before any findViewById call here or in handleMessage.
            setContentView(R.layout.spns_inbox_popup_dialog)
            popupMessage?.let { message ->
                if (message.format == SPNSInboxItemFormat.FULLSCREEN) {
                    // FULLSCREEN hides the status bar, and the root then fills the parent with
                    // zero margins.
                    window.setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN
                    )
                    val root = findViewById<LinearLayout>(R.id.root)
                    root?.layoutParams?.let {
                        it.height = ViewGroup.LayoutParams.MATCH_PARENT
                        (it as? ViewGroup.MarginLayoutParams)?.setMargins(0, 0, 0, 0)
                    }
                } else {
                    // Banner items get a fixed height from a dimension resource.
                    findViewById<LinearLayout>(R.id.root)?.layoutParams?.height =
                        resources.getDimensionPixelSize(R.dimen.spns_inbox_message_banner_popup_height)
                }
                handleMessage()
                SPNSInboxManagerEngine.getInstance(applicationContext).markInboxItemAsRead(message, true)
                findViewById<AppCompatImageView>(R.id.close)?.setOnClickListener { onBackPressed() }
            }
        } ?: run {
            finish()
        }
    }

    override fun onDestroy() {
        // Destroyed before super.onDestroy so the web view is torn down while the view hierarchy
        // still exists.
        findViewById<SPNSInboxWebView>(R.id.message_view_html)?.destroy()
        super.onDestroy()
    }
}

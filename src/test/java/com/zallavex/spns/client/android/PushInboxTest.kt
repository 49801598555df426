/*
 * Follows one inbox message through the push client's inbox UI. Adding the list fragment to a bare
 * host activity triggers the download. After that, the first row shows the title, the message page
 * is unpacked into the app's files directory, and the unread count is one. Clicking the row starts
 * the message activity, which the test builds from the recorded intent. Showing that activity
 * loads the unpacked page and marks the message read.
 */
package com.zallavex.spns.client.android

import android.app.Application
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.zallavex.spns.client.android.inbox.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [ShadowGoogleApiAvailability::class, ShadowFirebaseMessaging::class])
class PushInboxTest {
    @get:Rule
    val push = PushStandIn()

    @Test
    fun inboxIsDownloadedListedShownAndMarkedRead() {
        // inboxManager is nullable, and the test requires the registered client to have one.
        val inbox = push.registered().inboxManager!!

        // The list downloads the inbox when its view is created.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commitNow attaches the fragment synchronously, so its view exists when the list is
        // looked up on the next line.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, SPNSInboxMessageListFragment()).commitNow()
        val list = host.findViewById<RecyclerView>(R.id.list)
        // A view holder at position 0 appears only once the download has filled the adapter and
        // the first row is laid out.
        push.await { list.findViewHolderForAdapterPosition(0) != null }

        // The stand-in offers one message to a registration without tags; its page is unpacked.
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals("Tervetuloa", list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.title).text.toString())
        // The unpacked page is read straight from the files directory to check that it holds the
        // message text.
        assertTrue(File(push.app.filesDir, "9001/index.html").readText().contains("Tervetuloa"))
        assertEquals(1, inbox.getUnreadInboxItemsCount())

        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The message activity is built from the intent the click started, so it receives whatever
        // the list put into that intent.
        val shown = Robolectric.buildActivity(SPNSInboxMessageActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()

        assertEquals("Tervetuloa", shown.findViewById<TextView>(R.id.title_view).text.toString())
        val page = shown.findViewById<SPNSInboxWebView>(R.id.message_view_html)
        assertEquals(View.VISIBLE, page.visibility)
        // lastLoadedUrl shows that the web view loads the local unpacked copy under filesDir.
        assertEquals("file://${push.app.filesDir}/9001/index.html", shadowOf(page).lastLoadedUrl)
        // Showing the message is what marks it read: the count drops to zero and the downloaded
        // item's flag is set.
        assertEquals(0, inbox.getUnreadInboxItemsCount())
        assertTrue(inbox.downloadedInbox.single().isRead)
    }
}

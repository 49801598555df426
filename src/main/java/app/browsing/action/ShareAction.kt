/*
 * Menu action that turns its name and URL into a plain-text send Intent.
 */
package app.browsing.action

import android.content.Intent
import fi.pridarel.browsing.domain.entity.ItemType

class ShareAction (
    val shareUrl: String,
    val contentName: String,
    val contentId: String,
    val itemType: ItemType
) : MenuAction(){
    /**
     * Each call builds a new Intent with the name as subject and the URL as text.
     */
    fun createShareIntent(): Intent {
        return Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, contentName)
            putExtra(Intent.EXTRA_TEXT, shareUrl)
        }
    }
}

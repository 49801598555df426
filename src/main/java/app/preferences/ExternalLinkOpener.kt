package app.preferences

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import logging.Log2

/**
 * Opens links in the app that handles them, usually the browser.
 */
object ExternalLinkOpener {
    fun open(context: Context, url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // Outside an activity the link opens in a task of its own.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Log2.error(e, "No app to open $url")
        }
    }
}

fun Context.openExternalLink(url: String) = ExternalLinkOpener.open(this, url)

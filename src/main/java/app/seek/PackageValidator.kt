package app.seek

import android.content.Context
import android.content.res.XmlResourceParser
import android.os.Process
import logging.Log2
import org.xmlpull.v1.XmlPullParser

/**
 * Decides which media browsers may see the library. The app itself and the system are always
 * allowed; other callers must be named by a `package-name` attribute in the given XML resource.
 */
class PackageValidator(context: Context, xmlResId: Int) {

    private val allowedPackages: Set<String> = readAllowedPackages(context, xmlResId)

    fun isAllowed(callingPackage: String, callingUid: Int): Boolean {
        if (callingUid == Process.myUid() || callingUid == Process.SYSTEM_UID) return true
        return callingPackage in allowedPackages
    }

    private fun readAllowedPackages(context: Context, xmlResId: Int): Set<String> {
        val packages = mutableSetOf<String>()
        try {
            val parser: XmlResourceParser = context.resources.getXml(xmlResId)
            parser.use {
                while (it.next() != XmlPullParser.END_DOCUMENT) {
                    if (it.eventType == XmlPullParser.START_TAG) {
                        it.getAttributeValue(null, "package-name")?.let(packages::add)
                    }
                }
            }
        } catch (e: Exception) {
            // Without the list only the app itself and the system are allowed.
            Log2.error(e, "Could not read the allowed media browsers")
        }
        return packages
    }
}

package logout

import android.content.Context
import android.webkit.CookieManager

/**
 * Removes what the login left on the device besides the stored session: the cookies of the SSO
 * web login, so the next login starts without the previous user's web session.
 */
object LogoutCleaner {

    fun clear(context: Context) {
        CookieManager.getInstance().removeAllCookies(null)
        CookieManager.getInstance().flush()
    }
}

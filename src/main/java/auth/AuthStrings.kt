package auth

import fi.pridarel.syvolix.R

/**
 * The messages of the login error dialog.
 */
object AuthStrings {
    val loginFailed = R.string.login_failed
    val fbLoginFailed = R.string.fb_login_failed
    val googleLoginFailed = R.string.google_login_failed
}

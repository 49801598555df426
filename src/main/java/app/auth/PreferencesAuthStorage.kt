/*
 * Implements the same AuthSession contract on a plain, unencrypted private SharedPreferences file
 * named "ruutu-player2". Reads default to empty strings, blank tokens map to empty session
 * objects, and every write is a synchronous commit. Unlike the encrypted variant, clearSession has
 * no fallback path.
 */
package app.auth

import android.content.Context
import androidx.core.content.edit
import app.session.UserSession
import auth.model.SanomaToken
import auth2.AuthSession

class PreferencesAuthStorage(context: Context) : AuthSession {

    /**
     * MODE_PRIVATE restricts the file to this app, but values are stored as plain text.
     */
    private val preferences = context.getSharedPreferences("ruutu-player2", Context.MODE_PRIVATE)

    override var accessToken: String
        get() = preferences.getString("latestEmail", "") ?: ""
        set(value) {
            preferences.edit(commit = true) {
                putString("latestEmail", value)
            }
        }

    override var authToken: UserSession
        get() {
            val ovpAuthToken = preferences.getString("OVPAuthToken", "") ?: ""
            val ovpRefreshToken = preferences.getString("OVP_REFRESH_TOKEN", "") ?: ""
            // As in the encrypted storage, a blank OVP token means no session, whatever the
            // refresh token holds.
            return if (ovpAuthToken.isBlank()) {
                UserSession.FACTORY.empty()
            } else {
                UserSession(ovpAuthToken, ovpRefreshToken)
            }
        }
        set(value) {
            // The two OVP keys use different naming styles ("OVPAuthToken" and
            // "OVP_REFRESH_TOKEN"), so reads must use exactly these strings.
            preferences.edit(commit = true) {
                putString("OVPAuthToken", value.token)
                putString("OVP_REFRESH_TOKEN", value.refreshToken)
            }
        }

    override fun clearSession() {
        // Removes every entry in "ruutu-player2", including the name and the account values, not
        // only the tokens.
        preferences.edit(commit = true) {
            clear()
        }
    }

    override var authStatus: SanomaToken
        get() {
            val authToken = preferences.getString("sanomaAccessToken", "") ?: ""
            val refreshToken = preferences.getString("sanomaRefreshToken", "") ?: ""
            // A Sanoma token is returned only when both the access and the refresh strings are
            // non-blank; otherwise SanomaToken.empty is returned.
            return if (authToken.isBlank() || refreshToken.isBlank()) {
                SanomaToken.empty
            } else {
                SanomaToken(authToken, refreshToken)
            }
        }
        set(value) {
            preferences.edit(commit = true) {
                putString("sanomaAccessToken", value.value)
                putString("sanomaRefreshToken", value.refreshToken)
            }
        }

    /**
     * Stored under "accountId" and returns "" when it is absent.
     */
    override var refreshToken: String
        get() = preferences.getString("accountId", "") ?: ""
        set(value) {
            preferences.edit(commit = true) {
                putString("accountId", value)
            }
        }

    override val name: String
        get() = preferences.getString("realName", "") ?: ""

    /**
     * Committed synchronously, and the result is read back through the name getter.
     */
    override fun setName(value: String) {
        preferences.edit(commit = true) {
            putString("realName", value)
        }
    }

}

/*
 * Implements AuthSession on EncryptedSharedPreferences, so tokens and profile strings are stored
 * encrypted under an AES-256-GCM master key. Each getter reads a string and falls back to empty.
 * Each setter writes synchronously with commit = true. Blank stored tokens are mapped to empty
 * session objects. clearSession wipes the encrypted file and, if that throws, clears the
 * same-named file through plain SharedPreferences instead.
 */
package app.auth

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import auth.model.SanomaToken
import auth2.AuthSession
import app.session.UserSession
import timber.log.Timber

class EncryptedAuthStorage(
    context: Context
) : AuthSession {

    /**
     * Uses the default alias, so any MasterKey built with that alias in the app resolves to the
     * same key.
     */
    private val masterKey = MasterKey.Builder(
        context,
        MasterKey.DEFAULT_MASTER_KEY_ALIAS
    )
        .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
        .build()

    /**
     * Preference names use deterministic AES256_SIV so that lookups by name still work, while
     * values use AES256_GCM. The file is opened in the constructor, so a failure here prevents the
     * storage from being created.
     */
    private var encryptedPreferences: SharedPreferences = EncryptedSharedPreferences.create(
        context,
        "pridarelMediaPreferences",
        masterKey,
        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
    )

    // Cleared instead when clearing the encrypted preferences fails
    private val plainPreferences = context.getSharedPreferences(
        "pridarelMediaPreferences",
        Context.MODE_PRIVATE
    )

    /**
     * The value is stored under "RuplaLatestEmail". The elvis operator turns the nullable
     * getString result into a non-null empty string.
     */
    override var accessToken: String
        get() = encryptedPreferences.getString("RuplaLatestEmail", "") ?: ""
        set(value) {
            encryptedPreferences.edit(commit = true) {
                putString("RuplaLatestEmail", value)
            }
        }

    override var authToken: UserSession
        get() {
            val exposurePlusAuthToken = encryptedPreferences.getString("RuplaOVPAuthToken", "") ?: ""
            val exposurePlusRefreshToken = encryptedPreferences.getString("RuplaOVPRefreshToken", "") ?: ""
            // Only the access token decides emptiness. For example, a stored token "x" with no
            // refresh token still gives UserSession("x", "").
            return if (exposurePlusAuthToken.isBlank()) {
                UserSession.FACTORY.empty()
            } else {
                UserSession(
                    exposurePlusAuthToken,
                    exposurePlusRefreshToken
                )
            }
        }
        set(value) {
            // Both keys are written in one committed edit, so the token and refresh token are
            // stored together.
            encryptedPreferences.edit(commit = true) {
                putString("RuplaOVPAuthToken", value.token)
                putString("RuplaOVPRefreshToken", value.refreshToken)
            }
        }

    override fun clearSession() {
        try {
            encryptedPreferences.edit(commit = true) {
                clear()
            }
        } catch (t: Throwable) {
            Timber.e(t, "Failed to clear authentication storage")
            // This opens the same file name, pridarelMediaPreferences, so the stored entries are
            // cleared without going through the encrypted wrapper.
            plainPreferences.edit(commit = true) {
                clear()
            }
        }
    }

    override var authStatus: SanomaToken
        get() {
            val authToken = encryptedPreferences.getString("RuplaSanomaAccessToken", "") ?: ""
            val refreshToken = encryptedPreferences.getString("RuplaSanomaRefreshToken", "") ?: ""
            // Both values must be non-blank. For example, access "a" with a blank refresh yields
            // SanomaToken.empty, which is stricter than the OVP session check.
            return if (authToken.isBlank() || refreshToken.isBlank()) {
                SanomaToken.empty
            } else {
                SanomaToken(authToken, refreshToken)
            }
        }
        set(value) {
            encryptedPreferences.edit(commit = true) {
                // value.value is saved as the access token and read back as the first SanomaToken
                // argument.
                putString("RuplaSanomaAccessToken", value.value)
                putString("RuplaSanomaRefreshToken", value.refreshToken)
            }
        }

    /**
     * Backed by the "RuplaAccountId" entry and defaults to "" when it is absent.
     */
    override var refreshToken: String
        get() = encryptedPreferences.getString("RuplaAccountId", "") ?: ""
        set(value) {
            encryptedPreferences.edit(commit = true) {
                putString("RuplaAccountId", value)
            }
        }

    /**
     * Read-only in the interface. It is written only through setName, using the same
     * "RuplaRealName" key.
     */
    override val name: String
        get() = encryptedPreferences.getString("RuplaRealName", "") ?: ""

    override fun setName(value: String) {
        encryptedPreferences.edit(commit = true) {
            putString("RuplaRealName", value)
        }
    }

}

/*
 * Builds a Google sign-in client that requests an ID token for the given client ID and the user's
 * email.
 */
package fi.pridarel.authentication.views.sacu

import android.content.Context
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions

fun getGoogleSignInClient(context: Context, clientId: String): GoogleSignInClient {
    val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
        .requestIdToken(clientId)
        .requestEmail()
        .build()
    val client = GoogleSignIn.getClient(context, options)

    // Clears any cached account so each sign-in starts fresh.
    client.signOut()

    return client
}

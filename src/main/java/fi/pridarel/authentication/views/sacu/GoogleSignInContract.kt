/*
 * Activity-result contract that launches Google sign-in and turns the result into an account task.
 * The Int input plays no part in building the intent. Only RESULT_OK yields a task; any other code
 * is logged and gives null.
 */
package fi.pridarel.authentication.views.sacu

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.tasks.Task
import timber.log.Timber

class GoogleSignInContract(private val clientId: String) : ActivityResultContract<Int, Task<GoogleSignInAccount>?>() {

    override fun createIntent(context: Context, input: Int) = createSignInIntent(context, input)

    fun createSignInIntent(context: Context, input: Int): Intent {
        // Each launch builds a new client, which also signs out any previous session first.
        val client = getGoogleSignInClient(context, clientId)
        return client.signInIntent
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Task<GoogleSignInAccount>? {
        return when(resultCode) {
            Activity.RESULT_OK -> GoogleSignIn.getSignedInAccountFromIntent(intent)
            else -> {
                Timber.e("Unknown result code in Google login: $resultCode")
                null
            }
        }
    }
}

/*
 * Compose screen that hosts the SacuLogin flow under a top bar with a back arrow and reports the
 * outcome to the activity that started it. Login success finishes with result code 30 and login
 * cancel with 10, each with an empty Intent. The back arrow and the system back gesture both go
 * through the dispatcher callback added in onCreate. That callback logs a login-skip analytics
 * event and finishes without calling setResult, so the caller gets the default RESULT_CANCELED.
 * The companion builds the launch intent with FLAG_ACTIVITY_CLEAR_TOP, so an instance already in
 * the task is brought forward and the activities above it are removed.
 */
package fi.pridarel.syvolix.ui

import app.analytics.AnalyticsEvent
import app.analytics.FirebaseTracker
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import fi.pridarel.authentication.views.sacu.SacuLogin
import fi.pridarel.syvolix.R
import theme.SyvolixTheme

public class AuthActivity : InjectedAuthActivity() {

    /**
     * Both login outcomes go through this method, so the result code and finish() always happen
     * together.
     */
    private fun finishWithResult(loggedIn: Boolean) {
        val loginResultCode = if (loggedIn) AUTH_LOGIN_RESULT_CODE else AUTH_CANCEL_RESULT_CODE
        setResult(loginResultCode, Intent())
        finish()
    }

    private fun finishCancelled(): Unit = finishWithResult(false)

    private fun finishAuthenticated(): Unit = finishWithResult(true)

    @OptIn(ExperimentalMaterial3Api::class)
    override fun initUi() {
        setContent {
            SyvolixTheme.Theme {
                Scaffold(
                    modifier = Modifier
                        .fillMaxSize(),
                    topBar = {
                        TopAppBar(
                            title = {},
                            navigationIcon = {
                                IconButton(
                                    onClick = {
                                        onBackPressedDispatcher.onBackPressed()
                                    }
                                ) {
                                    Icon(
                                        painter = painterResource(id = R.drawable.ic_nav_arrow_back),
                                        contentDescription = getString(R.string.back),
                                        tint = MaterialTheme.colorScheme.onSurface
                                    )
                                }
                            },
                            colors = TopAppBarDefaults.topAppBarColors(
                                containerColor = MaterialTheme.colorScheme.background
                            )
                        )
                    }
                ) {
                    // The Scaffold's inner padding keeps the login form clear of the top bar.
                    SacuLogin(
                        modifier = Modifier.padding(it),
                        logInSuccessful = { finishAuthenticated() },
                        logInCancelled = { finishCancelled() }
                    )
                }

            }
        }
    }

    public companion object {
        /**
         * Callers compare against these codes to tell login success from an explicit cancel.
         */
        internal const val AUTH_LOGIN_RESULT_CODE = 30
        internal const val AUTH_CANCEL_RESULT_CODE = 10

        /**
         * Started with startActivity, so this caller never receives the result codes.
         */
        public fun start(activity: Activity) {
            val intent = Intent(activity, AuthActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            activity.startActivity(intent)
        }

        /**
         * Returns the intent without launching it, so the caller can start it in a way that
         * receives the result.
         */
        public fun createIntent(context: Context): Intent {
            val intent = Intent(context, AuthActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tied to this activity's lifecycle and enabled from the start, so it handles every back
        // press while the activity is active.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                FirebaseTracker.logEvent(AnalyticsEvent.LOGIN_SKIP)
                finish()
            }
        })
    }

}

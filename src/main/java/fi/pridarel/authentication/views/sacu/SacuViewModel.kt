/*
 * Runs the sign-in flows of a login screen and reports their outcomes through a single event
 * stream. A Google ID token or Facebook access token goes to onSocialLoginAuthorized. That method
 * has SacuUseCases build an external login URI from the token plus any params saved earlier, then
 * emits the URI as OpenUrl. A redirect URI given to onSsoUriReceived has its code and state
 * exchanged by loginSSO, ending in SsoSuccessEvent. Failures become Error events, and resetState
 * replaces the last value with ResetEvent.
 */
package fi.pridarel.authentication.views.sacu

import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.ApiException
import auth.LoginTracker
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.tasks.Task
import app.podcast.ClientConfig
import fi.pridarel.authentication.views.sacu.SacuEvent.Error
import fi.pridarel.authentication.views.sacu.SacuEvent.Error.ErrorCode
import fi.pridarel.authentication.views.sacu.SacuEvent.Error.ErrorCode.FB_LOGIN_FAILED
import fi.pridarel.authentication.views.sacu.SacuEvent.Error.ErrorCode.GOOGLE_LOGIN_FAILED
import fi.pridarel.authentication.views.sacu.SacuEvent.IdleEvent
import fi.pridarel.authentication.views.sacu.SacuEvent.OpenUrl
import fi.pridarel.authentication.views.sacu.SacuEvent.ResetEvent
import fi.pridarel.authentication.views.sacu.SacuEvent.SsoSuccessEvent
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import logging.Log2
import auth.social.SocialProvider
import app.auth4.SacuUseCases

class SacuViewModel(
    private val sacuUseCases: SacuUseCases,
    private val pridarelEnv: ClientConfig,
    private val ioDispatcher: CoroutineDispatcher
) : ViewModel() {
    /**
     * Starts at IdleEvent. As a StateFlow it skips a value equal to the current one, so the same
     * Error set twice in a row reaches collectors once unless resetState runs between.
     */
    private val mutableState = MutableStateFlow<SacuEvent>(IdleEvent)

    val state: SharedFlow<SacuEvent> = mutableState.asSharedFlow()

    /**
     * Stays null until setParams is called, and is passed as is to buildExternalLoginUri.
     */
    private var params: List<Pair<String, String>>? = null

    fun setParams(params: List<Pair<String, String>>) {
        this.params = params
    }

    fun getEnvironmentName(): String {
        return pridarelEnv.envOptions.environmentName()
    }

    fun getLoginUrl(): String {
        return sacuUseCases.buildSsoLoginUri().toString()
    }

    fun onGoogleSignInResult(task: Task<GoogleSignInAccount>?) {
        Log2.logger.debug("Activity result: $task")
        if (task == null) {
            mutableState.value = Error(GOOGLE_LOGIN_FAILED)
            return
        }

        // A null account or ID token throws at !!, and that is caught below like any other
        // failure, giving GOOGLE_LOGIN_FAILED.
        try {
            val account = task.getResult(api.ApiException::class.java)!!
            val token = account.idToken!!

            onSocialLoginAuthorized(SocialProvider.GOOGLE, token)

        } catch (throwable: Throwable) {
            Log2.logger.error(throwable, "Google login failed.")
            mutableState.value = Error(GOOGLE_LOGIN_FAILED)
        }
    }

    fun loginWithFacebook(activity: AppCompatActivity) {
        FacebookSdk.sdkInitialize(activity)

        // A new CallbackManager is created on each call and registered with the shared
        // LoginManager together with facebookCallback.
        val callbackManager = CallbackManager.Factory.create()

        val loginManager = LoginManager.getInstance()
        loginManager.registerCallback(callbackManager, facebookCallback)
        loginManager.logInWithReadPermissions(activity, callbackManager, listOf("public_profile", "email"))
    }

    fun onSsoUriReceived(uri: Uri) {
        handleSSOLogin(uri)
    }

    fun resetState() {
        mutableState.value = ResetEvent
    }

    /**
     * Maps the failure to a code. An ApiException whose errorCode equals "FB_NO_EMAIL" yields
     * FB_NO_EMAIL; any other code or exception type yields UNKNOWN.
     */
    private fun handleLoginError(throwable: Throwable) {
        LoginTracker.loginFailure(throwable.message ?: "Login failed.")
        val errorCode = when (throwable) {
            is ApiException -> throwable.errorCode
            else -> null
        }
        val event = Error(ErrorCode.values().find { it.code == errorCode } ?: ErrorCode.UNKNOWN)
        mutableState.value = event
    }

    private fun onSocialLoginAuthorized(provider: SocialProvider, authToken: String) {
        // Launched in viewModelScope, so the OpenUrl event is not emitted if the ViewModel is
        // cleared before the URI is built.
        viewModelScope.launch {
            val uri = sacuUseCases.buildExternalLoginUri(provider, authToken, params)
            mutableState.emit(OpenUrl(uri.toString()))
        }
    }

    private fun handleSSOLogin(uri: Uri) {
        // Runs on ioDispatcher. A missing code or state parameter throws at !!, is caught, and,
        // not being an ApiException, ends as UNKNOWN.
        viewModelScope.launch(ioDispatcher) {
            try {
                val code = uri.getQueryParameter("code")!!
                val state = uri.getQueryParameter("state")!!
                sacuUseCases.loginSSO(code, state)
            } catch (error: Throwable) {
                Log2.logger.error(error, "Generating account failed.")

                handleLoginError(error)
                // Returning here limits SsoSuccessEvent to the case where loginSSO completes
                // without throwing.
                return@launch
            }
            mutableState.emit(SsoSuccessEvent)
            Log2.logger.debug("Generating account Success.")
        }
    }

    private val facebookCallback = object : FacebookCallback<LoginResult> {
        override fun onSuccess(result: LoginResult) {
            onSocialLoginAuthorized(SocialProvider.FACEBOOK, result.accessToken.token)
        }

        // Cancelling only logs and leaves the current state unchanged.
        override fun onCancel() {
            Log2.logger.debug("Fb callback login cancelled.")
        }

        override fun onError(error: FacebookException) {
            Log2.logger.error(error, "Fb callback login failed.")
            mutableState.value = Error(FB_LOGIN_FAILED)
        }
    }
}

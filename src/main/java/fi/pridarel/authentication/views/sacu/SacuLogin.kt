/*
 * Shows a login web page in a WebView and connects it to native Facebook and Google sign-in.
 * SsoWebViewClient passes authorization URIs, cancellation and saved query parameters to
 * SacuViewModel. The page's JavaScript calls SacuWebInterface, which starts the native Facebook or
 * Google flow. The view model's state flow then drives the outcome: the success and cancel
 * callbacks, loading new URLs into the same WebView, or an error dialog.
 */
package fi.pridarel.authentication.views.sacu

import android.webkit.CookieManager
import android.webkit.WebSettings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import auth.AuthStrings
import buttons.primaryTextButton
import com.google.accompanist.web.WebView
import com.google.accompanist.web.rememberWebViewNavigator
import com.google.accompanist.web.rememberWebViewState
import fi.pridarel.authentication.views.sacu.SacuEvent.SsoSuccessEvent as AccountCreatedEvent
import fi.pridarel.authentication.views.sacu.SacuEvent.Error as ErrorEvent
import fi.pridarel.authentication.views.sacu.SacuEvent.Error.ErrorCode
import fi.pridarel.authentication.views.sacu.SacuEvent.IdleEvent
import fi.pridarel.authentication.views.sacu.SacuEvent.OpenUrl as OpenUrlEvent
import fi.pridarel.authentication.views.sacu.SacuEvent.ResetEvent
import util.getActivity

@Composable
fun AuthErrorDialog(error: ErrorCode?, closeDialog: () -> Unit) {
    // Only the Facebook and Google failure codes get their own message. Any other code, including
    // null, falls back to the generic login failure text.
    val message = when(error){
        ErrorCode.FB_LOGIN_FAILED -> AuthStrings.fbLoginFailed
        ErrorCode.GOOGLE_LOGIN_FAILED -> AuthStrings.googleLoginFailed
        else -> AuthStrings.loginFailed
    }
    // Dismissing the dialog and pressing OK both call closeDialog, so the caller must clear its
    // error state or the dialog keeps showing.
    AlertDialog(
        onDismissRequest = { closeDialog() },
        confirmButton = { primaryTextButton(text = stringResource(id = android.R.string.ok), onClick = { closeDialog() }) },
        text = { Text(text = stringResource(id = message)) })
}

@Composable
fun SacuLogin(
    modifier: Modifier = Modifier,
    logInSuccessful: () -> Unit,
    logInCancelled: () -> Unit,
    viewModel: SacuViewModel = viewModel()
) {
    // The Google sign-in result is not handled here. It goes to the view model, and any follow-up
    // reaches this screen through the state collection below.
    val googleLauncher = rememberLauncherForActivityResult(
        contract = GoogleSignInContract(viewModel.getEnvironmentName()),
        onResult = { r -> viewModel.onGoogleSignInResult(r) }
    )
    val webViewState = rememberWebViewState(viewModel.getLoginUrl())
    val webViewNavigator = rememberWebViewNavigator()
    var error by remember { mutableStateOf<ErrorEvent?>(null) }
    // The client is built once and kept across recompositions, so its listeners always reach the
    // same view model.
    val webViewClient = remember {
        SsoWebViewClient(
            onAuthorizedListener = { uri -> viewModel.onSsoUriReceived(uri) },
            onCanceledListener = { viewModel.resetState() },
            saveLoginQueryParams = { params -> viewModel.setParams(params) }
        )
    }
    // The key is the remembered client, so collection starts once and lasts while this composable
    // stays in composition.
    LaunchedEffect(webViewClient) {
        viewModel.state.collect { state ->
            when (state) {
                ResetEvent -> { logInCancelled() }
                AccountCreatedEvent -> { logInSuccessful() }
                is ErrorEvent -> {
                    // Saving the event in Compose state makes the dialog below appear. The
                    // dialog's close callback sets it back to null.
                    error = state
                }
                is OpenUrlEvent -> {webViewNavigator.loadUrl(state.url)}
                IdleEvent -> {}
            }
        }
    }
    Box(modifier = modifier.background(MaterialTheme.colorScheme.background)) {
        // This number is passed as the launch input to GoogleSignInContract.
        val googleRequestCode = 500513
        WebView(
            state = webViewState,
            modifier = Modifier.fillMaxSize(),
            navigator = webViewNavigator,
            onCreated = { webView ->
                with(webView.settings) {
                    javaScriptEnabled = true
                    // Disable zooming
                    setSupportZoom(false)
                    // Turning off the cache and removing all cookies means a newly created WebView
                    // starts without pages or cookies from an earlier session.
                    cacheMode = WebSettings.LOAD_NO_CACHE
                    databaseEnabled = false
                    domStorageEnabled = true
                    setSupportMultipleWindows(true)
                    CookieManager.getInstance().removeAllCookies {}
                }
                webView.addJavascriptInterface(
                    SacuWebInterface(
                        { viewModel.loginWithFacebook(webView.context.getActivity()!!) },
                        { googleLauncher.launch(googleRequestCode) }),
                    "AndroidWebInterface"
                )
            },
            client = webViewClient,
        )
        // While a page loads, an opaque box covers it and a centred spinner sits on top, so partly
        // rendered content stays hidden.
        if (webViewState.isLoading) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(MaterialTheme.colorScheme.background)
            )
            CircularProgressIndicator(
                Modifier
                    .align(Alignment.Center)
                    .size(75.dp)
            )
        }
        if(error != null){
            // The error is read again with ?. because a delegated state property cannot be
            // smart-cast after the null check.
            AuthErrorDialog(error?.error) { error = null }
        }
    }
}

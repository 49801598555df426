/*
 * Shows a Compose prompt with a message and two buttons. Log in starts the auth activity and then
 * pops this page off the navigation back stack. Close only pops it.
 */
package login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.base.BaseFragment
import androidx.navigation.fragment.findNavController
import fi.pridarel.syvolix.R
import fi.pridarel.syvolix.ui.AuthActivity
import theme.AppTheme

/**
 * Asks a user who has been logged out for a while to log in: log in opens the login, close goes
 * back.
 */
class LoginPromptFragment : BaseFragment() {

    /**
     * The view is a ComposeView built on the fragment's context, so no layout file is inflated.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            setContent {
                AppTheme {
                    Column(
                        modifier = Modifier.fillMaxWidth().padding(24.dp),
                        verticalArrangement = Arrangement.spacedBy(16.dp),
                    ) {
                        Text(stringResource(R.string.login_prompt_message))
                        // Popping right after the start removes the prompt, so when the auth
                        // activity finishes, the prompt is no longer on the back stack.
                        Button(onClick = {
                            AuthActivity.start(requireActivity())
                            findNavController().popBackStack()
                        }) { Text(stringResource(R.string.login)) }
                        // Close leaves without logging in and uses the same pop as the login path.
                        TextButton(onClick = { findNavController().popBackStack() }) {
                            Text(stringResource(R.string.close))
                        }
                    }
                }
            }
        }
}

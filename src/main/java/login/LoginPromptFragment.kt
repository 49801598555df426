package login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.stringResource
import androidx.navigation.fragment.findNavController
import app.base.BaseFragment
import app.dimens.Dimens
import fi.pridarel.syvolix.R
import fi.pridarel.syvolix.ui.AuthActivity
import theme.SyvolixTheme

/**
 * The login prompt (login_prompt), shown on a launch after a long time logged out: logging in
 * opens the login, and either choice closes the prompt.
 */
class LoginPromptFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                SyvolixTheme.Theme {
                    Column(
                        modifier = Modifier.fillMaxSize().padding(Dimens.padding),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Text(text = stringResource(R.string.modal_require_login_title), style = MaterialTheme.typography.titleLarge)
                        Text(text = stringResource(R.string.login_prompt_message), style = MaterialTheme.typography.bodyMedium)
                        Button(onClick = {
                            findNavController().popBackStack()
                            AuthActivity.start(requireActivity())
                        }) {
                            Text(text = stringResource(R.string.login))
                        }
                        TextButton(onClick = { findNavController().popBackStack() }) {
                            Text(text = stringResource(R.string.close))
                        }
                    }
                }
            }
        }
}

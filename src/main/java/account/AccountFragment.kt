package account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.base.BaseFragment
import app.dimens.Dimens
import fi.pridarel.syvolix.ui.AuthActivity
import theme.SyvolixTheme
import ui.components.AccountInfo

/**
 * The account page (my_syvolix): the signed-in account with sign-in and sign-out, the
 * subscription, and the app version.
 */
class AccountFragment : BaseFragment() {

    private val viewModel: AccountViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                SyvolixTheme.Theme {
                    val state by viewModel.state.collectAsStateWithLifecycle()
                    Column(modifier = Modifier.fillMaxWidth().padding(Dimens.padding)) {
                        AccountInfo(
                            account = state.accountInfo?.let { Account(it.accountEmail) },
                            loggedIn = state.isUserLoggedIn,
                            logIn = { AuthActivity.start(requireActivity()) },
                            logOut = { viewModel.logout() },
                        )
                        (state.subscriptionStatus as? SubscriptionStatus.Subscribed)?.let {
                            Text(text = it.title, style = MaterialTheme.typography.titleMedium)
                            Text(text = it.subscriptionStartDate, style = MaterialTheme.typography.bodyMedium)
                        }
                        Text(text = state.versionText, style = MaterialTheme.typography.bodySmall)
                    }
                }
            }
        }
}

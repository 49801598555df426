/*
 * Builds the account page as a Compose view whose content follows the view model's state and is
 * redrawn as that state changes, collected only while the lifecycle is at least started. A
 * logged-in state shows the e-mail, the subscription line and a logout button that calls the view
 * model; otherwise a single login button opens the auth activity. The version text shows in both
 * cases.
 */
package account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import theme.AppTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.base.BaseFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import fi.pridarel.syvolix.R
import fi.pridarel.syvolix.ui.AuthActivity

/**
 * The "my" page: the account's e-mail, its subscription and the app version, with log out for a
 * logged-in user and log in otherwise.
 */
class AccountFragment : BaseFragment() {
    private val viewModel: AccountViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            setContent {
                AppTheme {
                    val state by viewModel.state.collectAsStateWithLifecycle()
                    Column(
                        modifier = Modifier.fillMaxWidth().padding(24.dp),
                        verticalArrangement = Arrangement.spacedBy(16.dp),
                    ) {
                        if (state.isUserLoggedIn) {
                            state.accountInfo?.let { Text(it.accountEmail) }
                            // Loading and a not yet known (null) status draw nothing, so the
                            // subscription line stays empty until a result arrives; the when
                            // covers every status, so a new SubscriptionStatus case needs a branch
                            // here.
                            when (val subscription = state.subscriptionStatus) {
                                is SubscriptionStatus.Subscribed ->
                                    Text("${subscription.title} ${subscription.subscriptionStartDate}")
                                SubscriptionStatus.NoValidSubscription -> Text(stringResource(R.string.account_no_subscription))
                                SubscriptionStatus.Error -> Text(stringResource(R.string.account_subscription_error))
                                SubscriptionStatus.Loading, null -> {}
                            }
                            Button(onClick = { viewModel.logout() }) {
                                Text(stringResource(R.string.common_dialog_label_logout))
                            }
                        } else {
                            // requireActivity runs at click time, so it throws if the fragment is
                            // no longer attached when the button is pressed.
                            Button(onClick = { AuthActivity.start(requireActivity()) }) {
                                Text(stringResource(R.string.login))
                            }
                        }
                        // Outside the if, so the version line is shown whether or not a user is
                        // logged in.
                        Text(state.versionText)
                    }
                }
            }
        }
}

/*
 * Shows a centred account card with the app icon, the account name, a logged-in note and one
 * button that either logs in or logs out. The caller owns all the state. loggedIn alone picks the
 * note, the button label and which callback fires, while account only feeds the name.
 */
package ui.components

import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text

import account.Account

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import app.ui.button.PrimaryGhostButton

import app.dimens.Dimens

@Composable
fun AccountInfo(
    modifier: Modifier = Modifier,
    account: Account?,
    loggedIn: Boolean,
    logIn: () -> Unit,
    logOut: () -> Unit
) {
    Column(
        modifier = modifier,
        verticalArrangement = androidx.compose.foundation.layout.Arrangement.Top,
        horizontalAlignment = androidx.compose.ui.Alignment.CenterHorizontally
    ) {
        // Padding comes before size, so the icon itself stays 48dp and the padding adds to its
        // outer bounds.
        Icon(
            androidx.compose.ui.res.painterResource(id = R.mipmap.ic_launcher_foreground),
            contentDescription = "",
            modifier = Modifier
                .padding(
                    Dimens.padding
                ).size(androidx.compose.ui.unit.Dp(48f)
                ),
            tint = MaterialTheme.colorScheme.surfaceContainerLow
        )

        // A null account shows an empty name instead of removing the Text, so the column keeps the
        // same rows either way.
        Text(
            text = account?.name ?: "",
            color = MaterialTheme.colorScheme.onTertiaryContainer,
            style = MaterialTheme.typography.bodyMedium
        )

        if (loggedIn) {
            Text(
                text = androidx.compose.ui.res.stringResource(id = R.string.logged_in),
                modifier = Modifier.padding(Dimens.padding),
                color = MaterialTheme.colorScheme.surfaceContainerLow,
                style = MaterialTheme.typography.bodyMedium
            )
        }

        // For example, loggedIn = true gives the logout label and a click calls logOut, while
        // false gives the login label and calls logIn. Both whens read the same flag, so the label
        // and the action cannot disagree.
        PrimaryGhostButton(
            text =
                androidx.compose.ui.res.stringResource(
                    when (loggedIn) {
                        true ->
                            R.string.common_dialog_label_logout

                        false ->
                            R.string.common_dialog_label_login
                    }
                ),
            onClick = {
                when (loggedIn) {
                    true ->
                        logOut()

                    false ->
                        logIn()
                }
            }
        )
    }
}

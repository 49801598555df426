package ui.components

import V.C_2
import V.E_2
import V.i0_2

import account.Account

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.q
import androidx.compose.foundation.layout.t_2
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
        verticalArrangement = E.b_2.a.h(),
        horizontalAlignment = m0.c_2.a.g()
    ) {
        C_2.a(
            O0.c_2.c(id = R.mipmap.ic_launcher_foreground),
            contentDescription = "",
            modifier = t_2
                .o(
                    modifier = q.i(Modifier, Dimens.padding),
                    size = g1.h_2.q(48f)
                ),
            tint = E_2.a.a().D()
        )

        // A null account shows an empty name rather than hiding the text.
        i0_2.b(
            text = account?.name ?: "",
            color = E_2.a.a().q(),
            style = E_2.a.c().d()
        )

        // The status line only appears when logged in. Logged out, the button follows the name
        // directly.
        if (loggedIn) {
            i0_2.b(
                text = O0.g_2.a(id = R.string.logged_in),
                modifier = q.i(Modifier, Dimens.padding),
                color = E_2.a.a().D(),
                style = E_2.a.c().d()
            )
        }

        // The label and the click action branch on the same loggedIn value, so the text always
        // names the action the click runs. Both when blocks cover true and false, so they need no
        // else.
        PrimaryGhostButton(
            text =
                O0.g_2.a(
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

/*
 * Turns an EpisodeFeedback dialog state into a shown dialog. VisualInfo picks a container by the
 * state's subtype. Each content composable resolves the state's resource ids into strings or
 * painters and passes them, with the same onClick and dismiss callbacks, to a shared dialog
 * layout.
 */
package ui.components

import androidx.compose.material3.BasicAlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.window.Dialog
import app.R
import dialogs.IconDialogContent
import dialogs.TextDialogContent
import app.feedback.EpisodeFeedback

/**
 * Opt-in is needed because BasicAlertDialog is an experimental Material 3 API.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun VisualInfo(dialogState: EpisodeFeedback.Dialog, dismiss: () -> Unit, onClick: () -> Unit) {
    // Only Prompt and Text states show anything; any other subtype composes nothing.
    when (dialogState) {
        is EpisodeFeedback.Dialog.Prompt -> {
            Dialog(onDismissRequest = dismiss) {
                AccessRequiredDialogContent(dialogState, onClick, dismiss)
            }
        }

        is EpisodeFeedback.Dialog.Text -> {
            BasicAlertDialog(onDismissRequest = dismiss) {
                UserConfirmationDialogContent(dialogState, onClick, dismiss)
            }
        }

        else -> Unit
    }
}

@Composable
fun AccessRequiredDialogContent(
    dialogState: EpisodeFeedback.Dialog.Prompt,
    onClick: () -> Unit,
    dismiss: () -> Unit,
) {
    // Each optional prompt field is resolved only when present, so a null id leaves that slot null
    // instead of being looked up.
    IconDialogContent(
        title = dialogState.title?.let { stringResource(it) },
        description = dialogState.message?.let { stringResource(it) },
        actionLabelId = dialogState.positiveButton?.let { stringResource(it) },
        iconRes = dialogState.illustration?.let { painterResource(it) },
        confirmText = stringResource(R.string.confirm),
        dismissText = stringResource(R.string.cancel),
        onConfirm = onClick,
        onDismiss = dismiss,
    )
}

@Composable
fun UserConfirmationDialogContent(
    dialogState: EpisodeFeedback.Dialog.Text,
    onClick: () -> Unit,
    dismiss: () -> Unit,
) {
    // The text state's title is read without a null check, and only an OK action is labelled.
    TextDialogContent(
        title = stringResource(dialogState.title),
        confirmText = stringResource(R.string.ok),
        onConfirm = onClick,
        onDismiss = dismiss,
    )
}

/*
 * Shows a Compose bottom sheet that asks about sending crash reports, backed by a ViewModel shared
 * with the host activity. The allow button calls enableAction and the deny button calls
 * setReportingAllowed(false), and each then dismisses the sheet. Dismissal is handled in
 * onDismiss, which calls resetReportingData before handing over to the base class, so that call
 * comes after either button's own call.
 */
package app.crashreports

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.activityViewModels
import app.R
import app.dimens.Dimens
import app.ui.button.PrimaryButton
import dialogs.BottomSheetFragment
import theme.AppTheme

/**
 * Asks once whether the app may send crash reports. Allowing stores the consent and turns crash
 * collection on; declining stores the refusal. However the sheet closes, it is not asked again.
 */
class CrashReportsBottomSheet : BottomSheetFragment() {

    /**
     * Scoped to the activity, so the sheet shares one instance with the activity and anything else
     * that asks for it there, and the instance outlives the sheet.
     */
    private val viewModel: CrashReportsViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = ComposeView(requireContext()).apply {
        // The composition is disposed when the view tree's lifecycle is destroyed, not when the
        // view is detached, so it follows the fragment's view rather than the window.
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        setContent {
            AppTheme {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(Dimens.spacing24),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(Dimens.spacing16),
                ) {
                    Text(
                        text = stringResource(R.string.crash_reports_title),
                        style = MaterialTheme.typography.titleLarge,
                        color = MaterialTheme.colorScheme.onSurface,
                    )
                    Text(
                        text = stringResource(R.string.crash_reports_body),
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onSurface,
                    )
                    // The view model call runs before dismiss(), so it has been made by the time
                    // onDismiss calls resetReportingData.
                    PrimaryButton(
                        text = stringResource(R.string.crash_reports_allow),
                        onClick = {
                            viewModel.enableAction()
                            dismiss()
                        },
                    )
                    // Declining records false explicitly and then closes the sheet the same way as
                    // the allow button.
                    TextButton(
                        onClick = {
                            viewModel.setReportingAllowed(false)
                            dismiss()
                        },
                    ) {
                        Text(text = stringResource(R.string.crash_reports_deny))
                    }
                }
            }
        }
    }

    /**
     * Runs when the dialog is dismissed, which includes the dismiss() in either button.
     * resetReportingData is called before super, so it runs ahead of the base class's dismissal
     * handling.
     */
    override fun onDismiss(dialog: DialogInterface) {
        viewModel.resetReportingData()
        super.onDismiss(dialog)
    }

    companion object {
        const val TAG = "CrashReportsBottomSheet"
    }
}
